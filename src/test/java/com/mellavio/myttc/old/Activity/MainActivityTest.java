/*
 * Tests what MainActivity does at launch based on stored preferences, and the drawer's change-city
 * path. The launch test keeps one application and changes one preference at a time before building
 * a new MainActivity. Each step therefore depends on the version, force-update flag, rating time
 * and upgrade time that the step before left behind. The drawer test opens the menu as its own
 * CommonActivity, whose result code is the chosen action, and feeds that result back to the main
 * screen. It then picks Toronto from the server's city list, runs SetupActivity and checks the
 * stored city, agency and routes.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.MyIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.AGENCY_CITY;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.APP_VERSION;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.FORCE_UPDATE;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.SHOW_APP_RATING;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.SHOW_UPGRADE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's launch checks and its menu (the drawer). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {

    private static List<String> latestDialogTexts() {
        // Collects every text in the latest dialog's window, whatever kind of dialog it is.
        return TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The row of the list whose text is the given one, tapped. */
    private static void tap(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).toString().startsWith(text)) {
                // performItemClick needs a row view, so one is built from the adapter rather than
                // taken from a list that may not be laid out.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void launchChecksSendToSetupOrShowTheirDialogs() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.refreshPremiumState(app); // nothing bought
        // One minute in the past, so any check time set to it is already due.
        long past = System.currentTimeMillis() - 60_000;

        // a saved version other than 129 with a city stored: setup runs as an update
        AppPreferences.setString(app, AGENCY_CITY, "Boston");
        AppPreferences.setInt(app, APP_VERSION, 128);
        // Built without an intent, as a plain launch would start it.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MyIntent.isThisUpdate, false));
        assertTrue(main.isFinishing());

        // at 129 a stored force-update flag shows its dialog, and the main screen stays
        AppPreferences.saveVersionInfo(app);
        AppPreferences.putBoolean(app, FORCE_UPDATE.toString(), true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(latestDialogTexts().contains(app.getString(R.string.dialog_force_update_title)));

        // a due rating prompt shows, and the next one is put off by ten days
        AppPreferences.putBoolean(app, FORCE_UPDATE.toString(), false);
        AppPreferences.setLong(app, SHOW_APP_RATING, past);
        // Only the dialog matters for this step, so the activity itself is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(latestDialogTexts().contains(app.getString(R.string.dialog_rate_title)));
        // The check uses nine days rather than ten to leave a margin for the time that passed
        // since the activity set the value.
        assertTrue(AppPreferences.getLong2(app, SHOW_APP_RATING) > System.currentTimeMillis() + 9 * 86_400_000L);

        // a due upgrade banner shows in place of a due rating prompt
        AppPreferences.setLong(app, SHOW_APP_RATING, past);
        AppPreferences.setLong(app, SHOW_UPGRADE, past);
        // The latest dialog is kept so the next check can show that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, main.findViewById(R.id.thirdTab).getVisibility());
    }

    @Test
    public void drawerChangeCityStoresTheNewCitysRoutes() {
        Application app = TestHost.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Boston")).setup().get();

        // the menu answers with the chosen action as its result code
        UiHelper.openNavigationDrawer(main, 1055);
        ShadowActivity.IntentForResult drawer = shadowOf(main).getNextStartedActivityForResult();
        // The drawer was started for a result; its intent is used to build the menu as a separate
        // CommonActivity.
        Activity menu = Robolectric.buildActivity(CommonActivity.class, drawer.intent).setup().get();
        tap((ListView) ((ViewGroup) menu.findViewById(R.id.main_frame)).getChildAt(0), app.getString(R.string.menu_change_city));
        assertTrue(menu.isFinishing());
        // receiveResult hands the menu's result code and intent to main's result handler by hand.
        shadowOf(main).receiveResult(drawer.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());

        // the city picker lists the server's cities; picking one runs setup for it
        AlertDialog picker = TestHost.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        tap(picker.getListView(), "Toronto");
        Intent toSetup = TestHost.started(main, SetupActivity.class);
        assertTrue(toSetup.getBooleanExtra(MyIntent.isThisUpdate, false));
        assertTrue(main.isFinishing());
        Activity setup = Robolectric.buildActivity(SetupActivity.class, toSetup).setup().get();
        // Setup is done once it starts MainActivity, so the stored city and routes can be checked
        // after this.
        TestHost.started(setup, MainActivity.class);
        assertEquals("Toronto", AppPreferences.getString2(app, AGENCY_CITY));
        assertEquals("ttc", AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY));
        // Toronto's agency now has routes and the previous city's agency has none, so changing
        // city replaces the stored routes rather than adding to them.
        assertTrue(App.getTransitDatabase(app).getRoutesByAgencyNames("ttc").size() > 1);
        assertTrue(App.getTransitDatabase(app).getRoutesByAgencyNames("mbta").isEmpty());
    }
}
