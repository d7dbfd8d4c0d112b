/*
 * Each test starts the app with setup's preferences saved, so MainActivity opens on the nearby
 * tab; launch then builds the activity and waits for its GoogleMap. The tests drive the fragment
 * through TestHost location updates, camera moves and clicks, and read the list through its
 * adapter and child views. A Volley queue listener, added in setUp and removed in tearDown,
 * records every queued nearby URL so the camera test can count fetches.
 */
package app.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.AddressLookupActivity;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.Activity.PredictionActivity;
import com.mellavio.myttc.old.Activity.PredictionActivityTest;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby tab, which MainActivity opens on the first launch after setup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearbyStopsFragmentTest {

    private Application app;
    private MainActivity activity;
    private NearbyStopsFragment fragment;
    private GoogleMap map;
    // the nearby-stops requests the app queues
    private final List<String> nearbyRequests = new CopyOnWriteArrayList<>();
    /**
     * Only queued requests whose URL contains "/getNearby?" are kept, so prediction and route path
     * requests are not counted.
     */
    private final RequestQueue.RequestEventListener requests = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/getNearby?"))
            nearbyRequests.add(request.getUrl());
    };

    @Before
    public void setUp() {
        app = TestHost.startApp();
        // what setup leaves: the version saved and the nearby tab due on the next launch
        AppPreferences.saveVersionInfo(app);
        AppPreferences.setBooleanFlag(app, AppPreferences.PrefKey.FIRST_TIME_LAUNCH, true);
        VolleySingleton.getInstance(app).getRequestQueue().addRequestEventListener(requests);
    }

    @After
    public void tearDown() {
        // Removed so the queue keeps no listener from a finished test.
        VolleySingleton.getInstance(app).getRequestQueue().removeRequestEventListener(requests);
    }

    private void launch() {
        // setup runs the activity through create, start and resume; the nearby tab sits in
        // main_container because setUp saved the first-launch flag.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (NearbyStopsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready::set);
        map = TestHost.until(ready::get);
    }

    private <V extends View> V view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Waits until the list holds stops and the first is the given one; a frame lays the rows out. */
    private RecyclerView listStartingWith(String stopName) {
        RecyclerView list = view(R.id.recyclerView);
        TestHost.until(() -> list.getAdapter().getItemCount() > 0 && stopNames().get(0).equals(stopName) ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list;
    }

    /** The listed stops' names, once each, in list order. */
    private List<String> stopNames() {
        List<String> names = new ArrayList<>();
        // The adapter holds one item per route direction, so a stop with two directions appears
        // twice there but once here.
        for (Object item : ((app.transit.adapter.TransitItemAdapter) ((RecyclerView) view(R.id.recyclerView)).getAdapter()).getItems()) {
            String name = ((CommonModel) item).getStop().getStop_name();
            if (!names.contains(name))
                names.add(name);
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixListsTheNearestStopsWithTheirArrivalsAndMarksThemOnTheMap() throws InterruptedException {
        // Permission is granted before launch, so the fragment starts with location access.
        TestHost.grantLocation(app);
        launch();
        // the server's minutes change on the minute: rows and server are read within one
        while (LocalTime.now().getSecond() > 30)
            Thread.sleep(1000);
        TestHost.setLocation(app, 42.3655, -71.1040); // at Central
        RecyclerView list = listStartingWith("Central");
        // Nearest first: the six names are compared in list order.
        assertEquals(List.of("Central", "Massachusetts Ave @ Pleasant St", "Massachusetts Ave @ Vassar St",
                "Massachusetts Ave @ Holyoke St", "Kendall/MIT", "Harvard"), stopNames().subList(0, 6));
        // the first row: the stop's name, then its next arrival in minutes from the server
        View row = list.getChildAt(0);
        assertEquals("Central", text(row, R.id.valueThree));
        // "-" is the row's text until its answer arrives, so waiting past it means the minutes are
        // in.
        TestHost.until(() -> text(row, R.id.valueOne).equals("-") ? null : true);
        // The pattern accepts "7" or "1h 05"; the text itself is the failure message.
        assertTrue(text(row, R.id.valueOne), text(row, R.id.valueOne).matches("\\d+(h \\d\\d)?"));
        // each row, one route direction of a stop, shows the server's next two arrivals in that
        // direction, and its route on the badge
        for (int i = 0; i < list.getChildCount(); i++) {
            View directionRow = list.getChildAt(i);
            Stop stop = ((CommonModel) ((app.transit.adapter.TransitItemAdapter) list.getAdapter()).getItems()
                    .get(list.getChildAdapterPosition(directionRow))).getStop();
            // A separate request for the same stop, whose answer is the reference for the row.
            List<Prediction> answer = PredictionActivityTest.answer((ok, error) -> new TransitApi(app).fetchStopPredictions(stop, false, false, ok, error));
            List<Integer> minutes = null;
            // The last prediction matching both the stop's route and direction id gives the
            // expected minutes.
            for (Prediction prediction : answer)
                if (prediction.getRoute().equals(stop.getRoute()) && prediction.getDirection() == stop.getDirection_id())
                    minutes = prediction.getMinutes();
            TestHost.until(() -> text(directionRow, R.id.valueOne).equals("-") ? null : true);
            // valueOne and valueTwo joined must equal the first two minutes joined by " & ", such
            // as "4 & 11"; on failure the message names the stop and its direction.
            assertEquals(stop.getStop_name() + " " + stop.getTowards(), UiHelper.formatDuration(minutes.get(0)) + " & " + UiHelper.formatDuration(minutes.get(1)),
                    text(directionRow, R.id.valueOne) + text(directionRow, R.id.valueTwo));
            assertEquals(stop.getRoute(), text(directionRow, R.id.firstText));
        }
        // the camera follows the fix, which is saved for the next start
        assertEquals(42.3655, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals("42.3655", AppPreferences.getString2(app, AppPreferences.PrefKey.LAST_LATITUDE));
        // a marker for each listed stop, and the agency's route paths (Remote Config's LoadRoutePath)
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        // containsAll allows extra markers; every listed stop needs one titled with its name.
        assertTrue(titles.toString(), titles.containsAll(stopNames()));
        // Waits until at least one polyline is drawn.
        TestHost.until(() -> map.getPolylines().isEmpty() ? null : true);
        // The banner slot's first child must be an AdView.
        assertTrue(((android.view.ViewGroup) view(R.id.adsLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aRowOrAMarkerOpensTheStopsArrivals() {
        launch();
        // without a fix the camera rests on the saved location or the default, by State
        RecyclerView list = listStartingWith("State");
        list.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the click started, with the stop name as an
        // extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PredictionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("State", opened.getStringExtra(MyIntent.stopName));

        Marker haymarket = null;
        for (Marker marker : map.getMarkers())
            if ("Haymarket".equals(((Stop) marker.getTag()).getStop_name()))
                haymarket = marker;
        assertTrue(map.clickMarker(haymarket));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PredictionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Haymarket", opened.getStringExtra(MyIntent.stopName));
    }

    @Test
    public void onlyACameraThatSettlesCloseEnoughAndFiftyMetresAwayFetches() {
        launch();
        listStartingWith("State");
        // The first load makes exactly one nearby request.
        assertEquals(1, nearbyRequests.size());
        // 30 m north: nothing is fetched
        map.panTo(new LatLng(42.36037, -71.0589));
        // The count is read only once the spinner is gone.
        TestHost.until(() -> view(R.id.progressBar).getVisibility() != View.VISIBLE ? true : null);
        assertEquals(1, nearbyRequests.size());
        // zoomed out to 12: the hint shows and nothing is fetched
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.3655, -71.1040), 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.hintText).getVisibility());
        assertEquals(1, nearbyRequests.size());
        // 500 m away, close enough: the list follows
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.3564, -71.0624), 15));
        listStartingWith("Park Street");
        assertEquals(2, nearbyRequests.size());
    }

    @Test
    public void aGestureStopsFollowingAndTheLocationButtonResumesIt() {
        TestHost.grantLocation(app);
        launch();
        TestHost.setLocation(app, 42.3655, -71.1040);
        listStartingWith("Central");
        View button = view(R.id.fab);
        // Hidden while the camera follows the location.
        assertEquals(View.GONE, button.getVisibility());
        // The pan counts as a user move: the list moves to State and the button appears.
        map.panTo(new LatLng(42.3601, -71.0589));
        listStartingWith("State");
        assertEquals(View.VISIBLE, button.getVisibility());
        // a fix while not following leaves the camera where the user put it
        TestHost.setLocation(app, 42.3564, -71.0624);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42.3601, map.getCameraPosition().target.latitude, 1e-6);
        // The click resumes following; the next location update then moves the camera and the
        // list.
        button.performClick();
        TestHost.setLocation(app, 42.3564, -71.0624);
        listStartingWith("Park Street");
        // The update after resuming is also saved as the last latitude.
        assertEquals("42.3564", AppPreferences.getString2(app, AppPreferences.PrefKey.LAST_LATITUDE));
    }

    @Test
    public void withoutLocationPermissionAMessageAsksForIt() {
        // The saved coordinates give the list a place to start without permission.
        AppPreferences.setString(app, AppPreferences.PrefKey.LAST_LATITUDE, "42.3564");
        AppPreferences.setString(app, AppPreferences.PrefKey.LAST_LONGITUDE, "-71.0624");
        launch();
        TextView message = view(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.near_location_message), message.getText().toString());
        // No following button without permission.
        assertEquals(View.GONE, view(R.id.fab).getVisibility());
        // the stops around the saved location show meanwhile
        listStartingWith("Park Street");
        message.performClick();
        // Both location permissions, fine first, in one request; the array comparison checks the
        // order too.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theBottomBarOpensAddressLookupWhereTheCityHasATripPlanner() {
        // The flag marks the city as having a trip planner.
        AppPreferences.setBooleanFlag(app, AppPreferences.PrefKey.IS_TRIP_PLANNER, true);
        launch();
        view(R.id.bottomBar).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressLookupActivity.class.getName(), opened.getComponent().getClassName());
        // 2 is the to end, so the lookup asks for the destination; the default 0 would mean the
        // extra was missing.
        assertEquals(2, opened.getIntExtra(MyIntent.addressType, 0));
    }
}
