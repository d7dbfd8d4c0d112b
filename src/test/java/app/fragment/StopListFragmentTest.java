/*
 * Tests the home tab of MainActivity against the app's saved data. setUp starts the app, takes its
 * AppPrefs database and empties the favorites, routes and scheduled_arrival tables. Each test then
 * saves items straight through AppPrefs before openHomeTab builds the activity for a city. Each
 * kind of saved item gets its own section, and rows are reached by adapter position, so the
 * expected positions follow from what was saved. One test matches live minutes against a direct
 * TransitApi fetch and follows each row's click to its intent. Another renames, drags and deletes
 * stops through the handle menu and ItemTouchCallback. The last checks Toronto's empty panel and
 * footer.
 */
package app.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.AddressLookupActivity;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.Activity.PredictionActivity;
import com.mellavio.myttc.old.Activity.StopsActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Server.TransitApi;

import app.data.AppPrefs;
import app.transit.adapter.ItemTouchCallback;
import app.transit.adapter.TransitItemAdapter;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the saved stops with their live predictions, routes and timetable stops. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StopListFragmentTest {

    private Application app;
    private AppPrefs prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = TestHost.startApp();
        prefs = App.getDatabase(app);
        // Cleared at the start as well, because the database keeps rows from earlier tests.
        clearSaved();
    }

    // the app database outlives a test: each starts and ends with nothing saved
    @After
    public void clearSaved() {
        // A delete with a null where clause removes every row of each table.
        for (String table : new String[]{"favorites", "routes", "scheduled_arrival"})
            ((SQLiteOpenHelper) prefs).getWritableDatabase().delete(table, null, null);
    }

    /** A stop as the prediction screen saves it. */
    private static Stop stop(String id, String code, String name, String route, String towards) {
        // towards fills both the plain and the fancy direction, so the row shows the same text
        // whichever one it uses.
        Stop stop = new Stop();
        stop.setAgency("mbta");
        stop.setStop_id(id);
        stop.setStop_code(code);
        stop.setStop_name(name);
        stop.setRoute(route);
        stop.setRouteBranch(route);
        stop.setRouteType(1);
        stop.setTowards(towards);
        stop.setFancyTowards(towards);
        stop.setRoute_color("DA291C");
        stop.setRoute_text_color("FFFFFF");
        return stop;
    }

    private void saveTwoStops() {
        // Saved in this order, Downtown Crossing is row 1 and Park Street row 2.
        prefs.addFavorite(stop("place-dwnxg", "70078", "Downtown Crossing", "Orange", "Southbound to Forest Hills"));
        prefs.addFavorite(stop("place-pktrm", "70076", "Park Street", "Red", "Northbound to Alewife"));
    }

    /** The main screen after setup for the named city, on its home tab. */
    private RecyclerView openHomeTab(String city) {
        // setUpCity builds the intent for the named city; setup() takes the activity through
        // create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, city)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter fills asynchronously, and the idle afterwards lets the rows bind so that
        // row() finds their holders.
        TestHost.until(() -> list.getAdapter().getItemCount() > 0 ? true : null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // This throws for an unbound row; the tall screen qualifier keeps every row bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedStopsShowTheServersNextArrivalsAndEachRowOpensItsScreen() {
        saveTwoStops();
        Route route = new Route();
        route.setRoute_short_name("1");
        route.setRoute_long_name("Harvard Square - Nubian Station");
        route.setAgency("mbta");
        route.setRoute_type(3);
        route.setRouteBranch("1");
        route.setRoute_color("FFC72C");
        route.setRoute_text_color("000000");
        prefs.insertRouteIfAbsent(route, false);
        prefs.addScheduledArrival(stop("place-harsq", "70068", "Harvard", "Red", "Southbound to Ashmont"));

        RecyclerView list = openHomeTab("Boston");
        // header, two stops, footer; routes header, the route; timetable header, the stop
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Favorite stops", ((TextView) row(list, 0)).getText().toString());
        View orange = row(list, 1);
        assertEquals("Downtown Crossing", text(orange, R.id.valueThree));
        assertEquals("Southbound to Forest Hills", text(orange, R.id.valueFour));
        assertEquals("Park Street", text(row(list, 2), R.id.valueThree));

        // the minutes come from the server replacement's timetable for the stop's route
        String shown = TestHost.until(() -> text(orange, R.id.valueOne).equals("-") ? null : text(orange, R.id.valueOne));
        AtomicReference<List<Prediction>> answer = new AtomicReference<>();
        // The same stop is fetched directly so that the expected minutes come from the same
        // source. The answer arrives on a callback, hence the AtomicReference and the wait.
        new TransitApi(app).fetchStopPredictions(stop("place-dwnxg", "70078", "", "Orange", ""), true, App.serverEnabled,
                r -> answer.set((List<Prediction>) r), e -> { });
        // The answer may hold other routes' predictions. Orange's first minute, formatted the same
        // way, is what the Orange row displays.
        Prediction next = TestHost.until(answer::get).stream().filter(p -> p.getRoute().equals("Orange")).findFirst().get();
        assertEquals(UiHelper.formatDuration(next.getMinutes().get(0)), shown);
        // The row's footer layout is visible once minutes are shown.
        assertEquals(View.VISIBLE, orange.findViewById(R.id.footerLayout).getVisibility());

        orange.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click's intent
        // is read right after that click.
        Intent prediction = nextStarted();
        assertEquals(PredictionActivity.class.getName(), prediction.getComponent().getClassName());
        assertEquals("place-dwnxg", prediction.getStringExtra(MyIntent.stopId));
        // Position 5 is the saved route: header 0, stops 1 and 2, footer 3, routes header 4.
        row(list, 5).performClick();
        Intent stops = nextStarted();
        assertEquals(StopsActivity.class.getName(), stops.getComponent().getClassName());
        assertEquals("1", UiHelper.readRouteExtras(stops).getRoute_short_name());
        // Position 7 is the timetable stop, after its header at 6.
        row(list, 7).performClick();
        Intent timetable = nextStarted();
        // The timetable stop opens a screen chosen by the which extra, not a class of its own.
        assertEquals("scheduledArrival", timetable.getStringExtra(MyIntent.which));
        assertEquals("place-harsq", timetable.getStringExtra(MyIntent.stopId));
    }

    /** Opens the row's handle menu and picks the item with the given title. */
    private void pickFromHandleMenu(View row, String title) {
        // iconPrimary is the row's handle. Its click shows a PopupWindow, and the items are read
        // through the adapter of the ListView inside it.
        row.findViewById(R.id.iconPrimary).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = TestHost.find(popup.getContentView(), ListView.class);
        // Items are matched by the toString of the adapter item, which is compared with the
        // displayed title.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // performItemClick with a null view runs the item listener for position i; the
                // idle lets the resulting dialog or update post.
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // Fails the test when no item has the title, instead of doing nothing.
        throw new AssertionError("No menu item " + title);
    }

    private void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> savedStopNames() {
        List<String> names = new ArrayList<>();
        // Items come back under the current agency filter and in saved order; only type 0 items
        // are read as stops.
        for (Object o : prefs.getFavoriteItems(App.agencyFilter, app))
            if (((CommonModel) o).getType() == 0)
                names.add(((CommonModel) o).getStop().getStop_name());
        return names;
    }

    @Test
    public void renameReorderAndDeleteChangeWhatIsSaved() {
        saveTwoStops();
        RecyclerView list = openHomeTab("Boston");

        pickFromHandleMenu(row(list, 1), app.getString(R.string.rename_stop));
        Dialog rename = ShadowDialog.getLatestDialog();
        // The name is entered with spaces around it, and the saved name is expected trimmed.
        TestHost.find(rename.getWindow().getDecorView(), EditText.class).setText("  Work  ");
        confirmLatestDialog();
        assertEquals(List.of("Work", "Park Street"), savedStopNames());
        assertEquals(app.getString(R.string.stop_renamed), ShadowToast.getTextOfLatestToast());
        // The database changes first and the row text follows later, so the test waits for it.
        TestHost.until(() -> text(row(list, 1), R.id.valueThree).equals("Work") ? true : null);

        // a drag of the second stop above the first, as ItemTouchHelper reports it
        TransitItemAdapter adapter = (TransitItemAdapter) list.getAdapter();
        // onMove then clearView are called in the order a finished drag calls them; the saved
        // order is read after clearView ends the drag.
        ItemTouchCallback drag = new ItemTouchCallback(adapter);
        RecyclerView.ViewHolder park = list.findViewHolderForAdapterPosition(2);
        drag.onMove(list, park, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, park);
        assertEquals(List.of("Park Street", "Work"), savedStopNames());

        // Idling lets the moved rows rebind before the handle menu is opened at position 1, which
        // is now Park Street.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is Park Street after the drag, so the delete leaves only Work.
        pickFromHandleMenu(row(list, 1), app.getString(R.string.menu_delete));
        confirmLatestDialog();
        assertEquals(List.of("Work"), savedStopNames());
        // Work moves up to position 1 once Park Street is gone.
        assertEquals("Work", text(row(list, 1), R.id.valueThree));
    }

    @Test
    public void withNothingSavedThePanelAndTheFooterLeadOn() {
        // With nothing saved for Toronto, the state panel shows in place of list rows.
        activity = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Toronto")).setup().get();
        View panel = activity.findViewById(R.id.stateLayout);
        // The panel's button text is filled late, so the test waits for it before reading the
        // panel's texts.
        TestHost.until(() -> ((TextView) panel.findViewById(R.id.buttonTitleText)).length() > 0 ? true : null);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(List.of(app.getString(R.string.menu_language), "Nothing saved yet", "Stops and routes you save appear here."),
                TestHost.texts(panel));
        panel.findViewById(R.id.button).performClick();
        // The panel's button opens the system per-app language settings.
        assertEquals(Settings.ACTION_APP_LOCALE_SETTINGS, nextStarted().getAction());

        View footer = activity.findViewById(R.id.includeFooter);
        // With nothing saved, the footer offers trip planning, service alerts and the menu, unlike
        // the routes tab's filter and menu.
        assertEquals(List.of("Plan a trip", "Service alerts", app.getString(R.string.tab_menu)), TestHost.texts(footer));
        footer.findViewById(R.id.firstButton).performClick();
        ShadowActivity.IntentForResult lookup = shadowOf(activity).getNextStartedActivityForResult();
        // The first footer button starts AddressLookupActivity for a result.
        assertEquals(AddressLookupActivity.class.getName(), lookup.intent.getComponent().getClassName());
        assertEquals(833, lookup.requestCode);
        footer.findViewById(R.id.secondButton).performClick();
        Intent alerts = nextStarted();
        assertEquals("serviceAlert", alerts.getStringExtra(MyIntent.which));
        assertEquals("mbta", alerts.getStringExtra(MyIntent.agency));
        // Here the menu entry is footerView itself, and it starts the same navigation drawer
        // request as on the routes tab.
        footer.findViewById(R.id.footerView).performClick();
        ShadowActivity.IntentForResult drawer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("navigationDrawer", drawer.intent.getStringExtra(MyIntent.which));
        assertEquals(1055, drawer.requestCode);
    }
}
