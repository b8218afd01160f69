package app.renlerio.jo.renlerio.core.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads Montserrat faces from the fonts folder in assets. Each call creates a new Typeface and
 * does not reuse earlier ones.
 */
public class FontHelper {

    public static Typeface Black(Context context) {

        // Throws at runtime when the asset file is missing, so each file name must match what is
        // packaged under assets/fonts.
        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Black.ttf");
        return myTypeFace;
    }

    /**
     * Italic variants are separate files, not faces derived from the upright font.
     */
    public static Typeface BlackItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-BlackItalic.ttf");
        return myTypeFace;
    }

    public static Typeface Bold(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        return myTypeFace;
    }

    public static Typeface BoldItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-BoldItalic.ttf");
        return myTypeFace;
    }

    public static Typeface ExtraBold(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraBold.ttf");
        return myTypeFace;
    }

    public static Typeface ExtraBoldItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraBoldItalic.ttf");
        return myTypeFace;
    }

    public static Typeface ExtraLight(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraLight.ttf");
        return myTypeFace;
    }

    public static Typeface ExtraLightItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraLightItalic.ttf");
        return myTypeFace;
    }

    public static Typeface Italic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Italic.ttf");
        return myTypeFace;
    }

    public static Typeface Light(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
        return myTypeFace;
    }

    public static Typeface LightItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-LightItalic.ttf");
        return myTypeFace;
    }

    public static Typeface Medium(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
        return myTypeFace;
    }

    public static Typeface MediumItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-MediumItalic.ttf");
        return myTypeFace;
    }

    /**
     * Regular and Italic are the base weight; the others range from Thin up to Black.
     */
    public static Typeface Regular(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        return myTypeFace;
    }

    public static Typeface SemiBold(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        return myTypeFace;
    }

    public static Typeface SemiBoldItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBoldItalic.ttf");
        return myTypeFace;
    }

    public static Typeface Thin(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Thin.ttf");
        return myTypeFace;
    }

    public static Typeface ThinItalic(Context context) {

        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ThinItalic.ttf");
        return myTypeFace;
    }

}
