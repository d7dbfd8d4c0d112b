package com.mellavio.myttc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.transitprediction.Server.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.TransitServer;
import util.AuthStore;

/**
 * The README's start: Robolectric plays the device. It starts the transit server replacement and
 * points the app's server settings at it, creates the App through the manifest, as a launch on a
 * new install would, and prints what the App did. Run it with
 * {@code mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws IOException {
        String server = TransitServer.start();
        NetworkConfig.apiBaseUrl = server;
        AuthStore.legacyUrl = server + "/publicXMLFeed";
        System.out.println("Transit server replacement: " + server);
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("App: " + app.getClass().getName() + ", database " + App.dbName
                + ", agency " + App.agencyName + ", theme " + App.themeName
                + ", night mode " + AppCompatDelegate.getDefaultNightMode());
        SQLiteDatabase db = ((SQLiteOpenHelper) App.getDatabase(app)).getReadableDatabase();
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        System.out.println("Tables: " + tables);
        System.out.println("Remote Config: Server=" + App.serverEnabled
                + ", LoadRoutePath=" + app.getRemoteConfig().getBoolean("LoadRoutePath"));
        // the App registered the device in onCreate; its answer arrives on the main looper
        MainLooperWait.until(() -> AppPreferences.getString2(app, AppPreferences.PrefKey.TOKEN).isEmpty() ? null : true);
        System.out.println("Device token stored: "
                + !AppPreferences.getString2(app, AppPreferences.PrefKey.TOKEN).isEmpty());
    }
}
