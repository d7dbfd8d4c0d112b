/*
 * Runs one scripted first launch from the launcher to the main screen and prints each step on
 * standard output instead of asserting it. Each step's Intent is read from the previous activity's
 * shadow and used to build the next activity, so a step that starts nothing makes the following
 * line throw. TestHost supplies the server, startup provider, permission answer and location used
 * along the way.
 */
package com.mellavio.myttc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.Activity.SetupActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: Robolectric plays the device and the start does the device's and the
 * user's part. It starts the transit server replacement and points the app's server settings at
 * it, creates the App through the manifest and runs its startup provider, then opens the launcher
 * (MainActivity) on a new install. That routes to setup, where the start taps the button, grants
 * location when asked and gives a location fix; setup downloads the default city's routes and
 * opens the main screen, which is written to target/start/main.png with its texts printed. Run it
 * with {@code mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws IOException, InterruptedException {
        // The server starts before the App exists, since under lazy loading getApplication creates
        // it only on the next line, and its settings must already point at the server.
        System.out.println("Transit server replacement: " + TestHost.startServer());
        Application app = RuntimeEnvironment.getApplication();
        TestHost.startProviders();

        // The launcher on a new install: the launch checks send it to setup.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // getNextStartedActivity gives null if the launch checks started nothing, and the print
        // then throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("Launcher: " + main.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());

        Activity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
        System.out.println("Setup shows: " + TestHost.texts(setup.getWindow().getDecorView()));
        // The user taps the button setup waits on; the device asks for location and the user grants it.
        setup.findViewById(R.id.retryButton).performClick();
        TestHost.answerPermissions(setup, true);
        // The position is reported only after the grant, so setup can go on to its download.
        TestHost.setLocation(app, 42.3601, -71.0589);

        // Setup downloads the city's routes, stores the city and opens the main screen.
        Intent toMain = TestHost.started(setup, MainActivity.class);
        System.out.println("Setup stored city " + AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY_CITY)
                + " (" + AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY) + "), "
                + App.getTransitDatabase(app).getRoutesByAgencyNames(App.agencyFilter).size() + " route rows -> "
                + toMain.getComponent().getShortClassName());
        // Prints true once the device registration has stored a token.
        System.out.println("Device registered, token stored: "
                + !AppPreferences.getString2(app, AppPreferences.PrefKey.TOKEN).isEmpty());

        main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The screen runs for three seconds, so its own requests to the server come back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; native graphics mode makes draw render real
        // pixels into it.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/start/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Main screen: " + out.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        System.out.println("Main screen shows: " + TestHost.texts(decor));
        // What the app recorded as errors (its Crashlytics reports) during the run.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics"))
            System.out.println("App logged: " + item.throwable);
    }
}
