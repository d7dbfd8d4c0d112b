/*
 * Exercises the routes tab of MainActivity for the Boston setup. @Before starts the app, clears
 * recent routes, opens the tab and waits until the RecyclerView has rows. rows() idles the main
 * looper so pending list updates are bound, then reads each row as either a header TextView or a
 * route row's textB. The tests type into the search field, open a route and return to the tab, and
 * use the footer's filter dialog, whose saved value decides which agencies the list shows. The
 * recent_routes table is wiped before and after each test because the database survives between
 * tests.
 */
package app.fragment;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.Activity.StopsActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.MyIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The routes tab: the city's routes after the recently opened ones, searched and filtered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RouteListFragmentTest {

    private Application app;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openTheRoutesTab() {
        app = TestHost.startApp();
        // Cleared before the activity opens, so the first load has no recent-routes header.
        clearRecentRoutes();
        activity = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Boston")).setup().get();
        // The routes list sits behind navigation_favorites. The tab loads its rows asynchronously,
        // hence the idle and the wait.
        activity.findViewById(R.id.navigation_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerView);
        TestHost.until(() -> list.getAdapter().getItemCount() > 0 ? true : null);
    }

    // the app database outlives a test: each starts and ends with no recently opened route
    @After
    public void clearRecentRoutes() {
        ((SQLiteOpenHelper) App.getDatabase(app)).getWritableDatabase().execSQL("delete from recent_routes");
    }

    /** What the rows show: a header's text, a route's long name. */
    private List<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this
            // relies on the tall w360dp-h2000dp screen keeping every row bound.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Headers are bare TextViews; route rows are layouts with the long name in textB.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.textB)).getText().toString());
        }
        return rows;
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.inputField)).setText(text);
        // Idling lets the filtering that the text change starts reach the adapter before rows()
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchNarrowsTheRoutesAndAnOpenedRouteComesFirstAfterwards() {
        String mbta = "Massachusetts Bay Transportation Authority";
        // The agency header first, then the city's three routes in load order.
        List<String> all = List.of(mbta, "Red Line", "Orange", "Harvard Square - Nubian Station");
        assertEquals(all, rows());
        // on the route's tag and title
        search("ORANGE LINE");
        assertEquals(List.of(mbta, "Orange"), rows());
        search("1 harvard");
        assertEquals(List.of(mbta, "Harvard Square - Nubian Station"), rows());
        search("no such route");
        // With no match, the agency header goes too.
        assertEquals(List.of(), rows());
        // Whitespace-only text counts as an empty search and restores the full list.
        search("  ");
        assertEquals(all, rows());

        // Position 2 is Orange in the full list: the header is at 0 and Red Line at 1.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopsActivity.class.getName(), opened.getComponent().getClassName());
        // readRouteExtras rebuilds the Route from the intent extras, so the opened screen receives
        // Orange's short name.
        assertEquals("Orange", UiHelper.readRouteExtras(opened).getRoute_short_name());
        // the list reloads when the tab comes back
        activity.findViewById(R.id.navigation_home).performClick();
        activity.findViewById(R.id.navigation_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wait reads list() rather than the field in case the tab rebuilt the RecyclerView.
        // The 6 rows are the recent header, Orange, then the four earlier rows.
        TestHost.until(() -> list().getAdapter().getItemCount() == 6 ? true : null);
        // The field is refreshed so that rows() reads the current view.
        list = list();
        assertEquals(List.of(app.getString(R.string.recent_routes_header), "Orange", mbta, "Red Line", "Orange",
                "Harvard Square - Nubian Station"), rows());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void theFilterDialogStoresTheAgenciesShownAndHelpOpensTheMenu() {
        View footer = activity.findViewById(R.id.includeFooter);
        // On this tab, the footer offers the agency filter and the menu.
        assertEquals(List.of(app.getString(R.string.tab_agencies), app.getString(R.string.tab_menu)), TestHost.texts(footer));
        footer.findViewById(R.id.firstButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText agencies = TestHost.find(dialog.getWindow().getDecorView(), EditText.class);
        // The dialog opens holding the current filter, which the Boston setup sets to mbta.
        assertEquals("mbta", agencies.getText().toString());
        agencies.setText("ttc");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No loaded route belongs to the entered agency, so the list empties, and the entry is
        // written to AGENCY_FILTER.
        TestHost.until(() -> list.getAdapter().getItemCount() == 0 ? true : null);
        assertEquals("ttc", AppPreferences.getString2(app, AppPreferences.PrefKey.AGENCY_FILTER));

        // an empty entry shows all of the city's agencies again
        footer.findViewById(R.id.firstButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestHost.find(dialog.getWindow().getDecorView(), EditText.class).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back to four rows: the agency header and three routes.
        TestHost.until(() -> list.getAdapter().getItemCount() == 4 ? true : null);
        // The empty entry falls back to the city's agency in App.agencyFilter.
        assertEquals("mbta", App.agencyFilter);

        footer.findViewById(R.id.secondButton).performClick();
        // The second footer button starts the navigation drawer screen for a result instead of
        // opening a menu in place.
        ShadowActivity.IntentForResult drawer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("navigationDrawer", drawer.intent.getStringExtra(MyIntent.which));
        assertEquals(1055, drawer.requestCode);
    }
}
