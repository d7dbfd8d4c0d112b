/*
 * Tests the trip screen hosted by CommonActivity and the background tracker it starts. setUp
 * starts the app and its startup provider. Each test then fetches a real plan from the server
 * replacement through plannedTrip, stores it or posts it on the EventBus, and opens the screen
 * through UiHelper, waiting for the Google map. Helpers read back markers, dialog texts, visible
 * views and the tracker's WorkManager state, and every wait polls through TestHost.until. tearDown
 * cancels all trackers by tag and clears sticky events, since both would otherwise carry over into
 * the next test in the same process.
 */
package app.fragment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.CommonActivity;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.Activity.PredictionActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Background.TripTrackWorker;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Model.Request.TripPlanRequest;
import com.mellavio.transitprediction.Model.Request.TripPlanRequestPlace;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.TripPlanner.Model.Itinerary;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;
import com.mellavio.transitprediction.TripPlanner.Model.TripPlace;
import com.mellavio.transitprediction.TripPlanner.Model.TripResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The trip screen (CommonActivity "trip") and its tracker, TripTrackWorker. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripTrackingFragmentTest {

    /**
     * app comes from setUp; fragment and map are set by open, so view and markerTitles may only be
     * used after open has run.
     */
    private Application app;
    private TripTrackingFragment fragment;
    private GoogleMap map;

    @Before
    public void setUp() {
        // startApp blocks until the device is registered, so the server calls in plannedTrip get
        // answers; startProviders then gives this test its own WorkManager.
        app = TestHost.startApp();
        TestHost.startProviders();
    }

    @After
    public void tearDown() throws Exception {
        // a tracker still running would outlive the test
        WorkManager.getInstance(app).cancelAllWorkByTag("TripTrackWorker").getResult().get();
        // Trips posted sticky stay on the default bus across tests; without this, a later open(0)
        // could bind a trip from an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The planner's first trip from Boston Common to Harvard Square, as the server plans it. */
    private ItineraryVM plannedTrip() {
        TripPlanRequest request = new TripPlanRequest();
        request.setFrom(new TripPlanRequestPlace(42.3551, -71.0657));
        request.setTo(new TripPlanRequestPlace(42.3734, -71.119));
        // A fixed date and time keep the request the same on every run.
        request.setDate("2025-01-07");
        request.setTime("08:10 AM");
        AtomicReference<TripResponse> answer = new AtomicReference<>();
        // The answer arrives on the main looper, so it is read by idling in until; an error answer
        // fails the test at once instead of waiting out the timeout.
        new TransitApi(app).planTrip(request, r -> answer.set((TripResponse) r), e -> fail("no plan: " + e));
        // Only the first itinerary is used. The ItineraryVM gets the same start and end places as
        // the request, which the map then shows as its flag titles.
        Itinerary itinerary = TestHost.until(answer::get).getPlan().getItineraries().get(0);
        return new ItineraryVM(itinerary, new TripPlace("Boston Common", 42.3551, -71.0657),
                new TripPlace("Harvard Square", 42.3734, -71.119));
    }

    private CommonActivity open(long itineraryId) {
        // The opener runs UiHelper.openTripScreen from a plain host; TestHost.open checks that the
        // Intent targets CommonActivity and launches it, and the fragment is then found by its
        // tag.
        CommonActivity activity = TestHost.open(CommonActivity.class, host -> UiHelper.openTripScreen(host, itineraryId));
        fragment = (TripTrackingFragment) activity.getSupportFragmentManager().findFragmentByTag("mTripFragment");
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(ready::set);
        map = TestHost.until(ready::get);
        // a frame lays out the legs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    private <V extends View> V view(int id) {
        // Looks only inside the fragment's own view, so an id used elsewhere in the activity is
        // not found; a missing id gives null.
        return fragment.getView().findViewById(id);
    }

    private List<String> markerTitles() {
        // Titles keep the map's marker order and include null for markers without a title, so
        // assertions compare the whole ordered list.
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        return titles;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts: a dismissed latest dialog gives an empty list, so a check
        // for a title fails rather than reading old text.
        return dialog == null || !dialog.isShowing() ? List.of() : TestHost.texts(dialog.getWindow().getDecorView());
    }

    private WorkInfo.State trackerState(long itineraryId) {
        try {
            // Unique work is looked up by the name TripTrackWorker builds from the itinerary id;
            // only the first WorkInfo's state is used, and no work at all gives null.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(TripTrackWorker.uniqueWorkName(itineraryId)).get();
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            // The future's checked exceptions are rethrown as an AssertionError, so callers such
            // as the until lambda need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Waits until the itinerary's tracker is in the state (ten seconds at most). */
    private void awaitTracker(long itineraryId, WorkInfo.State state) {
        // A mismatch returns null, which until treats as not there yet, and a match returns true
        // to end the wait.
        TestHost.until(() -> trackerState(itineraryId) == state ? true : null);
    }

    /** The first shown view with the id that takes clicks. */
    private static View clickable(View view, int id) {
        // Hidden views and everything under them are skipped, so a control in a collapsed panel is
        // never returned.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // The id alone is not enough: the view must also have a click listener, so a same-id view
        // that takes no clicks is passed over.
        if (view.getId() == id && view.hasOnClickListeners())
            return view;
        // Children are searched depth-first in order, so the first matching row in a list wins.
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aStoredItineraryShowsItsLegsOnTheMapAndInTheSheet() {
        // saveItinerary returns the row id the screen is opened with, so the trip must be stored
        // before open.
        long id = App.getDatabase(app).saveItinerary(plannedTrip());
        CommonActivity activity = open(id);
        List<String> sheet = TestHost.texts(view(R.id.legsRecyclerView));
        // The sheet must list start, boarding stop, route and end stop; the whole list goes into
        // the failure message.
        for (String shown : List.of("Boston Common", "Park Street", "Red", "Harvard"))
            assertTrue(sheet.toString(), sheet.contains(shown));
        // the ride's two stops, its route label (no title), then the start and end flags
        assertEquals(java.util.Arrays.asList("Park Street", "Harvard", null, "Boston Common", "Harvard Square"), markerTitles());
        assertEquals(3, map.getPolylines().size()); // walk, ride, walk
        // The screen must put an AdView first in its ad layout.
        assertTrue(((android.view.ViewGroup) view(R.id.adsLayout)).getChildAt(0) instanceof AdView);
        // the camera fits the start and the end
        assertEquals((42.3551 + 42.3734) / 2, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals((-71.0657 - 71.119) / 2, map.getCameraPosition().target.longitude, 1e-4);

        // the ride's boarding stop opens its arrivals
        clickable(view(R.id.legsRecyclerView), R.id.rightPanel).performClick();
        // getNextStartedActivity takes the Intent off the queue, so each started screen is read
        // once.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PredictionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Park Street", opened.getStringExtra(MyIntent.stopName));
    }

    @Test
    public void anItineraryFromThePlannerComesOnTheEventBus() {
        // the planner posts the chosen trip sticky, then opens the screen with id 0
        EventBus.getDefault().postSticky(plannedTrip());
        // Id 0 has no stored row, so the screen must take the sticky ItineraryVM instead.
        CommonActivity activity = open(0);
        assertTrue(markerTitles().contains("Harvard Square"));
        assertTrue(TestHost.texts(view(R.id.legsRecyclerView)).contains("Park Street"));

        // a new view for the same fragment (as on return from the back stack) is bound again
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(TestHost.texts(view(R.id.legsRecyclerView)).contains("Park Street"));
        // The back button's listener is checked too, so rebinding must attach listeners to the new
        // view and not only fill its list.
        assertTrue(view(R.id.backButton).hasOnClickListeners());
    }

    @Test
    public void startTrackingRunsTheTrackerWhoseArrivalTimeShowsAndStopEndsIt() throws Exception {
        // Location and notification permission are both granted first, so the start button goes
        // straight to the tracking explanation dialog without asking for either.
        TestHost.grantLocation(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long stored = App.getDatabase(app).saveItinerary(plannedTrip());
        open(stored);
        // Before tracking starts the stop button is gone; it only turns visible once the tracker
        // runs.
        assertEquals(View.GONE, view(R.id.stopTrackingButton).getVisibility());
        view(R.id.startTrackingButton).performClick();
        // the first start explains tracking
        assertTrue(dialogTexts().contains(app.getString(R.string.dialog_trip_tracking_title)));
        // the trip is saved again under a new id, whose tracker runs
        long tracked = stored + 1;
        assertNotNull(App.getDatabase(app).getItinerary(tracked));
        awaitTracker(tracked, WorkInfo.State.RUNNING);
        assertEquals(View.VISIBLE, view(R.id.stopTrackingButton).getVisibility());

        // the server's arrival time reaches the screen as the tracker's progress
        TextView arrival = view(R.id.arrivalText);
        // The arrival text stays hidden until the tracker reports progress, so the wait polls its
        // visibility.
        TestHost.until(() -> arrival.getVisibility() == View.VISIBLE ? true : null);
        // The pattern takes a 12-hour time such as "Arriving by 8:41 AM"; the text itself is the
        // failure message.
        assertTrue(arrival.getText().toString(), arrival.getText().toString().matches("Arriving by \\d{1,2}:\\d\\d [AP]M"));
        // and to the notification, which the foreground service the tracker asked for shows
        Intent foreground = TestHost.until(() -> shadowOf(app).getNextStartedService());
        Robolectric.buildService(SystemForegroundService.class, foreground).create().startCommand(0, 1);
        Notification notification = TestHost.until(() -> shadowOf(notifications()).getNotification(503));
        assertEquals("Trip to Harvard Square", shadowOf(notification).getContentTitle().toString());
        // Screen and notification must show exactly the same arrival string.
        assertEquals(arrival.getText().toString(), shadowOf(notification).getContentText().toString());
        // a tap on it opens this trip's screen again, through MainActivity
        AppPreferences.saveVersionInfo(app);
        // getSavedIntent gives the Intent the PendingIntent wraps, so MainActivity is launched as
        // a tap would launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals("trip", trip.getStringExtra(MyIntent.which));
        // The id passed on is the tracked copy, not the stored original; 0 is the default if the
        // extra is missing.
        assertEquals(tracked, trip.getLongExtra(MyIntent.itineraryId, 0));

        view(R.id.stopTrackingButton).performClick();
        // Stopping cancels the unique work, so its state becomes CANCELLED rather than SUCCEEDED.
        awaitTracker(tracked, WorkInfo.State.CANCELLED);
        assertEquals(View.GONE, view(R.id.stopTrackingButton).getVisibility());
        // the tracker takes its notification away
        TestHost.until(() -> shadowOf(notifications()).getNotification(503) == null ? true : null);
    }

    @Test
    public void theTrackerEndsAtTheDestinationOrFromTheNotificationAndFailsWithoutItsTrip() throws Exception {
        TestHost.grantLocation(app);
        // A bare Activity is enough as the host scheduleTripTracking needs; the tracker itself
        // runs in WorkManager, outside any screen.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        long first = App.getDatabase(app).saveItinerary(plannedTrip());
        UiHelper.scheduleTripTracking(first, activity);
        awaitTracker(first, WorkInfo.State.RUNNING);
        // the rider reaches Harvard Square (the device reports the fix until the tracker ends)
        TestHost.until(() -> {
            // The reported point is 0.00005° north and 0.0001° west of Harvard Square, about 10 m
            // away, which is close enough for the tracker to end.
            TestHost.setLocation(app, 42.37345, -71.1191);
            // Reaching the destination ends the work as SUCCEEDED, unlike the CANCELLED state a
            // stop leaves.
            return trackerState(first) == WorkInfo.State.SUCCEEDED ? true : null;
        });

        // A new copy gets a new id and so its own unique work, apart from the finished one.
        long second = App.getDatabase(app).saveItinerary(plannedTrip());
        UiHelper.scheduleTripTracking(second, activity);
        awaitTracker(second, WorkInfo.State.RUNNING);
        // the notification's dismiss action
        Robolectric.buildService(SystemForegroundService.class, TestHost.until(() -> shadowOf(app).getNextStartedService()))
                .create().startCommand(0, 1);
        Notification notification = TestHost.until(() -> shadowOf(notifications()).getNotification(503));
        // The first action must carry the dismiss string; sending its PendingIntent acts as the
        // rider's tap.
        assertEquals(app.getString(R.string.dismiss), notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        awaitTracker(second, WorkInfo.State.CANCELLED);

        // No itinerary is stored under 99999, so the tracker cannot load its trip and the work
        // ends FAILED.
        UiHelper.scheduleTripTracking(99999, activity);
        awaitTracker(99999, WorkInfo.State.FAILED);
    }

    @Test
    public void startTrackingAsksForLocationThenForNotifications() {
        long id = App.getDatabase(app).saveItinerary(plannedTrip());
        open(id);
        // No permissions are granted yet, so the first tap asks for location and shows that dialog
        // instead of tracking.
        view(R.id.startTrackingButton).performClick();
        assertTrue(dialogTexts().contains(app.getString(R.string.dialog_location_title)));
        ShadowDialog.getLatestDialog().dismiss();
        TestHost.grantLocation(app);
        // With location granted, the next tap stops at the notification dialog, since
        // POST_NOTIFICATIONS is still missing.
        view(R.id.startTrackingButton).performClick();
        assertTrue(dialogTexts().contains(app.getString(R.string.dialog_notification_title)));
        // No copy was saved under id + 1, so tracking only starts once both permissions are
        // present.
        assertNull(App.getDatabase(app).getItinerary(id + 1));
    }

    @Test
    public void theLocateToggleFollowsTheRiderWithTheCompassAndTheVoiceToggleIsKept() {
        TestHost.grantLocation(app);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts with no sensors, so a rotation vector sensor is
        // added before the screen opens and listens for it.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(compass);
        open(App.getDatabase(app).saveItinerary(plannedTrip()));
        View locate = view(R.id.locateButton);
        locate.performClick();
        assertTrue(locate.isSelected());
        TestHost.setLocation(app, 42.3564, -71.0624);
        shadowOf(Looper.getMainLooper()).idle();
        // The last marker added is taken as the rider's arrow; once the looper runs, it sits at
        // the reported location.
        Marker arrow = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(42.3564, arrow.getPosition().latitude, 1e-6);
        // turned 90 degrees about the vertical axis: the camera turns with the rider and stays on them
        float half = (float) Math.sin(Math.PI / 4);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                .setValues(new float[]{0, 0, half, half}).setTimestamp(1).build());
        // A bearing of 90° or 270° gives |sin| = 1, so the check holds for either direction of
        // turn.
        assertEquals(1, Math.abs(Math.sin(Math.toRadians(map.getCameraPosition().bearing))), 1e-3);
        assertEquals(42.3564, map.getCameraPosition().target.latitude, 1e-6);
        // deselected, the camera stops following and zooms out
        locate.performClick();
        assertFalse(locate.isSelected());
        // Once following stops, the zoom must be 13 within 0.01.
        assertEquals(13, map.getCameraPosition().zoom, 0.01);

        View voice = view(R.id.voiceButton);
        // Voice is on by default. The toggle writes its new state to preferences, read here with
        // true as the default, so a missing key would fail the check.
        assertTrue(voice.isSelected());
        voice.performClick();
        assertFalse(AppPreferences.getBooleanFlagOr(app, AppPreferences.PrefKey.TRIP_TRACKING_VOICE, true));
    }
}
