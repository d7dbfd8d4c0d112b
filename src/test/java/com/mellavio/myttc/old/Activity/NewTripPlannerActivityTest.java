/*
 * Tests the trip planner screen under Robolectric with the default time zone set to New York, so
 * the planner's clock and the test's "h:mm a" formatting agree. Each screen is reached the way the
 * app reaches it, through UiHelper.openTripPlanner with an address built by address(). Tests wait
 * for each new answer through itineraryRoutes, which reads every row's route chips once loading
 * ends; itineraryTimes reads the footer times. The from and to rows start an address lookup that
 * pick answers by taking the next started activity, so each pick must come right after the click
 * that opened its lookup.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.databinding.DetailScreenBinding;
import app.databinding.RecyclerListBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip planner against the transit server replacement, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewTripPlannerActivityTest {

    /**
     * Set in setup and passed to TestHost's location helpers, which act on the application rather
     * than on one screen.
     */
    private Application app;
    /**
     * Holds the JVM default zone from before the test so that restore can put it back.
     */
    private TimeZone deviceZone;

    @Before
    public void startTheAppInBoston() {
        // the device is where the trips are, so its clock reads the city's time
        deviceZone = TimeZone.getDefault();
        // The zone is process-wide, so it must be set before the app starts; otherwise planner
        // times would be formatted in the build machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Started after the zone change so that anything the app builds at start-up already uses
        // New York time.
        app = TestHost.startApp();
    }

    @After
    public void restore() {
        // Put back first so that later test classes in the same JVM do not inherit the New York
        // zone.
        TimeZone.setDefault(deviceZone);
        // Runs after every test, so the next test class starts with the server state that
        // TestHost.startServer sets up.
        TestHost.startServer();
    }

    /** An address as the address lookup returns it: type 1 fills from, 2 fills to. */
    public static SavedAddress address(String title, double lat, double lon, int type) {
        // Title and coordinates are all the planner reads here; the subtitle is set to an empty
        // string rather than left unset.
        SavedAddress address = new SavedAddress();
        address.setTitle(title);
        address.setSubTitle("");
        address.setLat(lat);
        address.setLon(lon);
        // Tests pass 1 to fill the from side and 2 to fill the to side; the address lookup intent
        // carries the same value under "addressType".
        address.setAddressType(type);
        return address;
    }

    /** The planner as the main screen opens it with the address the lookup returned. */
    public static NewTripPlannerActivity openPlanner(SavedAddress address) {
        // The lambda receives a host activity and opens the planner from it, so the planner gets
        // the same Intent extras the app would give it.
        return TestHost.open(NewTripPlannerActivity.class, host -> UiHelper.openTripPlanner(host, address));
    }

    public static DetailScreenBinding screen(Activity activity) {
        // The first child of the content frame is the root view the activity set as its content,
        // and the generated binding maps its ids onto typed fields.
        return DetailScreenBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The route chips of each itinerary row, once a new answer fills the list. */
    public static List<List<String>> itineraryRoutes(DetailScreenBinding screen) {
        // The supplier returns null until loading has ended, the list is visible and at least one
        // row is attached, and then returns the list itself. A list that was already filled from
        // an earlier answer only counts once the progress bar is hidden again.
        RecyclerView list = TestHost.until(() -> screen.progressBar.getVisibility() != View.VISIBLE
                && screen.recyclerView.getVisibility() == View.VISIBLE && screen.recyclerView.getChildCount() > 0 ? screen.recyclerView : null);
        List<List<String>> rows = new ArrayList<>();
        // Each row is bound with the row layout's binding, and TestHost.texts collects its route
        // chip labels. A walk-only itinerary gives an empty list, so the result is [[]].
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(TestHost.texts(RecyclerListBinding.bind(list.getChildAt(i)).recyclerView));
        return rows;
    }

    /** The first and last times of each itinerary row ("h:mm a - h:mm a"). */
    private static List<String[]> itineraryTimes(DetailScreenBinding screen) {
        // Called only for its wait; the chip lists it returns are dropped.
        itineraryRoutes(screen);
        List<String[]> times = new ArrayList<>();
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++)
            times.add(RecyclerListBinding.bind(screen.recyclerView.getChildAt(i)).footerView.getText().toString().split(" - "));
        return times;
    }

    /** The address lookup's answer to the lookup a planner row started. */
    private static void pick(NewTripPlannerActivity planner, SavedAddress address) {
        // UiHelper.putAddressExtras writes the address into the result the same way the lookup
        // screen returns it.
        Intent result = new Intent();
        UiHelper.putAddressExtras(result, address);
        // getNextStartedActivity removes the lookup intent from the queue, and receiveResult
        // delivers RESULT_OK with that request to the planner's result handling.
        shadowOf(planner).receiveResult(shadowOf(planner).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    @Test
    public void theCurrentLocationFillsFromAndARedLineItineraryOpensTheTripScreen() {
        // The location permission is granted before the planner opens, so the from side is filled
        // from the device location at start.
        TestHost.grantLocation(app);
        TestHost.setLocation(app, 42.3551, -71.0657); // Boston Common
        // Only the to side is given (type 2); from is expected to become "Current location".
        NewTripPlannerActivity planner = openPlanner(address("Harvard Square", 42.3734, -71.119, 2));
        DetailScreenBinding screen = screen(planner);

        List<List<String>> routes = itineraryRoutes(screen);
        assertEquals("Current location", screen.subtitleView.getText().toString());
        assertEquals("Harvard Square", screen.bodyView.getText().toString());
        assertFalse(routes.isEmpty());
        // Every itinerary must use exactly the one route "Red"; the message prints the full route
        // lists if one does not.
        assertTrue(routes.toString(), routes.stream().allMatch(r -> r.equals(List.of("Red"))));
        assertEquals("Leave now", screen.fourthButton.getText().toString());

        // an itinerary goes to the trip screen through a sticky event with the planner's ends
        EventBus.getDefault().removeStickyEvent(ItineraryVM.class);
        // Clicking a row posts the itinerary as a sticky event. The sticky event was cleared just
        // before this, so the event read below can only come from this click.
        screen.recyclerView.getChildAt(0).performClick();
        Intent trip = shadowOf(planner).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("trip", trip.getStringExtra("which"));
        ItineraryVM posted = EventBus.getDefault().getStickyEvent(ItineraryVM.class);
        // The from end keeps the planner's "Current location" label rather than a looked-up place
        // name.
        assertEquals("Current location", posted.getFromAddress().getName());
        // the walk to the end is named after the destination the rider picked
        assertEquals("Harvard Square", posted.getItinerary().getLegs().get(2).getTo().getName());
    }

    @Test
    public void withoutLocationFromIsPickedOfflineItWaitsForRetryAndEndsNoRouteJoinsGetAWalk() {
        // Location is never granted in this test, so from starts empty and the state layout
        // explains why.
        NewTripPlannerActivity planner = openPlanner(address("South Station", 42.3519, -71.0552, 2));
        DetailScreenBinding screen = screen(planner);
        assertEquals("Choose a start", screen.subtitleView.getText().toString());
        assertEquals("Location is off", screen.stateLayout.titleText.getText().toString());

        // the from row opens the address lookup for the from side; offline, the plan waits for a retry
        ConnectivityManager network = (ConnectivityManager) planner.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored once the offline state has been
        // checked.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the planner treats the device as offline, so the pick below
        // cannot start a plan.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.firstRow.performClick();
        // peek leaves the lookup intent queued, so pick can still take it as the request it
        // answers.
        assertEquals(1, shadowOf(planner).peekNextStartedActivity().getIntExtra("addressType", -1));
        pick(planner, address("Symphony Hall", 42.3429, -71.0857, 1));
        assertEquals("Symphony Hall", screen.subtitleView.getText().toString());
        assertEquals("No internet connection", screen.stateLayout.titleText.getText().toString());
        // firstButton is the retry action of the offline state; the test clicks it only after the
        // network is back.
        assertEquals(View.VISIBLE, screen.firstButton.getVisibility());
        shadowOf(network).setActiveNetworkInfo(connected);
        screen.firstButton.performClick();
        // no route serves both ends: one itinerary that walks all the way
        assertEquals(List.of(List.of()), itineraryRoutes(screen));

        // the server cannot be reached: ends over a kilometre apart find no trips
        NetworkConfig.apiBaseUrl = System.getProperty("transit.apiBaseUrl");
        // heroImage swaps from and to, which the two assertions after it confirm, and it starts a
        // new plan.
        screen.heroImage.performClick();
        assertEquals("South Station", screen.subtitleView.getText().toString());
        assertEquals("Symphony Hall", screen.bodyView.getText().toString());
        // The state title is polled because the failed request ends asynchronously.
        TestHost.until(() -> screen.stateLayout.titleText.getText().toString().equals("No trips found") ? true : null);
        assertEquals(View.VISIBLE, screen.stateLayout.getRoot().getVisibility());
        // ends closer than a kilometre are a walk
        screen.thirdRow.performClick();
        // Type 2 replaces only the to side, and the new ends are close enough that the planner
        // reports a walk instead of searching.
        pick(planner, address("Faneuil Hall Marketplace", 42.36, -71.0548, 2));
        TestHost.until(() -> screen.stateLayout.titleText.getText().toString().equals("Your destination is close by") ? true : null);
    }

    @Test
    public void locationAllowedFromTheSettingsStateFillsFromAndSearches() {
        NewTripPlannerActivity planner = openPlanner(address("Harvard Square", 42.3734, -71.119, 2));
        DetailScreenBinding screen = screen(planner);
        assertEquals("Choose a start", screen.subtitleView.getText().toString());

        // The location is set before the permission is answered, so the fix exists when the
        // planner first reads it.
        TestHost.setLocation(app, 42.3551, -71.0657);
        // The location-off state's action button starts the permission request, which
        // answerPermissions then grants.
        screen.stateLayout.btnAction.performClick();
        TestHost.answerPermissions(planner, true);
        // Only the first itinerary is checked here; the first test already checks all rows for
        // this pair.
        assertEquals(List.of("Red"), itineraryRoutes(screen).get(0));
        assertEquals("Current location", screen.subtitleView.getText().toString());
    }

    @Test
    public void openedWithNoAddressFromIsTheCurrentLocationAndToIsToBeChosen() {
        TestHost.grantLocation(app);
        TestHost.setLocation(app, 42.3551, -71.0657);
        // Built without an Intent, so there are no address extras. From falls back to the granted
        // location and to stays unchosen.
        DetailScreenBinding screen = screen(Robolectric.buildActivity(NewTripPlannerActivity.class).setup().get());
        assertEquals("Current location", screen.subtitleView.getText().toString());
        assertEquals("Choose a destination", screen.bodyView.getText().toString());
    }

    @Test
    public void timeStepsAndTheDateTimeDialogSetWhenTheTripDepartsOrArrives() {
        TestHost.grantLocation(app);
        TestHost.setLocation(app, 42.3551, -71.0657);
        NewTripPlannerActivity planner = openPlanner(address("Harvard Square", 42.3734, -71.119, 2));
        DetailScreenBinding screen = screen(planner);
        // The first answer must land before the time buttons are used, so that each later wait
        // sees a fresh list.
        itineraryRoutes(screen);

        // earlier than now is not planned: the time stays now and the button turns off
        screen.secondButton.performClick();
        // secondButton is disabled because the departure time cannot go earlier than now.
        assertFalse(screen.secondButton.isEnabled());
        assertEquals("Leave now", screen.fourthButton.getText().toString());
        // later departs a quarter of an hour from now and turns earlier back on
        SimpleDateFormat clock = new SimpleDateFormat("h:mm a", Locale.getDefault());
        // The expected time is formatted both before and after the click, so a minute boundary in
        // between still matches. For example, 10:14:59 gives "10:29 AM" and 10:15:00 gives "10:30
        // AM"; either one is accepted.
        String later = clock.format(new Date(System.currentTimeMillis() + 15 * 60000));
        screen.thirdButton.performClick();
        String laterAfter = clock.format(new Date(System.currentTimeMillis() + 15 * 60000));
        String shown = screen.fourthButton.getText().toString();
        assertTrue(shown, shown.startsWith("Depart at ") && (shown.endsWith(later) || shown.endsWith(laterAfter)));
        assertTrue(screen.secondButton.isEnabled());
        // closeIcon appears only while a time other than now is set; the reset below hides it
        // again as INVISIBLE.
        assertEquals(View.VISIBLE, screen.closeIcon.getVisibility());
        // The plan for the later time is awaited before resetting, so answers from the two changes
        // do not mix.
        itineraryRoutes(screen);
        // the reset goes back to now
        screen.closeIcon.performClick();
        assertEquals("Leave now", screen.fourthButton.getText().toString());
        assertEquals(View.INVISIBLE, screen.closeIcon.getVisibility());
        itineraryRoutes(screen);

        // arrive by tomorrow noon: every trip ends by then
        screen.fourthButton.performClick();
        // The date-time dialog is the latest dialog the click showed; its picker and spinners are
        // set directly.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(12);
        picker.setCurrentMinute(0);
        ((Spinner) dialog.findViewById(R.id.startSpinner)).setSelection(1);
        // Idling delivers the first spinner's selection callback before the second spinner is
        // changed.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.endSpinner)).setSelection(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work reach the button label and start the new plan
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The label reads "Arrive by <day>, 12:00 PM"; only its start and end are checked.
        assertTrue(screen.fourthButton.getText().toString(), screen.fourthButton.getText().toString().startsWith("Arrive by "));
        assertTrue(screen.fourthButton.getText().toString(), screen.fourthButton.getText().toString().endsWith(", 12:00 PM"));
        // Every itinerary must start in the morning and end in the morning or exactly at 12:00 PM,
        // so none ends after the chosen noon.
        for (String[] trip : itineraryTimes(screen)) {
            assertTrue(trip[0], trip[0].endsWith("AM"));
            assertTrue(trip[1], trip[1].endsWith("AM") || trip[1].equals("12:00 PM"));
        }
    }
}
