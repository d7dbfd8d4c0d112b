/*
 * Tracks one vehicle trip at a stop and raises an alert when it gets close, running as background
 * WorkManager work. The constructor rebuilds an Alarm and a Stop from the work's input data.
 * doWork starts a Timer whose task fetches predictions at once and then on a fixed interval. Each
 * result updates a foreground notification with the minutes left and may speak them. Once the
 * tracked trip is within remindBefore minutes, a separate alert notification is posted, and the
 * volatile running flag is cleared so doWork returns; onStopped clears that flag when the work is
 * cancelled.
 */
package com.mellavio.myttc.old.Background;

import app.prefs.NotificationChannelFactory;
import compat.NotificationPrefs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Service.NotificationDismiss;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Alarm;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Server.TransitApi;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the polling state that doWork, the prediction callback and onStopped share.
 */
public class VehicleAlarmWorker extends Worker {
    /**
     * Built once in the constructor; its trip id picks the vehicle to track, and remindBefore is
     * the minute threshold that fires the alert.
     */
    private final Alarm alarm;
    /**
     * Starts at 0 and holds the last minutes value seen, so a spoken update happens only when the
     * reading changes between polls.
     */
    int lastMinutesShown;
    private final NotificationManager notificationManager;
    /**
     * Volatile because showNotification and onStopped write it while the doWork loop keeps reading
     * it.
     */
    private volatile boolean running = true;
    /**
     * Id of the progress notification shown while tracking; the alert path cancels it before
     * posting under the alert id.
     */
    private final int FOREGROUND_NOTIFICATION_ID = 501;
    private final int ALERT_NOTIFICATION_ID = 502;
    /**
     * Stays null until the first pass of the doWork loop creates it.
     */
    private Timer timer;
    private final Stop stop;
    private TextToSpeech tts;
    /**
     * False until the first progress update promotes the work to the foreground; later updates
     * just re-notify under the same id.
     */
    private boolean foregroundStarted = false;
    /**
     * Used as both the channel id and its visible name.
     */
    private final String CHANNEL_ID = "Alarm";

    /**
     * Keys missing from the input data fall back to the given defaults for numbers and booleans,
     * and to null for strings. Speech is set up here so the engine can finish starting before the
     * first message.
     */
    public VehicleAlarmWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarm = new Alarm();
        alarm.setRemindBefore(workerParams.getInputData().getInt("remindBefore", 0));
        alarm.setTrip_id(workerParams.getInputData().getString("trip"));
        alarm.setVoice(workerParams.getInputData().getBoolean("voice", false));
        alarm.setServiceEndTime(workerParams.getInputData().getInt("serviceEnd", 0));
        stop = new Stop();
        stop.setAgency(workerParams.getInputData().getString("agency"));
        stop.setStop_id(workerParams.getInputData().getString("stopId"));
        stop.setStop_code(workerParams.getInputData().getString("stopCode"));
        stop.setStop_name(workerParams.getInputData().getString("stopName"));
        stop.setRoute(workerParams.getInputData().getString("routeShortName"));
        stop.setRouteType(workerParams.getInputData().getInt("routeType", 3));
        stop.setRouteTitle(workerParams.getInputData().getString("routeLongName"));
        stop.setRouteBranch(workerParams.getInputData().getString("routeBranch"));
        stop.setRoute_color(workerParams.getInputData().getString("routeColor"));
        stop.setRoute_text_color(workerParams.getInputData().getString("routeTextColor"));
        stop.setAgency_color(workerParams.getInputData().getString("agencyColor"));
        stop.setAgency_text_color(workerParams.getInputData().getString("agencyTextColor"));
        stop.setDirection_id(workerParams.getInputData().getInt("directionId", 0));
        stop.setTowards(workerParams.getInputData().getString("towards"));
        stop.setFancyTowards(workerParams.getInputData().getString("fancyTowards"));
        stop.setStop_lat(workerParams.getInputData().getDouble("lat", 0.0));
        stop.setStop_lon(workerParams.getInputData().getDouble("lon", 0.0));
        initTts();
    }

    /**
     * Engine setup runs asynchronously; if construction throws, the error is logged, tts stays
     * null, and later speak calls fail into their own catch.
     */
    private void initTts() {
        try {
            tts = new TextToSpeech(getApplicationContext(), this::onTtsInitialized);
        } catch (Exception e) {
            ErrorLogger.logException("VehicleAlarmWorker", e);
        }
    }

    /**
     * Sets the default locale only when the engine reported success.
     */
    private void onTtsInitialized(final int status) {
        try {
            if ((tts != null) && (status != TextToSpeech.ERROR))
                tts.setLanguage(Locale.getDefault());
        } catch (Exception e) {
            ErrorLogger.logException("VehicleAlarmWorker", e);
        }
    }

    /**
     * Builds a new TransitApi on each timer tick; failures go to onFetchError, and the next tick
     * simply tries again.
     */
    private void fetchPredictions() {
        final TransitApi transitApi = new TransitApi(getApplicationContext());
        transitApi.fetchStopPredictions(stop, true, App.serverEnabled,
                response -> handlePredictions((List<Prediction>) response), VehicleAlarmWorker::onFetchError);
    }

    /**
     * Uses only the first prediction whose route and towards match the stop, ignoring case. It
     * returns after that prediction whether or not the trip was found. A null or empty response,
     * or null minutes or trips, skips this poll.
     */
    private void handlePredictions(final List<Prediction> response) {
        try {
            if ((response == null) || (response.isEmpty()))
                return;

            for (final Prediction prediction : response) {
                if (prediction.getRoute() == null)
                    continue;
                if (
                        (prediction.getRoute().equalsIgnoreCase(stop.getRoute())) &&
                                (prediction.getTowards().equalsIgnoreCase(stop.getTowards()))
                ) {
                    if ((prediction.getMinutes() == null) || (prediction.getTrips() == null))
                        return;

                    // tripIndex walks the trips list in step with the minutes list, so entry i of
                    // minutes belongs to trip i.
                    final Iterator<String> tripIterator = prediction.getTrips().iterator();
                    int tripIndex = 0;
                    while (tripIterator.hasNext()) {
                        final String currentTrip = tripIterator.next();
                        if (currentTrip.equalsIgnoreCase(alarm.getTrip_id())) {
                            final int minutesRemaining = prediction.getMinutes().get(tripIndex);
                            // For example, with remindBefore 3, a reading of 2 minutes takes this
                            // alert branch, while 5 minutes takes the progress path below.
                            if (minutesRemaining <= alarm.getRemindBefore()) {
                                speak(buildSpeechText(prediction, tripIndex), true);
                                // Waits four seconds after queuing the speech before posting the
                                // alert, which also stops the loop; an InterruptedException lands
                                // in the catch below.
                                Thread.sleep(4000);
                                showNotification(prediction.getBranch(), buildArrivalText(prediction, tripIndex), true);
                                return;
                            }
                            // If the same minutes come back on several polls, nothing is spoken
                            // again, though the notification is still refreshed below.
                            if (lastMinutesShown != minutesRemaining) {
                                if (shouldNotify(minutesRemaining))
                                    speak(getApplicationContext().getString(R.string.minutes_remaining, minutesRemaining), false);
                                lastMinutesShown = minutesRemaining;
                            }
                            // The progress notification is re-posted on every poll that finds the
                            // trip, even when the minutes have not changed.
                            showNotification(prediction.getBranch(), buildMinutesText(prediction, tripIndex), false);
                            return;
                        }
                        tripIndex++;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException("VehicleAlarmWorker", e);
        }
    }

    /**
     * Errors are dropped; the timer keeps polling at the same rate.
     */
    private static void onFetchError(final VolleyError error) {
    }

    // Announces every minute in the last 5, every 5 minutes up to 20, then every 10 minutes.
    private boolean shouldNotify(final int minutes) {
        // Counts from the alert point, not from arrival: with remindBefore 2, a reading of 17
        // gives 15, which is a multiple of 5, so it is spoken; a reading of 30 gives 28, which is
        // not a multiple of 10, so it stays silent.
        final int alarmTiming = minutes - alarm.getRemindBefore();
        if (alarmTiming <= 5)
            return true;
        else if (alarmTiming <= 20)
            return alarmTiming % 5 == 0;
        else
            return alarmTiming % 10 == 0;
    }

    /**
     * bypass forces speech even when voice is turned off, which the alert uses. QUEUE_FLUSH drops
     * anything still being spoken so only the newest message plays.
     */
    private void speak(final String message, final boolean bypass) {
        try {
            if (alarm.isVoice() || bypass)
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        } catch (final Exception e) {
            ErrorLogger.logException("VehicleAlarmWorker", e);
        }
    }

    /**
     * Lists every predicted minute and brackets the tracked one, so minutes [3, 8, 15] with
     * tripIndex 1 become "3, [ 8 ], 15" in the string resource.
     */
    private String buildMinutesText(final Prediction prediction, final int tripIndex) {
        final StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (final Integer minute : prediction.getMinutes()) {
            if (index != 0)
                stringBuilder.append(", ");
            if (index == tripIndex) {
                stringBuilder.append("[ ");
                stringBuilder.append(minute);
                stringBuilder.append(" ]");
            } else {
                stringBuilder.append(minute);
            }
            index++;
        }
        return getApplicationContext().getString(R.string.all_minutes_remaining, stringBuilder.toString());
    }

    /**
     * Gives the tracked vehicle's minutes and clock time, then the clock times of the vehicles
     * after it. Each later time ends in "*" and is joined with " and ", and the last ends with
     * ".". With minutes [2, 9, 20] and tripIndex 0 the tail reads "<now+9>* and <now+20>*."; if no
     * vehicle follows, the tail is empty.
     */
    private String buildArrivalText(final Prediction prediction, final int tripIndex) {
        final Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MINUTE, prediction.getMinutes().get(tripIndex));
        final StringBuilder stringBuilder = new StringBuilder();
        if (prediction.getMinutes().size() > tripIndex + 1) {
            for (int i = tripIndex + 1; i < prediction.getMinutes().size(); i++) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.MINUTE, prediction.getMinutes().get(i));
                stringBuilder.append(UiHelper.formatTimeAmPm(c.getTime()));
                stringBuilder.append("*");
                if (i == prediction.getMinutes().size() - 1)
                    stringBuilder.append(".");
                else
                    stringBuilder.append(" and ");
            }
        }
        return getApplicationContext().getString(R.string.single_alarm_template, String.valueOf(prediction.getMinutes().get(tripIndex)), UiHelper.formatTimeAmPm(currentDate.getTime()), stringBuilder.toString());
    }

    /**
     * Spoken once, at the alert, with the branch and the minutes left.
     */
    private String buildSpeechText(final Prediction prediction, final int tripIndex) {
        return getApplicationContext().getString(R.string.per_vehicle_speech_text, prediction.getBranch(), prediction.getMinutes().get(tripIndex));
    }

    // Keeps the worker alive while the timer polls predictions; ends once the alert has fired.
    @NonNull
    @Override
    public Result doWork() {
        // The Timer is created only on the first pass. It fetches at once and then every
        // longRefreshIntervalMs. The loop spins until showNotification posts the alert and clears running.
        while (running) {
            // Creating the timer only when it is null means each later pass of the loop schedules
            // nothing new.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        fetchPredictions();
                    }
                }, 0, NetworkConfig.longRefreshIntervalMs);
            }
        }
        // onStopped does not run after a normal end, so the speech engine is released here.
        if (tts != null)
            tts.shutdown();
        // Returned both after the alert fires and after onStopped clears running.
        return Result.success();
    }

    /**
     * Lights and vibration are switched off at channel level. Any failure is logged, so the
     * notification is still built and posted.
     */
    private void createNotificationChannel() {
        try {
            NotificationPrefs.initialize();
            final NotificationChannel channel = NotificationChannelFactory.createNotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        } catch (final Exception e) {
            ErrorLogger.logException("VehicleAlarmWorker", e);
        }
    }

    /**
     * alertFlag chooses between the final alert, which ends the polling, and a progress update,
     * which keeps the work in the foreground.
     */
    private void showNotification(final String branch, final String timeRemaining, final boolean alertFlag) {
        final Context context = getApplicationContext();
        final String dismiss = context.getString(R.string.dismiss);
        // Channels exist only from API 26, so older releases post without one.
        if (Build.VERSION.SDK_INT >= 26)
            createNotificationChannel();
        final Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("showPrediction", "something");
        notificationIntent.setAction("dumme1");
        // Adds the stop's details to the tap intent, so MainActivity receives this stop when
        // opened from the notification.
        UiHelper.putStopExtras(notificationIntent, stop);

        final Intent stopIntent = new Intent(context, NotificationDismiss.class);
        stopIntent.addFlags(0);
        // Passes the progress notification's id along with the dismiss request to
        // NotificationDismiss.
        stopIntent.putExtra("killBusArrivalService", 1);
        stopIntent.putExtra("notificationId", FOREGROUND_NOTIFICATION_ID);
        stopIntent.setAction("dumme2");

        final PendingIntent pendingIntent, stopPendingIntent;
        // From API 31 a PendingIntent must declare whether it is mutable. UPDATE_CURRENT refreshes
        // the extras of the reused request code 0, while CANCEL_CURRENT replaces the dismiss
        // intent on each call.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // The alert uses the expanded layout, which hides the floatingKill view; progress updates
        // use the collapsed layout.
        final RemoteViews contentViews = alertFlag ? buildExpandedViews(branch, timeRemaining) : buildCollapsedViews(timeRemaining);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(contentViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setShowWhen(true)
                .setContentTitle("")
                .setContentIntent(pendingIntent);

        notificationBuilder.setColor(context.getResources().getColor(R.color.notification_color));

        // The alert removes the progress notification and vibrates. It is marked ongoing, and the
        // dismiss broadcast is sent as its delete intent rather than as a button.
        if (alertFlag) {
            notificationManager.cancel(FOREGROUND_NOTIFICATION_ID);
            // The content shows on the lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setDeleteIntent(stopPendingIntent);
            notificationManager.notify(ALERT_NOTIFICATION_ID, notificationBuilder.build());
            // Clearing running lets doWork return, and cancelling the timer stops further fetches.
            // The timer is non-null here because this path is only reached from a fetch the timer
            // started.
            running = false;
            timer.cancel();
        } else {
            // Progress updates carry a Dismiss action that sends the same broadcast as the alert's
            // delete intent.
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.addAction(android.R.drawable.ic_delete, dismiss, stopPendingIntent);
            if (foregroundStarted)
                notificationManager.notify(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build());
            else {
                // The first update promotes the work to the foreground under the progress id. From
                // API 34 a foreground service type must be given, so the special-use type is
                // passed.
                setForegroundAsync((Build.VERSION.SDK_INT >= 34) ?
                        new ForegroundInfo(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build(),
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE) :
                        new ForegroundInfo(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build()));
                foregroundStarted = true;
            }
        }
    }

    /**
     * Fills a rounded rectangle with fillColor, then strokes a one-pixel outline in borderColor
     * whose corner radius is fixed at 16 rather than cornerRadius.
     */
    private Bitmap createRoundedBitmap(int width, int height, int cornerRadius, int fillColor, int borderColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        canvas.drawRoundRect(rect, 16, 16, borderPaint);

        return bitmap;
    }

    /**
     * For route type 1 with a short branch, the badge is a 72-by-72 square with radius 36, which
     * draws a circle. Otherwise it is 60 tall and 24 pixels wide per character plus 24, so branch
     * "504A" gives a badge 120 wide.
     */
    private RemoteViews buildCollapsedViews(String timeRemaining) {
        final String packageName = getApplicationContext().getPackageName();
        final RemoteViews collapsedRemoteView = new RemoteViews(packageName, R.layout.widget_prediction_line_item);
        collapsedRemoteView.setTextViewText(R.id.towardsPred, "");
        collapsedRemoteView.setTextViewText(R.id.shortTitle, stop.getRouteBranch());
        collapsedRemoteView.setTextColor(R.id.shortTitle, UiHelper.parseColor(stop.getRoute_text_color()));

        if ((stop.getRouteType() == 1) && (stop.getRouteBranch().length() <= NetworkConfig.maxRoundBadgeLength)) {
            collapsedRemoteView.setImageViewBitmap(R.id.image, createRoundedBitmap(72, 72, 36, UiHelper.parseColor(stop.getRoute_color()), 0));
        } else {
            collapsedRemoteView.setImageViewBitmap(R.id.image, createRoundedBitmap(24 * (stop.getRouteBranch().length() + 1), 60, 8, UiHelper.parseColor(stop.getRoute_color()), 0));
        }

        collapsedRemoteView.setTextViewText(R.id.stopName, stop.getFancyTowards());
        collapsedRemoteView.setTextViewText(R.id.minutes, timeRemaining);
        collapsedRemoteView.setTextViewText(R.id.minLabel, "");

        return collapsedRemoteView;
    }

    /**
     * Draws the same badge as the collapsed view but leaves the stop name unset and hides
     * floatingKill.
     */
    private RemoteViews buildExpandedViews(String branch, String timeRemaining) {

        final String packageName = getApplicationContext().getPackageName();
        final RemoteViews bigViews = new RemoteViews(packageName, R.layout.widget_prediction_line_item);

        bigViews.setTextViewText(R.id.towardsPred, "");
        bigViews.setTextViewText(R.id.shortTitle, stop.getRouteBranch());
        bigViews.setTextColor(R.id.shortTitle, UiHelper.parseColor(stop.getRoute_text_color()));

        if ((stop.getRouteType() == 1) && (stop.getRouteBranch().length() <= NetworkConfig.maxRoundBadgeLength)) {
            bigViews.setImageViewBitmap(R.id.image, createRoundedBitmap(72, 72, 36, UiHelper.parseColor(stop.getRoute_color()), 0));
        } else {
            bigViews.setImageViewBitmap(R.id.image, createRoundedBitmap(24 * (stop.getRouteBranch().length() + 1), 60, 8, UiHelper.parseColor(stop.getRoute_color()), 0));
        }

        bigViews.setViewVisibility(R.id.floatingKill, View.GONE);
        bigViews.setTextViewText(R.id.minutes, timeRemaining);
        bigViews.setTextViewText(R.id.minLabel, "");

        return bigViews;
    }

    /**
     * Runs when the work is cancelled or stopped by the system.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        // Ends the doWork loop, which otherwise spins on after the work is cancelled.
        running = false;
        // Releases the speech engine, stops polling, and clears every notification this app has
        // posted, including an alert already shown.
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            if (timer != null)
                timer.cancel();
            notificationManager.cancelAll();
        } catch (final Exception e) {
            ErrorLogger.logException("VehicleAlarmWorker", e);
        }
    }
}
