/*
 * Runs one itinerary's live tracking as a long-lived WorkManager job. doWork runs on the worker
 * thread: it loads the itinerary, seeds a starting location, then loops between one remaining-time
 * request and a timed wait on the finished latch. Location fixes and server answers arrive on the
 * main thread. They share lastLocation and the latch with the loop: the fix callback releases the
 * latch on arrival, and the answer callback updates progress, speech and the notification. The
 * first notification also promotes the work to the foreground. onStopped releases the same latch,
 * after which doWork tears down location and speech and cancels the notification.
 */
package com.mellavio.myttc.old.Background;

import app.location.LocationUpdater;
import app.prefs.NotificationChannelFactory;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Service.NotificationDismiss;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Model.CalculateTripRemainingTimeResponse;
import com.mellavio.transitprediction.Model.Request.CalculateTripRemainingTimeRequest;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;
import com.mellavio.transitprediction.TripPlanner.Model.TripPlace;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Follows a tracked trip: every longRefreshIntervalMs it asks the server how long the trip still takes
 * from the rider's last location, keeps the arrival time in a foreground notification and
 * publishes it as progress ("arriveBy", "inTransit") for the trip screen. It ends when the rider
 * reaches the trip's end place, or when the work is stopped (stop button, dismiss action).
 */
public class TripTrackWorker extends Worker {
    private static final String TAG = "TripTrackWorker";
    /**
     * A fixed id, so every update replaces the same notification and the cancel at the end of
     * doWork removes it.
     */
    private final int NOTIFICATION_ID = 503;
    /**
     * Serves both as the channel's id and as its visible name.
     */
    private final String CHANNEL_ID = "TripTracking";
    // Within this many metres of the end place the trip counts as finished.
    private static final float ARRIVAL_RADIUS = 100;

    /**
     * Read from the input data set by UiHelper.scheduleTripTracking; a request without it reads 0.
     */
    private final long itineraryId;
    private final NotificationManager notificationManager;
    /**
     * Posts the creation and teardown of LocationUpdater and TextToSpeech to the main thread, away
     * from doWork's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Released when the trip ends or the work stops; doWork waits on it between polls.
    private final CountDownLatch finished = new CountDownLatch(1);
    private ItineraryVM itineraryVM;
    /**
     * Written on the main thread by onLocationChanged and read on the worker thread by
     * requestRemainingTime, hence volatile.
     */
    private volatile Location lastLocation;
    private LocationUpdater locationUpdater;
    private TextToSpeech tts;
    /**
     * The last arrival time handled, so an unchanged time is not spoken again.
     */
    private String lastArrival;
    /**
     * Set only in showNotification, so it flips to true once and every later notification goes
     * through notify.
     */
    private boolean foregroundStarted = false;

    public TripTrackWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        itineraryId = workerParams.getInputData().getLong(MyIntent.itineraryId, 0);
    }

    /**
     * The unique work name of one itinerary's tracker, under which it is enqueued and observed.
     */
    public static String uniqueWorkName(long itineraryId) {
        // Itinerary 42 gives "TripTrackWorker_42". The scheduler enqueues under this name, so each
        // itinerary has at most one tracker.
        return TAG + "_" + itineraryId;
    }

    @NonNull
    @Override
    public Result doWork() {
        itineraryVM = App.getDatabase(getApplicationContext()).getItinerary(itineraryId);
        // No stored itinerary for the id means nothing to track, so failure ends the work before
        // any location or notification is set up.
        if (itineraryVM == null)
            return Result.failure();
        // Until the first fix, the last position the app saved stands for the rider's; with none
        // saved, the trip's start.
        Location saved = new Location("saved");
        saved.setLatitude(Double.parseDouble(AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.LAST_LATITUDE, String.valueOf(itineraryVM.getFromAddress().getLat()))));
        saved.setLongitude(Double.parseDouble(AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.LAST_LONGITUDE, String.valueOf(itineraryVM.getFromAddress().getLon()))));
        // Set before the first request, which reads lastLocation straight away and must not see
        // null.
        lastLocation = saved;
        // Location updates and the server's answers are delivered on the main thread.
        mainHandler.post(this::startLocationUpdates);
        try {
            do {
                // The first request goes out at once. After that, await returns false on each
                // timeout, so the loop polls again, and returns true once the latch is released,
                // which ends the loop.
                requestRemainingTime();
            } while (!finished.await(NetworkConfig.longRefreshIntervalMs, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            // An interrupted wait also leaves the loop and falls through to the same cleanup.
            ErrorLogger.logException(TAG, e);
        }
        // Teardown goes to the main thread, where the updater and the speech engine were created.
        mainHandler.post(this::stopLocationUpdates);
        // Removes the ongoing notification posted under the shared id.
        notificationManager.cancel(NOTIFICATION_ID);
        // Success is returned whether the trip ended by arrival, by a stop or by an interrupt.
        return Result.success();
    }

    private void startLocationUpdates() {
        try {
            // The engine starts up asynchronously; onTtsInitialized sets the language once it is
            // ready.
            tts = new TextToSpeech(getApplicationContext(), this::onTtsInitialized);
            locationUpdater = new LocationUpdater(getApplicationContext(), this::onLocationChanged);
        } catch (Exception e) {
            ErrorLogger.logException(TAG, e);
        }
    }

    private void stopLocationUpdates() {
        try {
            // Either may still be null if startLocationUpdates failed or has not run yet.
            if (locationUpdater != null)
                locationUpdater.stopLocationUpdates();
            if (tts != null)
                tts.shutdown();
        } catch (Exception e) {
            ErrorLogger.logException(TAG, e);
        }
    }

    private void onTtsInitialized(int status) {
        // With ERROR status the engine's language is left unset.
        if (tts != null && status != TextToSpeech.ERROR)
            tts.setLanguage(Locale.getDefault());
    }

    private void onLocationChanged(Location location) {
        if (location == null)
            return;
        // Every fix is kept for the next poll, before the arrival check.
        lastLocation = location;
        TripPlace end = itineraryVM.getToAddress();
        Location endLocation = new Location("end");
        endLocation.setLatitude(end.getLat());
        endLocation.setLongitude(end.getLon());
        // Straight-line distance in metres: a fix 80 m from the end place finishes the trip, a fix
        // 150 m away does not.
        if (location.distanceTo(endLocation) <= ARRIVAL_RADIUS)
            finished.countDown();
    }

    private void requestRemainingTime() {
        // Read once into a local, so latitude and longitude come from the same fix.
        Location location = lastLocation;
        CalculateTripRemainingTimeRequest request = new CalculateTripRemainingTimeRequest(itineraryVM.getItinerary(), location.getLatitude(), location.getLongitude());
        // Returns at once; the answer or the error arrives later on a callback, not within this
        // poll.
        new TransitApi(getApplicationContext()).calculateTripRemainingTime(request,
                response -> onRemainingTime((CalculateTripRemainingTimeResponse) response), TripTrackWorker::onRequestError);
    }

    /**
     * Errors are ignored; the next poll asks again.
     */
    private static void onRequestError(VolleyError error) {
    }

    private void onRemainingTime(CalculateTripRemainingTimeResponse response) {
        try {
            // An answer that lands after the latch is released is dropped, so no notification
            // reappears after doWork cancels it.
            if (response == null || finished.getCount() == 0)
                return;
            // Progress is what observers of the unique work see; arriveBy may be null if the
            // server sends none.
            setProgressAsync(new Data.Builder()
                    .putString("arriveBy", response.getArriveBy())
                    .putBoolean("inTransit", response.isInTransit())
                    .build());
            String text = getApplicationContext().getString(R.string.arriving_by_notif_add, response.getArriveBy());
            // A new arrival time is spoken when the trip screen's voice toggle is on.
            if (response.getArriveBy() != null && !response.getArriveBy().equals(lastArrival)
                    && AppPreferences.getBooleanFlagOr(getApplicationContext(), AppPreferences.PrefKey.TRIP_TRACKING_VOICE, true)
                    && tts != null)
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TAG);
            // Updated even when voice is off, so turning voice on later speaks only the next
            // change.
            lastArrival = response.getArriveBy();
            showNotification(text);
        } catch (Exception e) {
            ErrorLogger.logException(TAG, e);
        }
    }

    private void showNotification(String text) {
        final Context context = getApplicationContext();
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= 26) {
            // Re-creating a channel with an existing id leaves its settings unchanged.
            final NotificationChannel channel = NotificationChannelFactory.createNotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        // The notification opens the trip screen of this itinerary (MainActivity forwards it).
        final Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction("showTripDetail");
        notificationIntent.putExtra(MyIntent.showTripDetail, true);
        // A PendingIntent is matched by action and target, not by extras, so FLAG_UPDATE_CURRENT
        // writes this itinerary's id into the one already registered.
        notificationIntent.putExtra(MyIntent.itineraryId, itineraryId);

        final Intent stopIntent = new Intent(context, NotificationDismiss.class);
        stopIntent.putExtra(MyIntent.killTripTracker, 1);
        stopIntent.setAction("killTripTracker");

        // Activity and broadcast PendingIntents are kept apart, so both can use request code 1. A
        // mutability flag is required from Android 12.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setOnlyAlertOnce keeps each poll's update silent, and setOngoing stops the user from
        // swiping the notification away.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(context.getString(R.string.trip_tracking_notification_title, itineraryVM.getToAddress().getAddress()))
                .setContentText(text)
                .setColor(context.getResources().getColor(R.color.notification_color))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .addAction(android.R.drawable.ic_delete, context.getString(R.string.dismiss), stopPendingIntent);

        // The first notification promotes the worker to the foreground, so it may run for the
        // whole trip; later ones update the same id.
        if (foregroundStarted)
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        else {
            // From API 34 the foreground info carries a service type, and special use is the type
            // given here.
            setForegroundAsync((Build.VERSION.SDK_INT >= 34) ?
                    new ForegroundInfo(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE) :
                    new ForegroundInfo(NOTIFICATION_ID, builder.build()));
            foregroundStarted = true;
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Releases doWork's wait at once, so cleanup runs without waiting out the refresh
        // interval.
        finished.countDown();
    }
}
