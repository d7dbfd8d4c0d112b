/*
 * wrap copies the context's configuration, sets the default locale on the copy and returns a new
 * context built from it, leaving the passed context unchanged.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen's base context the app's language. The app stores no language of its own: the
 * choice is made on the system's per-app language page (UiHelper.openLanguageScreen), which sets
 * the default locale, so the wrapped context uses the default locale.
 */
public class LocaleContextWrapper {

    public static Context wrap(Context context) {
        // A copy, so setLocale does not change the configuration object the resources hold.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return context.createConfigurationContext(config);
    }
}
