/*
 * Sets up process-wide state when the application starts. It switches to the new database name and
 * opens that database, installs a default font through ViewPump and Calligraphy, and applies the
 * saved night mode. It then turns on Crashlytics, loads the agency filter, starts a Remote Config
 * fetch, and restores the stored auth token, registering the device when there is none. The public
 * static fields hold what onCreate sets, and getDatabase reads dbName, so the database opened
 * depends on migrateDatabase having run first.
 */
package com.mellavio.myttc.old;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;

import util.AuthStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.data.AppPrefs;
import io.github.inflationx.viewpump.ViewPump;
import app.prefs.TokenRegistrar;
import com.google.android.gms.tasks.Task;

import com.mellavio.myttc.old.Database.TtcStopDatabase;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.transitprediction.Database.TransitDatabaseHelper;
import com.mellavio.transitprediction.Database.TransitDatabase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class App extends Application {

    private final String tag = getClass().getSimpleName();
    private FirebaseRemoteConfig remoteConfig;

    /**
     * This is the name getDatabase passes to TransitDatabaseHelper. onCreate changes it to
     * "appDB_new" before anything else in this class opens the database.
     */
    public static String dbName = "appDB";
    public static String themeName;
    public static boolean serverEnabled;
    public static String agencyName;

    public static String agencyFilter;

    public static boolean legacyMode;

    public static AppPrefs getDatabase(Context context) {
        return TransitDatabaseHelper.getInstance(context, dbName);
    }

    public static TtcStopDatabase getLegacyDatabase(Context context) {
        return TtcStopDatabase.getInstance(context);
    }

    public static TransitDatabase getTransitDatabase(Context context) {
        return TransitDatabase.getInstance(context);
    }

    private static void logConfigUpdate(Task<Boolean> result) {
        new StringBuilder().append("").append(result.getResult());
    }

    public static void setAgencyFilter(String filter) {
        agencyFilter = filter;
    }

    /**
     * Matching ignores case. Any other value, including the "default" fallback used in onCreate,
     * follows the system night-mode setting.
     */
    public static void applyTheme(String theme) {
        if (theme.equalsIgnoreCase("light")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (theme.equalsIgnoreCase("dark")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    public void loadThemePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads "pref_theme" from the default shared preferences, giving "Black" when it is unset.
        // This value is separate from the CUSTOM_THEME preference that onCreate passes to
        // applyTheme.
        themeName = prefs.getString("pref_theme", "Black");
    }

    /**
     * Returns the instance assigned in onCreate, or null if called before that.
     */
    public synchronized FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void migrateDatabase() {
        try {
            // Switch to the new database name and open it once.
            dbName = "appDB_new";
            getDatabase(getApplicationContext());
        } catch (Exception ex) {
            ErrorLogger.logException(tag, ex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that every later getDatabase call in this process uses the new name.
        migrateDatabase();
        agencyName = "mbta";
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getResources().getString(R.string.roboto_condensed_regular_font_path))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        loadThemePreference();
        applyTheme(AppPreferences.getStringOr(this, AppPreferences.PrefKey.CUSTOM_THEME,"default"));
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        agencyFilter = AppPreferences.getString2(getApplicationContext(), AppPreferences.PrefKey.AGENCY_FILTER);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Fetched values are reused for at least an hour before another fetch. Until a fetch is
        // activated, the values come from the XML defaults.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.setConfigSettingsAsync(settingsBuilder.build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(result -> logConfigUpdate(result));
        String authToken = AppPreferences.getString2(this, AppPreferences.PrefKey.TOKEN);
        // The stored token is Base64-decoded into AuthStore, and the emptiness check below then
        // decides whether the device registers again.
        AuthStore.authToken = new String(Base64.decode(authToken, Base64.DEFAULT));
        // No stored token yet: register this device.
        if (TextUtils.isEmpty(AuthStore.authToken)) {
            TokenRegistrar tokenRegistrar = new TokenRegistrar(this.getApplicationContext());
            tokenRegistrar.registerDevice(true);
        }
        // fetchAndActivate completes asynchronously, so this reads the values active at this
        // moment: the defaults or an earlier activated fetch.
        serverEnabled = remoteConfig.getBoolean("Server");
    }


}
