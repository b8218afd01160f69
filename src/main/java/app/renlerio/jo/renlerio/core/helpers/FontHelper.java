/*
 * Loads Montserrat typefaces from the app's assets, one static method per weight and style, each
 * passing a fixed path under fonts/ to Typeface.createFromAsset. Only the context's assets are
 * read, so any Context will do, and the class stores nothing, so callers that want to reuse a
 * typeface must keep the returned object. Each file must be packaged under assets/fonts with
 * exactly this name, or the call throws a runtime exception.
 */
package app.renlerio.jo.renlerio.core.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Methods are named after the font file's suffix, and every upright weight from Thin to Black has
 * an Italic partner; plain Italic pairs with Regular.
 */
public class FontHelper {

    public static Typeface Black(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Black.ttf");
    }

    public static Typeface BlackItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-BlackItalic.ttf");
    }

    public static Typeface Bold(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
    }

    public static Typeface BoldItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-BoldItalic.ttf");
    }

    public static Typeface ExtraBold(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraBold.ttf");
    }

    public static Typeface ExtraBoldItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraBoldItalic.ttf");
    }

    public static Typeface ExtraLight(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraLight.ttf");
    }

    public static Typeface ExtraLightItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ExtraLightItalic.ttf");
    }

    public static Typeface Italic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Italic.ttf");
    }

    public static Typeface Light(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
    }

    public static Typeface LightItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-LightItalic.ttf");
    }

    public static Typeface Medium(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
    }

    public static Typeface MediumItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-MediumItalic.ttf");
    }

    /**
     * The normal weight, whose italic form is the method named Italic rather than RegularItalic.
     */
    public static Typeface Regular(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
    }

    public static Typeface SemiBold(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
    }

    public static Typeface SemiBoldItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBoldItalic.ttf");
    }

    /**
     * Thin is the lightest file loaded here and Black the heaviest.
     */
    public static Typeface Thin(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Thin.ttf");
    }

    public static Typeface ThinItalic(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-ThinItalic.ttf");
    }

}
