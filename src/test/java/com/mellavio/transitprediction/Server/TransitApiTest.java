/*
 * Runs TransitApi's calls against the local transit server. The setup starts the server and points
 * both the JSON API and the legacy feed at it. It then waits for the application to register and
 * store a token before building the API. Each call's listener answer is caught on the main looper
 * through MainLooperWait. Between them the tests cover nearby stops, timetable and live
 * predictions, a posted trip plan, and a refused token that leads to a new registration. The
 * addresses are put back afterwards.
 */
package com.mellavio.transitprediction.Server;

import android.app.Application;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Model.Request.TripPlanRequest;
import com.mellavio.transitprediction.Model.Request.TripPlanRequestPlace;
import com.mellavio.transitprediction.TripPlanner.Model.Itinerary;
import com.mellavio.transitprediction.TripPlanner.Model.Leg;
import com.mellavio.transitprediction.TripPlanner.Model.TripPlace;
import com.mellavio.transitprediction.TripPlanner.Model.TripResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import server.TransitServer;
import util.AuthStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** TransitApi against the transit server replacement, through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TransitApiTest {

    private Application app;
    private TransitApi api;

    @Before
    public void pointTheAppAtTheServerAndRegister() throws IOException {
        // The server's base address goes to the JSON API, and the legacy XML feed lives under it
        // at publicXMLFeed.
        String base = TransitServer.start();
        NetworkConfig.apiBaseUrl = base;
        AuthStore.legacyUrl = base + "/publicXMLFeed";
        // the App registers the device in onCreate when no token is stored
        app = RuntimeEnvironment.getApplication();
        // The token must be stored before any request is made, or the first call would go out
        // without it.
        MainLooperWait.until(() -> storedToken().isEmpty() ? null : true);
        api = new TransitApi(app);
    }

    @After
    public void pointBack() {
        // The addresses come back from the system properties, so later tests use the default
        // endpoints again.
        NetworkConfig.apiBaseUrl = System.getProperty("transit.apiBaseUrl");
        AuthStore.legacyUrl = System.getProperty("transit.legacyUrl");
    }

    private String storedToken() {
        // The token is stored in Base64, and this decodes it to plain text. It is empty until
        // registration stores one.
        return new String(Base64.decode(AppPreferences.getString2(app, AppPreferences.PrefKey.TOKEN), Base64.DEFAULT));
    }

    /**
     * Only the fields used to ask for stops or predictions are set here.
     */
    private static Stop stop(String agency, String stopId, String stopCode, String route, int routeType) {
        Stop stop = new Stop();
        stop.setAgency(agency);
        stop.setStop_id(stopId);
        stop.setStop_code(stopCode);
        stop.setRoute(route);
        stop.setRouteType(routeType);
        return stop;
    }

    /** The answer a TransitApi call delivers, once the main looper has run it. */
    @SuppressWarnings("unchecked")
    private <T> T answer(BiConsumer<Response.Listener, Response.ErrorListener> call) {
        // The success listener stores the answer, while an error answer fails the test.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(result::set, error -> fail("Error answer: " + error));
        // Polls until the stored answer is there and casts it to the type the caller expects; a
        // wrong type fails only where the caller uses it.
        return (T) MainLooperWait.until(result::get);
    }

    // ---- JSON

    @Test
    public void nearbyStopsComeNearestFirstWithinTheRadius() {
        // Latitude 42.3601 and longitude −71.0589 are central Boston, the same point the setup
        // test uses.
        List<Stop> stops = answer((ok, error) -> api.fetchNearbyStops(42.3601, -71.0589, "mbta", false, ok, error));
        List<String> names = new ArrayList<>();
        for (Stop stop : stops) {
            assertEquals("mbta", stop.getAgency());
            // The names are collected only the first time each one appears, keeping the
            // nearest-first order while one stop may come back several times.
            if (!names.contains(stop.getStop_name()))
                names.add(stop.getStop_name());
        }
        assertEquals(List.of("State", "Haymarket", "Park Street", "Downtown Crossing"), names.subList(0, 4));
        // one row per route and direction boarding there
        assertEquals(2, stops.stream().filter(s -> s.getStop_name().equals("State")).count());
        // the radius is 5 km: Holyoke St is 4.99 km away, Harvard 5.15 km
        assertTrue(names.contains("Massachusetts Ave @ Holyoke St"));
        assertFalse(names.contains("Harvard"));
    }

    @Test
    public void predictionsCountTheMinutesToTheNextTimetabledTrips() {
        // The rider's stop is Downtown Crossing on the Orange line, route type 1.
        List<Prediction> predictions = answer((ok, error) ->
                api.fetchStopPredictions(stop("mbta", "place-dwnxg", "70078", "Orange", 1), false, false, ok, error));
        // Downtown Crossing: both directions of the Red and Orange lines, the rider's route first
        assertEquals(4, predictions.size());
        assertEquals("Orange", predictions.get(0).getRoute());
        assertEquals(2, predictions.stream().filter(p -> p.getRoute().equals("Red")).count());
        for (Prediction p : predictions) {
            // Each row carries data: its next three trips with their minutes, none in the past, in
            // ascending order.
            assertTrue(p.isPredictionLayoutWithData());
            assertEquals(3, p.getMinutes().size());
            assertEquals(3, p.getTrips().size());
            assertTrue(p.getMinutes().get(0) >= 0);
            assertTrue(p.getMinutes().get(0) <= p.getMinutes().get(1) && p.getMinutes().get(1) <= p.getMinutes().get(2));
        }
    }

    // ---- the legacy feed's gzipped XML

    @Test
    public void ttcStopPredictionsComeFromTheGzippedXmlFeed() {
        // This TTC request takes the legacy feed path rather than the JSON API.
        List<Prediction> predictions = answer((ok, error) ->
                api.fetchStopPredictions(stop("ttc", "14261", "5272", "504", 0), true, false, ok, error));
        assertEquals(2, predictions.size());
        // rows built by parsePredictions: live (layout 0), with the feed's direction tags and titles
        assertEquals(0, predictions.get(0).getLayout());
        assertEquals("504", predictions.get(0).getRoute());
        // Each row's fancy towards and direction index come from the feed: East is 0 and West is
        // 1.
        assertEquals("East to Broadview Station", predictions.get(0).getFancyTowards());
        assertEquals(0, predictions.get(0).getDirection());
        assertEquals("West to Dundas West Station", predictions.get(1).getFancyTowards());
        assertEquals(1, predictions.get(1).getDirection());
        assertEquals(3, predictions.get(1).getMinutes().size());
    }

    // ---- POST

    @Test
    public void aTripPlanWalksToTheRedLineRidesItAndWalksOn() {
        TripPlanRequest request = new TripPlanRequest();
        request.setFrom(new TripPlanRequestPlace(42.3551, -71.0657)); // Boston Common
        request.setTo(new TripPlanRequestPlace(42.3734, -71.119)); // Harvard Square
        request.setDate("2030-01-08"); // a Tuesday: northbound trains leave Park Street at 8:06, 8:14, ...
        request.setTime("08:10 AM");
        // The request goes out as a POST, and the server's itineraries come back as a
        // TripResponse.
        TripResponse response = answer((ok, error) -> api.planTrip(request, ok, error));

        Itinerary itinerary = response.getPlan().getItineraries().get(0);
        List<Leg> legs = itinerary.getLegs();
        assertEquals(List.of("WALK", "SUBWAY", "WALK"), List.of(legs.get(0).getMode(), legs.get(1).getMode(), legs.get(2).getMode()));
        Leg ride = legs.get(1);
        // The middle leg rides the Red line from Park Street to Harvard with three stops in
        // between.
        assertEquals("Red", ride.getRouteShortName());
        assertEquals("Park Street", ride.getFrom().getName());
        assertEquals("Harvard", ride.getTo().getName());
        assertEquals(3, ride.getIntermediateStops().size());
        ZoneId boston = ZoneId.of("America/New_York");
        // For a request time of 8:10, the 8:06 train has already left, so the ride starts at 8:14
        // and reaches Harvard at 8:24, ten minutes later.
        assertEquals(ZonedDateTime.of(2030, 1, 8, 8, 14, 0, 0, boston).toInstant().toEpochMilli(), ride.getStartTime());
        assertEquals(ZonedDateTime.of(2030, 1, 8, 8, 24, 0, 0, boston).toInstant().toEpochMilli(), ride.getEndTime());
        // The legs join with no gaps: the first walk ends as the ride starts, the ride ends as the
        // last walk starts, and the itinerary ends with that walk.
        assertEquals(legs.get(0).getEndTime(), ride.getStartTime());
        assertEquals(ride.getEndTime(), legs.get(2).getStartTime());
        assertEquals(itinerary.getEndTime(), legs.get(2).getEndTime());
        // the ride's polyline runs from the boarding stop to the alighting stop
        List<LatLng> line = PolyUtil.decode(ride.getLegGeometry().getPoints());
        assertNear(ride.getFrom(), line.get(0));
        assertNear(ride.getTo(), line.get(line.size() - 1));
    }

    private static void assertNear(TripPlace place, LatLng point) {
        // A tolerance of 1e-4 degrees is roughly ten metres.
        assertEquals(place.getLat(), point.latitude, 1e-4);
        assertEquals(place.getLon(), point.longitude, 1e-4);
    }

    // ---- 401

    @Test
    public void aTokenTheServerDidNotGiveIsRefusedAndTheDeviceRegistersAgain() {
        // The server never issued this token, so it answers 401.
        AuthStore.authToken = "Bearer not-given";
        AtomicReference<VolleyError> refused = new AtomicReference<>();
        api.fetchNearbyStops(42.3601, -71.0589, "mbta", false, ok -> fail("answered without a token"), error -> {
            refused.set(error);
            // as the screens do with an error answer
            ErrorLogger.handleVolleyError(error, app);
        });
        assertEquals(401, MainLooperWait.until(refused::get).networkResponse.statusCode);

        // This waits until registration has replaced the refused token and returns the new value.
        String renewed = MainLooperWait.until(() -> AuthStore.authToken.equals("Bearer not-given") ? null : AuthStore.authToken);
        // The renewed token is also the one stored in the preferences.
        assertEquals(renewed, storedToken());
        // Using the renewed token, the same request now succeeds.
        List<Stop> stops = answer((ok, error) -> api.fetchNearbyStops(42.3601, -71.0589, "mbta", false, ok, error));
        assertFalse(stops.isEmpty());
    }
}
