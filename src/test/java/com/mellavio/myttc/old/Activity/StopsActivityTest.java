/*
 * Opens the route screen for a stored route the way the routes tab does, through
 * UiHelper.openStopsScreen. The screen opens with a direction dialog. Its spinner has already
 * loaded the first direction's stops, so the helpers wait for those before picking. Picking a
 * direction refills the stop list, and collapsing the sheet shows the same stops as markers with a
 * path on the map. MBTA routes take their stops from the server, while TTC route 504 takes
 * directions, stops and paths from the bundled asset. Tapping a stop, in the list or on the map,
 * starts the prediction screen. The favourite button toggles the route in the saved-routes table.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Database.TtcStopDatabase;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Database.Model.Route;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route screen: directions, the stops of one on the list and the map, the saved-route toggle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StopsActivityTest {

    private Application app;
    /**
     * Set by openRoute. pickDirection, showMap and the tests read it, so openRoute must run before
     * any of them.
     */
    private StopsActivity screen;

    @Before
    public void setUp() {
        app = TestHost.startApp();
    }

    @After
    public void closeScreens() {
        // The prediction screen opened in the MBTA test is closed by the same clean-up that
        // PredictionActivityTest uses.
        new PredictionActivityTest().closeScreens();
    }

    /** The route screen as the routes tab opens it, once setup has stored the city's routes. */
    private StopsActivity openRoute(String city, String agency, String name) {
        TestHost.setUpCity(app, city);
        // Type 3 rows are routes; the type 4 agency title row in front of them is skipped. The
        // first route whose short name matches is opened.
        for (CommonModel model : App.getTransitDatabase(app).getRoutesByAgencyNames(agency))
            if (model.getType() == 3 && model.getRoute().getRoute_short_name().equals(name)) {
                Route route = model.getRoute();
                return screen = TestHost.open(StopsActivity.class, host -> UiHelper.openStopsScreen(host, route));
            }
        // Reached only when the stored city has no route with that short name.
        throw new AssertionError("No route " + name);
    }

    /**
     * Picks a direction in the dialog the screen opens with. The spinner's first selection has
     * already asked for the first direction's stops behind the dialog; those come first.
     */
    private RecyclerView pickDirection(int position) {
        Dialog dialog = TestHost.until(ShadowDialog::getLatestDialog);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The spinner's first selection loads the first direction behind the dialog. Waiting for
        // it here keeps that late answer from replacing the list after the picked direction has
        // loaded.
        TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
        // The click goes to the dialog's own ListView at the given position. A null view is
        // passed, and the position also serves as the id.
        TestHost.find(dialog.getWindow().getDecorView(), ListView.class).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static List<String> directions(Dialog dialog) {
        List<String> texts = TestHost.texts(dialog.getWindow().getDecorView());
        // The first text in the dialog's view tree is its title, so the directions are the texts
        // after it.
        return texts.subList(1, texts.size());
    }

    private static List<String> stopNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleText)).getText().toString());
        return names;
    }

    /** Collapses the sheet over the map, which shows the map with the stops. */
    private GoogleMap showMap() {
        screen.findViewById(R.id.secondaryButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getMapAsync hands over the map in a callback. The reference stays null until then, and
        // TestHost.until polls it.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        return TestHost.until(map::get);
    }

    @Test
    public void anMbtaRouteShowsTheServersStopsOnTheListAndTheMap() {
        openRoute("Boston", "mbta", "Orange");
        assertEquals(List.of("Southbound to Forest Hills", "Northbound to Oak Grove"), directions(TestHost.until(ShadowDialog::getLatestDialog)));
        // Position 1 is Northbound to Oak Grove, the second entry in the dialog's order.
        RecyclerView list = pickDirection(1);
        List<String> northbound = List.of("Tufts Medical Center", "Chinatown", "Downtown Crossing", "State", "Haymarket");
        // The list first holds the southbound stops loaded behind the dialog, so this waits until
        // the northbound names appear in route order.
        TestHost.until(() -> stopNames(list).equals(northbound) ? true : null);
        assertEquals("Northbound to Oak Grove", ((Spinner) screen.findViewById(R.id.spinner)).getSelectedItem());

        GoogleMap map = showMap();
        // There is one marker for each of the five northbound stops and one polyline for the
        // route's path.
        assertEquals(5, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());

        // Row 1 is Chinatown. Its prediction intent carries the stop's id and the route's short
        // name.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chinatown = shadowOf(screen).getNextStartedActivity();
        assertEquals(PredictionActivity.class.getName(), chinatown.getComponent().getClassName());
        assertEquals("place-chncl", chinatown.getStringExtra(MyIntent.stopId));
        assertEquals("Orange", chinatown.getStringExtra(MyIntent.routeShortName));
        Marker haymarket = map.getMarkers().stream().filter(m -> m.getTitle().equals("Haymarket")).findFirst().get();
        // clickMarker returns true when the screen handles the tap itself, which here starts the
        // prediction screen for Haymarket.
        assertTrue(map.clickMarker(haymarket));
        assertEquals("place-haecl", shadowOf(screen).getNextStartedActivity().getStringExtra(MyIntent.stopId));
        // the stop's timetable: a prediction row's dialog and its Schedule button
        PredictionActivity arrivals = PredictionActivityTest.launch(PredictionActivity.class, chinatown);
        // The prediction rows arrive after a network answer, so this waits until at least one row
        // exists.
        TestHost.until(() -> PredictionActivityTest.rows(arrivals).isEmpty() ? null : true);
        PredictionActivityTest.rows(arrivals).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent timetable = shadowOf(arrivals).getNextStartedActivity();
        assertEquals("scheduledArrival", timetable.getStringExtra(MyIntent.which));
        assertEquals("place-chncl", timetable.getStringExtra(MyIntent.stopId));
    }

    @Test
    public void aTtcStreetcarRouteTakesItsDirectionsStopsAndPathFromTheAsset() {
        openRoute("Toronto", "ttc", "504");
        TtcStopDatabase asset = TtcStopDatabase.getInstance(app);
        List<?> towards = asset.getTowardsForRoute("504");
        // Direction labels for TTC come straight from the asset, in the asset's order.
        assertEquals(towards, directions(ShadowDialog.getLatestDialog()));
        RecyclerView list = pickDirection(0);
        List<String> expected = new ArrayList<>();
        // The expected names are built from the asset's stops for the first direction, the one
        // picked at position 0.
        for (Object o : asset.getStopsForRoute("504", (String) towards.get(0)))
            expected.add(((CommonModel) o).getStop().getTitle());
        assertEquals(expected, stopNames(list));

        GoogleMap map = showMap();
        // The asset has four stops for 504 eastbound, giving four markers. The polylines match the
        // asset's paths one for one.
        assertEquals(4, map.getMarkers().size());
        assertEquals(asset.getPathsForRoute("504").size(), map.getPolylines().size());
    }

    @Test
    public void theFavoriteButtonSavesTheRouteAndRemovesItAgain() {
        openRoute("Boston", "mbta", "Red");
        Route red = UiHelper.readRouteExtras(screen.getIntent());
        // Deleting the route first ensures the first tap is a save, whatever setUpCity stored.
        App.getDatabase(app).deleteRoute(red);
        View favorite = screen.findViewById(R.id.primaryButton);
        favorite.performClick();
        assertTrue(App.getDatabase(app).routeExists(red));
        // The button's selected state follows whether the route is saved.
        assertTrue(favorite.isSelected());
        favorite.performClick();
        assertFalse(App.getDatabase(app).routeExists(red));
        assertFalse(favorite.isSelected());

        // leaving the direction dialog without a choice closes the screen
        TestHost.until(ShadowDialog::getLatestDialog).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
