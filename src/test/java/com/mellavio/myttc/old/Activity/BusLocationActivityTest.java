/*
 * Follows the path from a stop's arrivals screen to the vehicle map. The test waits for the server
 * token, finds a stop through PredictionActivityTest's helpers and clicks the first row's action
 * button. It then launches BusLocationActivity with the intent that the click started. It asks the
 * same TransitApi for the route path and the vehicles directly and compares them with the map's
 * polyline and markers, so every expected value comes from the server rather than from fixed data.
 */
package com.mellavio.myttc.old.Activity;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Shape;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Vehicle;
import com.mellavio.transitprediction.Server.TransitApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import static com.mellavio.myttc.old.Activity.PredictionActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "track bus" screen, opened from a stop's arrivals, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusLocationActivityTest {

    @After
    public void closeScreens() {
        // Reuses PredictionActivityTest's cleanup, because the screens here were opened through
        // its helpers.
        new PredictionActivityTest().closeScreens();
    }

    @Test
    public void theVehicleScreenPlacesTheVehiclesTheServerReports() {
        TestHost.startServer();
        App app = (App) RuntimeEnvironment.getApplication();
        // The API needs the token the app stores after reaching the server; until keeps polling
        // while that string is empty.
        TestHost.until(() -> AppPreferences.getString2(app, AppPreferences.PrefKey.TOKEN).isEmpty() ? null : true);
        TransitApi api = new TransitApi(app);
        Stop stop = PredictionActivityTest.nearbyStop(api, 43.6453, -79.3954, "ttc", "14261", "504");
        PredictionActivity arrivals = PredictionActivityTest.open(stop);

        // "track bus" on the eastbound row
        PredictionActivityTest.rows(arrivals).get(0).findViewById(R.id.actionButton).performClick();
        Intent intent = shadowOf(arrivals).getNextStartedActivity();
        assertEquals(BusLocationActivity.class.getName(), intent.getComponent().getClassName());
        BusLocationActivity activity = PredictionActivityTest.launch(BusLocationActivity.class, intent);
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready::set);
        GoogleMap map = TestHost.until(ready::get);

        // the stop, then the route's path from the trip's shapes
        Marker stopMarker = map.getMarkers().get(0);
        assertEquals("King St West at Spadina Ave", stopMarker.getTitle());
        assertEquals(new LatLng(stop.getStop_lat(), stop.getStop_lon()), stopMarker.getPosition());
        // answer turns the success and error callbacks into a returned value; the expected path is
        // fetched with the same trip and route the screen uses.
        List<Shape> path = answer((ok, error) -> api.fetchRoutePath(intent.getStringExtra("trip"), "504", "ttc", ok, error));
        Polyline line = TestHost.until(() -> map.getPolylines().isEmpty() ? null : map.getPolylines().get(0));
        // The polyline has one point per shape point, in the same order, so both the count and the
        // first point must match.
        assertEquals(path.size(), line.getPoints().size());
        assertEquals(new LatLng(path.get(0).getLat(), path.get(0).getLon()), line.getPoints().get(0));

        // the next eastbound arrival in the footer
        View footer = activity.findViewById(R.id.innerInclude);
        // The footer turns visible only after the arrival data comes back.
        TestHost.until(() -> footer.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("East to Broadview Station", PredictionActivityTest.text(footer, R.id.valueThree));

        // one marker a vehicle the feed reports eastbound, where it reports it
        Stop tracked = UiHelper.readStopExtras(intent);
        List<Vehicle> vehicles = answer((ok, error) -> api.fetchVehicles(tracked, null, false, false, ok, error));
        Map<String, Vehicle> expected = new TreeMap<>();
        for (Vehicle vehicle : vehicles)
            expected.put(app.getString(R.string.bus_index, vehicle.getId()), vehicle);
        Map<String, Marker> shown = TestHost.until(() -> {
            Map<String, Marker> markers = new TreeMap<>();
            for (Marker marker : map.getMarkers())
                if (marker != stopMarker)
                    markers.put(marker.getTitle(), marker);
            // Waits until the screen shows as many vehicle markers, leaving out the stop marker,
            // as the direct fetch returned.
            return markers.size() == expected.size() ? markers : null;
        });
        assertEquals(expected.keySet(), shown.keySet());
        for (String title : expected.keySet()) {
            // a vehicle may have reported once more since the screen asked
            assertEquals(expected.get(title).getLat(), shown.get(title).getPosition().latitude, 0.01);
            assertEquals(expected.get(title).getLon(), shown.get(title).getPosition().longitude, 0.01);
        }
    }
}
