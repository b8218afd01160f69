package app.renlerio.jo.renlerio.core.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.renlerio.jo.renlerio.core.App;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

/**
 * Static helpers shared by the whole app; those without a Context parameter use App.getContext().
 */
public class Util {
    private static final String TAG = "Renlerio";

    public static void Trace(String msg) {
        // String.valueOf turns a null message into "null" rather than handing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void Trace(Context context, String msg) {
        // The tag is the caller's class name, for example "MainActivity", or TAG when context is
        // null.
        Log.d(context != null ? context.getClass().getSimpleName() : TAG, String.valueOf(msg));
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void msg(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
    }

    public static String getString(int resId) {
        // App.getContext() must already be set. The text follows the locale changeLang last
        // applied to the application.
        return App.getContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getContext(), resId);
    }

    public static boolean isNetworkAvailable(Context context) {
        // context must not be null. A missing service counts as no network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected, not merely connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * "a=1&" gives "a=1"; null or an empty string comes back unchanged.
     */
    public static String removeLastChar(String text) {
        if (text == null || text.isEmpty())
            return text;
        // Drops exactly one character, whatever it is.
        return text.substring(0, text.length() - 1);
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void goToPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(playStoreIntent(context, "market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles the market scheme.
            context.startActivity(playStoreIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent playStoreIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * JSON keys are the snake_case of the field names, e.g. userFavoriteItem is read from
     * "user_favorite_item".
     */
    public static Gson gsonBuilder() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * Applies the language ("ar" or "en") to the given context's resources and to the
     * application's; storing the choice is left to the caller (LongTermManager.setLanguage).
     */
    public static void changeLang(Context context, String lang) {
        if (context == null || lang == null || lang.isEmpty())
            return;
        Locale locale = new Locale(lang);
        // Also changes the default that capitalizeFirstLetter and other locale-aware formatting
        // read.
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        Context applicationContext = context.getApplicationContext();
        // The second update is skipped when context already is the application context.
        if (applicationContext != null && applicationContext != context)
            applyLocale(applicationContext.getResources(), locale);
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Gives right-to-left layouts for "ar".
        configuration.setLayoutDirection(locale);
        // Only lookups made after this see the new locale. Views already shown keep their text
        // until they are recreated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * "ahmad" gives "Ahmad"; null and empty strings come back unchanged.
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty())
            return text;
        // Uses the default locale that changeLang sets. Under Turkish, "istanbul" gives
        // "İstanbul".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static int convertToPx(int dp) {
        // 16 dp at density 2 gives 32 px, and fractional results round to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App.getContext().getResources().getDisplayMetrics()));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null)
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isValidEmailAddress(String email) {
        // null is never valid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Tells the language of a text by its first character: "ar" for Arabic script, otherwise
     * "en".
     */
    public static String textIs(String text) {
        if (text != null && !text.isEmpty()
                && Character.UnicodeScript.of(text.codePointAt(0)) == Character.UnicodeScript.ARABIC)
            return "ar";
        return "en";
    }
}
