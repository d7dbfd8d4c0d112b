/*
 * Static helpers for Robolectric tests that stand in for the device, shared by the fragment tests
 * and the start run. startServer must run before the App first exists, so the app's network
 * settings point at the server replacement. startProviders must run in each test before
 * WorkManager is used. Most screen helpers read Intents from activity shadows and build the next
 * activity from them. until is the single waiting primitive: every wait idles the main looper
 * through MainLooperWait.
 */
package com.mellavio.myttc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.mellavio.myttc.old.Activity.SetupActivity;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Server.MainLooperWait;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import server.TransitServer;
import util.AuthStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device does for the app in the tests and the start: the server replacement and the
 * settings that point at it, the startup provider the manifest declares, granted permissions and a
 * location fix.
 */
public final class TestHost {

    /** Starts the server replacement (once per run) and points both server settings at it. */
    public static String startServer() {
        try {
            String base = TransitServer.start();
            // The API base and the legacy feed address both point at the same base, so both kinds
            // of request reach the one server.
            NetworkConfig.apiBaseUrl = base;
            AuthStore.legacyUrl = base + "/publicXMLFeed";
            return base;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the server replacement, then the App (under @LazyApplication ON), and waits until
     * the App has registered the device, so the server answers its requests.
     */
    public static Application startApp() {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        // until keeps idling while the lambda gives null, so a null or empty token keeps the wait
        // going.
        until(() -> AuthStore.authToken == null || AuthStore.authToken.isEmpty() ? null : true);
        return app;
    }

    /**
     * Runs the setup screen as after a city change: it fetches the named city from the server,
     * stores its routes and settings, and gives the Intent it opens the main screen with.
     */
    public static Intent setUpCity(Application app, String city) {
        // The city is written before setup is built, because setup reads it to know which city to
        // fetch.
        AppPreferences.setString(app, AppPreferences.PrefKey.AGENCY_CITY, city);
        Activity setup = Robolectric.buildActivity(SetupActivity.class,
                new Intent(app, SetupActivity.class).putExtra(MyIntent.isThisUpdate, true)).setup().get();
        // Unlike started, this takes whatever screen setup starts first, without checking its
        // class.
        return until(() -> shadowOf(setup).getNextStartedActivity());
    }

    /**
     * Waits for the activity to start the given screen and gives its Intent; other screens it
     * starts on the way (such as the system's permission dialog) are passed over.
     */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        return until(() -> {
            // Each poll takes the next started Intent off the queue, so Intents that don't match
            // are dropped for good; an Intent without a component counts as passed over.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
        });
    }

    /**
     * The rider picks an action in the main screen's menu, which answers with the action's id as
     * its result code (request 1055); gives the Intent of the screen the main screen opens for it.
     */
    public static Intent menuAction(Activity main, int action, Class<? extends Activity> screen) {
        UiHelper.openNavigationDrawer(main, 1055);
        // The menu's Intent is taken from the for-result queue and answered with the action id as
        // result code, as the menu does on a pick.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, action, null);
        return started(main, screen);
    }

    /**
     * Runs the manifest's androidx.startup provider, which initialises WorkManager. A device starts
     * each App in a new process; Robolectric runs many in one class loader, so the startup and
     * WorkManager singletons an earlier test's App left are dropped first.
     */
    public static void startProviders() {
        // Clearing these static fields drops the earlier instances, so the provider builds new
        // ones bound to the current App; the field names must match the androidx library in use,
        // or ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // The authority must match the one the manifest gives the provider.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.mellavio.myttc.androidx-startup");
    }

    public static void grantLocation(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The user's answer to the permission dialog of the activity's last request: every permission
     * it asked for granted (and so given to the app), or every one denied.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        // With no request recorded, request is null and the following lines throw.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the application shadow first makes later permission checks agree with the
        // answer the activity receives.
        if (grant)
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The callback is called directly, as the system would call it after the dialog, with one
        // result code per requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A GPS fix, as the device's location provider would report it. */
    public static void setLocation(Context context, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // An accuracy of 5 m and the current wall and elapsed times make the position look fresh
        // and precise to any reader that checks them.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the location to registered listeners and makes it the provider's
        // last known location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Idles the main looper until the value is there (answers from the server arrive on it). */
    public static <T> T until(Supplier<T> value) {
        return MainLooperWait.until(value);
    }

    /**
     * The screen a user reaches through the app's own opener (a UiHelper or Navigator method run
     * from a plain host screen): the Intent it starts, launched and shown.
     */
    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> opener) {
        // With a plain Activity as host, only the opener's own code decides which Intent is
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // A null Intent short-circuits the check and is reported as "The opener started null"; an
        // Intent for another class is reported with its contents.
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName()))
            throw new AssertionError("The opener started " + intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree. Worked example: a visible layout holding a button
        // "OK" and a gone label "Hi" gives [OK].
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The first view of the type in the tree, such as a dialog's list or text field. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The tree is searched depth-first and the root itself may match; unlike texts, visibility
        // is not checked.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
