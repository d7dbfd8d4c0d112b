/*
 * Follows a fresh install from the launcher into the main screen, and also the case where setup
 * cannot finish. With no city stored, the main screen hands off to setup and finishes. Setup waits
 * for a tap on its retry button and asks for location. Given a fix, it stores the city, agency and
 * units and the city's routes, then starts the main screen marked as a new user. The failing case
 * denies location, points the network at a closed port and expects setup to end with a toast,
 * storing no city and never starting the main screen.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.MyIntent;

import app.fragment.NearbyStopsFragment;
import app.fragment.StopListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run setup: from the launcher through setup into the main screen, and its error path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SetupActivityTest {

    @Test
    public void newInstallGoesThroughSetupIntoTheMainScreenWithTheCitysRoutes() {
        Application app = TestHost.startApp();
        // Built without extras on a fresh install, the main screen finds no stored city and
        // forwards to setup.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toSetup = TestHost.started(launcher, SetupActivity.class);
        // The fallback is true, so this passes only when the extra is present and set to false.
        assertFalse(toSetup.getBooleanExtra(MyIntent.isThisUpdate, true));
        assertTrue(launcher.isFinishing());

        // setup waits for the user's tap, asks for location and goes on with the fix
        Activity setup = Robolectric.buildActivity(SetupActivity.class, toSetup).setup().get();
        // Setup does nothing until this tap. Granting permissions and setting the location only
        // after it matches the order in which setup asks.
        setup.findViewById(R.id.retryButton).performClick();
        TestHost.answerPermissions(setup, true);
        // These coordinates are central Boston, and the stored city and agency that follow come
        // from this fix.
        TestHost.setLocation(app, 42.3601, -71.0589);
        Intent toMain = TestHost.started(setup, MainActivity.class);
        // The fallback is false, so the extra must be present and true.
        assertTrue(toMain.getBooleanExtra(MyIntent.isNewUser, false));
        assertEquals("Boston", AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY_CITY));
        assertEquals("mbta", AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY));
        assertEquals("Fahrenheit", AppPreferences.getString2(app, AppPreferences.PrefKey.TEMPERATURE));
        List<CommonModel> routes = App.getTransitDatabase(app).getRoutesByAgencyNames("mbta");
        // getRoutesByAgencyNames puts a type 4 title row for the agency first, and the route rows
        // of type 3 follow it.
        assertEquals(4, routes.get(0).getType()); // the agency's title row, then its routes
        assertTrue(routes.size() > 1 && routes.get(1).getType() == 3);

        // the first launch opens the nearby tab once; later launches open the stops tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertFalse(main.isFinishing());
        // On the new-user launch the bottom bar's selected item id is navigation_settings while
        // the container holds NearbyStopsFragment.
        assertEquals(R.id.navigation_settings, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NearbyStopsFragment);
        // A second launch without the isNewUser extra stands for a later start and must show
        // StopListFragment instead.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof StopListFragment);
    }

    @Test
    public void locationDeniedStillFetchesTheCityAndANetworkErrorEndsSetupWithItsToast() {
        // RuntimeEnvironment.getApplication is used here without TestHost.startApp, so setup runs
        // on the bare application with no city set up.
        Application app = RuntimeEnvironment.getApplication();
        NetworkConfig.apiBaseUrl = System.getProperty("transit.apiBaseUrl"); // a closed port: no server
        Activity setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        setup.findViewById(R.id.retryButton).performClick();
        TestHost.answerPermissions(setup, false);
        // TestHost.until keeps polling while the supplier returns null, so this waits for setup to
        // finish after the failed request.
        TestHost.until(() -> setup.isFinishing() ? true : null);
        assertEquals(app.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        // No city is stored when the request fails.
        assertEquals("", AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY_CITY));
        // Every started activity is drained. An intent with no component cannot be MainActivity,
        // and the null check keeps getClassName from being called on it.
        for (Intent next; (next = shadowOf(setup).getNextStartedActivity()) != null; )
            assertNotEquals(MainActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
    }
}
