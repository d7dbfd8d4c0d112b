/*
 * Tests the arrivals screen for real stops fetched from the test server, and the reminder worker
 * that the screen schedules. Setup waits for the app's device token, then fetches the city, stores
 * it and saves it as the chosen city before any screen opens. answer turns each callback-style
 * TransitApi call into a blocking value. open builds the screen's Intent through UiHelper from a
 * throwaway host activity and starts it through launch, which records each controller in OPENED so
 * that closeScreens can destroy every screen after the test. The reminder tests run WorkManager's
 * foreground service by hand and read each work's input from WorkManager's database on a
 * background thread.
 */
package com.mellavio.myttc.old.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.foreground.SystemForegroundService;

import com.android.volley.Response;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Background.VehicleAlarmWorker;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Server.TransitApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The arrivals of a stop, opened as the nearby list opens it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PredictionActivityTest {

    private App app;
    private TransitApi api;

    @Before
    public void startTheAppAfterSetup() {
        // The server must be up before the app is obtained, because the app registers the device
        // during its onCreate.
        TestHost.startServer();
        app = (App) RuntimeEnvironment.getApplication();
        // the App registers the device in onCreate; the setup then stores the city and its agencies
        TestHost.until(() -> AppPreferences.getString2(app, AppPreferences.PrefKey.TOKEN).isEmpty() ? null : true);
        api = new TransitApi(app);
        // The city's routes come from the same server the screens use, so the stops fetched later
        // exist in the stored city.
        City city = answer((ok, error) -> api.fetchCityRoutes("Boston", "Massachusetts", "US", ok, error));
        // insertCity must report success; a failure here would leave the screens without agency
        // data.
        assertTrue(App.getTransitDatabase(app).insertCity(city));
        AppPreferences.saveCity(app, city, false);
    }

    @SuppressWarnings("unchecked")
    public static <T> T answer(BiConsumer<Response.Listener, Response.ErrorListener> call) {
        // The success listener stores the response, and the error listener fails the test at once
        // instead of waiting.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(result::set, error -> fail("Error answer: " + error));
        // Polling result::get keeps waiting while nothing has arrived. The unchecked cast means a
        // wrong T only fails where the caller uses the value.
        return (T) TestHost.until(result::get);
    }

    /** The nearby list's row of a stop for one route, as the list hands it to the arrivals screen. */
    static Stop nearbyStop(TransitApi api, double lat, double lon, String agency, String stopId, String route) {
        // The nearby list holds one entry for each stop and route pair, so both fields must match
        // to find the row the list would open.
        List<Stop> stops = answer((ok, error) -> api.fetchNearbyStops(lat, lon, agency, false, ok, error));
        for (Stop stop : stops)
            if (stop.getStop_id().equals(stopId) && stop.getRoute().equals(route))
                return stop;
        // Failing with the stop and route named makes a changed server dataset easy to spot.
        throw new AssertionError("no " + stopId + " " + route);
    }

    /** Screens a test opened: closed after it, so that their refresh timers stop. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and visible, so the screen starts loading just as a
        // shown screen would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : OPENED)
            controller.pause().stop().destroy();
        OPENED.clear();
    }

    /** Opens the arrivals screen with the Intent the app builds and waits for its first rows. */
    static PredictionActivity open(Stop stop) {
        // A bare host activity lets UiHelper build the real Intent. Robolectric records the intent
        // instead of starting the screen, and launch then starts it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openPredictionScreen(host, stop);
        PredictionActivity activity = launch(PredictionActivity.class, shadowOf(host).getNextStartedActivity());
        // open returns only once the list has at least one row, the first answer or the agency
        // row.
        TestHost.until(() -> rows(activity).isEmpty() ? null : true);
        return activity;
    }

    /** The rows the arrivals list shows, laid out as on a phone screen. */
    static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.itemList);
        // A RecyclerView attaches no children until it has been measured and laid out. This fixed
        // 1080 by 4000 size gives enough room for every row the tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view has no such id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Route badge, destination and minutes of each arrival row. */
    private static void assertRowsShow(List<Prediction> expected, List<View> rows) {
        // one row an arrival, then the agency row
        assertEquals(expected.size() + 1, rows.size());
        for (int i = 0; i < expected.size(); i++) {
            Prediction p = expected.get(i);
            View row = rows.get(i);
            assertEquals(p.getBranch(), text(row, R.id.firstText));
            assertEquals(p.getFancyTowards(), text(row, R.id.valueThree));
            // the screen asked a moment before this test did; an hour or more away reads "4h 05"
            String shown = text(row, R.id.valueOne);
            // Only the first minute value is compared, because that is the one the row shows.
            int next = p.getMinutes().get(0);
            // The screen fetched slightly earlier than this test, so its value can be one minute
            // more than the test's. If the test sees 4, the row may read the format of 4 or of 5.
            assertTrue(shown + " vs " + p.getMinutes(), shown.equals(UiHelper.formatDuration(next)) || shown.equals(UiHelper.formatDuration(next + 1)));
            // Every arrival row shows its action button; the agency row is outside this loop.
            assertEquals(View.VISIBLE, row.findViewById(R.id.actionButton).getVisibility());
        }
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void clickItem(ListView list, int position) {
        // performItemClick needs a row view, so the adapter builds one for the position, and the
        // position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void anMbtaStopShowsItsArrivalsAndItsServiceAlerts() {
        // This stop is served by two routes, Orange and Red; the favourite test relies on the same
        // pair.
        Stop stop = nearbyStop(api, 42.3555, -71.0602, "mbta", "place-dwnxg", "Orange");
        PredictionActivity activity = open(stop);
        // Fetched after open so that the test compares against an answer at least as fresh as the
        // one the screen shows.
        List<Prediction> expected = answer((ok, error) -> api.fetchStopPredictions(stop, false, false, ok, error));
        List<View> rows = rows(activity);
        assertRowsShow(expected, rows);
        assertEquals("Orange", text(rows.get(0), R.id.firstText));
        // the agency row in the agency's colours
        TextView agency = rows.get(rows.size() - 1).findViewById(R.id.messageText);
        assertEquals("MBTA", agency.getText().toString());
        // The agency row's background is a GradientDrawable, and its fill colour is compared with
        // the expected ARGB value.
        assertEquals(0xFF003DA5, ((GradientDrawable) agency.getBackground()).getColor().getDefaultColor());

        // the agency has route alerts: the Red line's shows on its rows and behind the alert button
        View alertButton = activity.findViewById(R.id.loadingPanel);
        // Alerts arrive after the arrivals, so the button is polled until it becomes visible.
        TestHost.until(() -> alertButton.getVisibility() == View.VISIBLE ? true : null);
        // Rows are read again because showing the alerts rebinds them with the alert icon.
        rows = rows(activity);
        for (int i = 0; i < expected.size(); i++)
            assertEquals(expected.get(i).getRoute().equals("Red") ? View.VISIBLE : View.GONE,
                    rows.get(i).findViewById(R.id.rowImageThree).getVisibility());
        alertButton.performClick();
        // The alert button starts CommonActivity with the alerts as a parcelable list extra.
        Intent alerts = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals("Red Line delays", ((com.mellavio.transitprediction.Database.Model.Alert)
                alerts.getParcelableArrayListExtra(MyIntent.alerts).get(0)).getTitle());

        // the menu plans a trip from here
        shadowOf(activity).clickMenuItem(R.id.action_trip_from);
        // The menu action opens the planner with the stop as an address extra. Type 1 fills the
        // planner's from side.
        Intent planner = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTripPlannerActivity.class.getName(), planner.getComponent().getClassName());
        SavedAddress from = UiHelper.readAddressExtras(planner);
        assertEquals("Downtown Crossing", from.getTitle());
        assertEquals(1, from.getAddressType());
    }

    @Test
    public void aTtcStopShowsTheLegacyFeedsArrivalsAndSpeaksItsRoute() {
        // This stop's answer comes from the legacy feed, which the layout value 0 below
        // identifies.
        Stop stop = nearbyStop(api, 43.6453, -79.3954, "ttc", "14261", "504");
        PredictionActivity activity = open(stop);
        // data source 0: the gzipped XML feed answers first
        List<Prediction> expected = answer((ok, error) -> api.fetchStopPredictions(stop, true, false, ok, error));
        // Layout 0 marks an answer from the legacy feed; the later rows must still render it.
        assertEquals(0, expected.get(0).getLayout());
        List<View> rows = rows(activity);
        assertRowsShow(expected, rows);
        assertEquals("East to Broadview Station", text(rows.get(0), R.id.valueThree));
        assertEquals("TTC", text(rows.get(rows.size() - 1), R.id.messageText));

        // the voice clue is on by default: the stop's route is spoken once
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        // Only the route and the fixed prefix are checked, because the minutes change from run to
        // run.
        assertTrue(spoken, spoken.startsWith("504 arriving in "));
        activity.findViewById(R.id.listSecondButton).performClick();
        // One click turns the voice clue off; both the button state and the stored preference must
        // show it.
        assertFalse(activity.findViewById(R.id.listSecondButton).isSelected());
        // The default true is used only when the preference is absent, so false proves that the
        // click stored the off setting.
        assertFalse(AppPreferences.getBooleanFlagOr(app, AppPreferences.PrefKey.PREDICTION_VOICE_CLUE, true));

        // leaving the screen shuts its speech engine down
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // closeScreens destroys the screen and clears OPENED, so the screen opened below becomes
        // OPENED.get(0).
        closeScreens();
        // isShutdown on the kept engine shows that destroying the screen released its speech
        // engine.
        assertTrue(shadowOf(engine).isShutdown());

        // voice turned on where it was off speaks on the next load, here on return to the screen
        open(stop).findViewById(R.id.listSecondButton).performClick();
        // Pausing and resuming the reopened screen makes it load again; the voice turned on by the
        // click must speak on that load.
        OPENED.get(0).pause().resume();
        // Returns null until a new engine exists and has spoken. The old engine is excluded
        // because it spoke earlier in this test.
        TestHost.until(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() == engine ? null
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void theFavouriteToggleStoresTheChosenBranchAndRemovesTheStop() {
        Stop stop = nearbyStop(api, 42.3555, -71.0602, "mbta", "place-dwnxg", "Orange");
        // the favourites outlive a test: start without this stop's
        App.getDatabase(app).removeFavoriteStop(stop);
        PredictionActivity activity = open(stop);
        View favourite = activity.findViewById(R.id.listFirstButton);
        // With no stored favourite, the button starts unselected.
        assertFalse(favourite.isSelected());

        // two lines stop here: the rider picks the branch to keep
        favourite.performClick();
        // With two routes at the stop, the click shows a list dialog instead of saving at once.
        AlertDialog branches = (AlertDialog) latestDialog();
        ListView names = branches.getListView();
        assertEquals(List.of("Orange", "Red"), List.of(names.getAdapter().getItem(0), names.getAdapter().getItem(1)));
        // Index 1 is "Red" in the order asserted above, so only that route should be stored.
        clickItem(names, 1);
        assertTrue(favourite.isSelected());
        // The favourite is stored under the chosen branch and not under the route the screen was
        // opened for.
        assertEquals(List.of("Red"), favouriteRoutes(stop));

        // A second click removes the stop with no dialog, and every route row for it is gone.
        favourite.performClick();
        assertFalse(favourite.isSelected());
        assertEquals(List.of(), favouriteRoutes(stop));
    }

    private List<String> favouriteRoutes(Stop stop) {
        List<String> routes = new ArrayList<>();
        // The query reads the favorites table directly, matching the tag column to the stop id and
        // the agency column to the stop's agency; try-with-resources closes the cursor.
        try (Cursor c = ((SQLiteOpenHelper) App.getDatabase(app)).getReadableDatabase()
                .rawQuery("select route from favorites where tag=? and agency=?", new String[]{stop.getStop_id(), stop.getAgency()})) {
            while (c.moveToNext()) routes.add(c.getString(0));
        }
        // Routes come back in cursor order; an empty list means nothing is stored for this stop.
        return routes;
    }

    @Test
    public void aStopTheServerDoesNotKnowShowsTheOfflineState() {
        Stop stop = nearbyStop(api, 42.3555, -71.0602, "mbta", "place-dwnxg", "Orange");
        // An id the server does not know makes the fetch fail. Only the id and code are changed;
        // the other stop fields come from the real row.
        stop.setStop_id("no-such-stop");
        stop.setStop_code("0");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openPredictionScreen(host, stop);
        PredictionActivity activity = launch(PredictionActivity.class, shadowOf(host).getNextStartedActivity());
        View state = activity.findViewById(R.id.stateLayout);
        // The list is INVISIBLE rather than GONE while the state layout shows; both conditions
        // must hold at once.
        TestHost.until(() -> state.getVisibility() == View.VISIBLE && activity.findViewById(R.id.itemList).getVisibility() == View.INVISIBLE ? true : null);
        assertEquals(app.getString(R.string.state_offline_title), text(state, R.id.buttonTitleText));
    }

    // ---- the arrival reminder

    private ServiceController<SystemForegroundService> foregroundService;

    /** Does the device's part for a worker's foreground request: runs WorkManager's foreground service. */
    private Notification notification(int id) {
        // The manager is read each time the wait asks, so a notification posted later is still
        // found.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return TestHost.until(() -> {
            Intent intent;
            // Drains every service start that the app recorded since the last poll, skipping any
            // that are not WorkManager's foreground service.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (!intent.getComponent().getClassName().equals(SystemForegroundService.class.getName()))
                    continue;
                // The service is created once and kept, so later foreground requests reach the
                // same instance just as on a device.
                if (foregroundService == null)
                    foregroundService = Robolectric.buildService(SystemForegroundService.class, intent).create();
                // startCommand delivers the intent with flags 0 and start id 1, and the service
                // then posts the worker's notification.
                foregroundService.withIntent(intent).startCommand(0, 1);
            }
            // A null result keeps the wait going until the notification with this id is posted.
            return shadowOf(manager).getNotification(id);
        });
    }

    private static String minutesText(Notification notification) {
        // The RemoteViews are inflated against the application so that the minutes text can be
        // read like a normal view.
        return text(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), R.id.minutes);
    }

    /** The input a work was enqueued with; WorkManager's database answers off the main thread only. */
    private Data input(WorkInfo info) throws Exception {
        // The lookup runs on the common pool because the work database does not answer on the main
        // thread, and get() blocks until it returns.
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(info.getId().toString()).input).get();
    }

    private WorkInfo.State state(Data input) throws Exception {
        // Works are matched by the whole input Data, so a second enqueued work with different
        // input is told apart from the first.
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("VehicleAlarmWorker").get())
            if (input(info).equals(input))
                return info.getState();
        // Null means no work with this input was found; awaitState treats that as not yet in the
        // expected state.
        return null;
    }

    private void awaitState(Data input, WorkInfo.State expected) {
        TestHost.until(() -> {
            try {
                // Checked exceptions from the database lookup become an AssertionError, because
                // the wait's supplier cannot throw them.
                return state(input) == expected ? true : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aReminderRunsTheWorkerWhoseNotificationCountsDownAndDismissCancelsIt() throws Exception {
        // Content providers are started for this test so that WorkManager can be obtained below.
        TestHost.startProviders();
        Stop stop = nearbyStop(api, 42.3555, -71.0602, "mbta", "place-dwnxg", "Orange");
        PredictionActivity activity = open(stop);
        View row = rows(activity).get(0);
        // Clicking an arrival row opens the dialog that lists the upcoming minutes for it.
        row.performClick();
        AlertDialog minutesDialog = (AlertDialog) latestDialog();
        ListView minutes = minutesDialog.findViewById(R.id.listView);
        // the first arrival's vehicle line tells how full it is as the row's icon does (in rush hours)
        String vehicle = text(minutes.getAdapter().getView(0, null, minutes), R.id.vehicleText);
        ImageView crowd = row.findViewById(R.id.imageFour);
        // The crowd check only applies when the row shows a crowd icon. The icon's resource
        // decides which of three strings the vehicle line must end with.
        if (crowd.getVisibility() == View.VISIBLE) {
            int icon = shadowOf(crowd.getDrawable()).getCreatedFromResId();
            assertTrue(vehicle, vehicle.endsWith(app.getString(icon == R.drawable.ic_crowded ? R.string.crowd_standing_only
                    : icon == R.drawable.ic_comfortable ? R.string.crowd_few_seats : R.string.crowd_many_seats)));
        }
        // An arrival at 1 minute or less would already be inside the 1-minute reminder, so the
        // next one is used. For example, [1, 7] gives position 1 and eta 7, while [3, 9] gives
        // position 0 and eta 3.
        int position = ((Integer) minutes.getAdapter().getItem(0)) > 1 ? 0 : 1;
        int eta = (Integer) minutes.getAdapter().getItem(position);

        // notifications are off: the rider is sent to their settings instead
        clickItem(minutes, position);
        // Without the notification permission, the click shows the dialog whose title asks the
        // rider to allow notifications.
        assertEquals(app.getString(R.string.dialog_notification_title), text(latestDialog().getWindow().getDecorView(), R.id.alertTitle));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The same item is clicked again after the grant, and this time the reminder dialog
        // appears.
        clickItem(minutes, position);
        AlertDialog reminder = (AlertDialog) latestDialog();
        assertTrue(((TextView) reminder.findViewById(R.id.summary)).getText().toString().startsWith("Remind me 1 min before"));
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's enqueue reach WorkManager before the works are listed.
        shadowOf(Looper.getMainLooper()).idle();

        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag("VehicleAlarmWorker").get();
        // Exactly one work must exist, so the earlier denied click enqueued nothing.
        assertEquals(1, works.size());
        Data input = input(works.get(0));
        assertEquals(1, input.getInt("remindBefore", 0));
        // serviceEnd holds the chosen arrival's minutes as listed in the dialog.
        assertEquals(eta, input.getInt("serviceEnd", 0));
        assertEquals("Orange", input.getString("routeShortName"));

        // the worker's first poll: the chosen trip is marked among the route's arrivals
        Notification countdown = notification(501);
        // The chosen trip is shown as "[ n ]" among the route's minutes. For example, "3 [ 7 ] 12"
        // yields 7.
        Matcher marked = Pattern.compile("\\[ (\\d+) \\]").matcher(minutesText(countdown));
        assertTrue(minutesText(countdown), marked.find());
        int left = Integer.parseInt(marked.group(1));
        // A minute may pass between the dialog and the worker's poll, so eta - 1 is also accepted.
        assertTrue(left + " vs " + eta, left == eta || left == eta - 1);
        assertEquals(WorkInfo.State.RUNNING, state(input));

        // its dismiss action reaches NotificationDismiss, which cancels the work
        countdown.actions[0].actionIntent.send();
        // The cancel happens asynchronously through the dismiss path, so the work state is polled.
        awaitState(input, WorkInfo.State.CANCELLED);
        // The countdown notification is removed along with the work.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(501));

        // once the trip is within the chosen minutes, the worker speaks, posts the alert and ends
        Data within = new Data.Builder().putAll(input).putInt("remindBefore", eta).build();
        // The tag must be "VehicleAlarmWorker", because state() searches only works with that tag.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(VehicleAlarmWorker.class)
                .setInputData(within).addTag("VehicleAlarmWorker").build());
        Notification alert = notification(502);
        assertTrue(minutesText(alert), minutesText(alert).startsWith("Arriving in "));
        // The worker ends with SUCCEEDED after alerting, unlike the countdown work, which ran
        // until it was cancelled.
        awaitState(within, WorkInfo.State.SUCCEEDED);
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("Orange is arriving in "));
        // a tap on it opens the stop's arrivals from the main screen
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasExtra("showPrediction"));
        // The stop sent with the tap is read back with the same UiHelper extras the app uses.
        assertEquals("place-dwnxg", UiHelper.readStopExtras(tap).getStop_id());
    }
}
