/*
 * Checks what a fresh App sets up. It checks its database name and default agency, the tables in
 * its database and the defaults its remote config starts with. It also checks that the stored
 * theme preference decides the app-wide night mode when onCreate runs.
 */
package com.mellavio.myttc.old;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void newInstallGetsItsTablesAndRemoteConfigDefaults() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("appDB_new", App.dbName);
        assertEquals("mbta", App.agencyName);
        Set<String> tables = new HashSet<>();
        // The app database is opened through its SQLiteOpenHelper, and every table name is read
        // from sqlite_master.
        try (Cursor c = ((SQLiteOpenHelper) App.getDatabase(app)).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.containsAll(Set.of("favorites", "routes", "recent_routes",
                "saved_address", "scheduled_arrival", "temp_itinerary")));
        // the defaults come from res/xml/remote_config_defaults.xml
        assertFalse(App.serverEnabled);
        assertTrue(app.getRemoteConfig().getBoolean("LoadRoutePath"));
        assertEquals(5L, app.getRemoteConfig().getLong("PredictionFullScreenAdInterval"));
    }

    @Test
    public void nightModeFollowsTheStoredThemePreference() {
        App app = (App) RuntimeEnvironment.getApplication();
        // With no stored theme, the night mode follows the system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // commit writes synchronously, so the onCreate call on the next line reads Dark.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CUSTOM_THEME", "Dark").commit();
        // Running onCreate a second time makes the app apply the stored preference again.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        App.applyTheme("light");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The night mode is static, so it is reset to default to keep MODE_NIGHT_NO out of later
        // tests.
        App.applyTheme("default");
    }
}
