/*
 * Follows one trip at a stop and warns the user as it gets close. onStart reads the alarm and stop
 * from the intent, can set up speech, and arms an end timer. It also starts a 20-second polling
 * timer and holds a partial CPU wake lock. Each poll's results go to onPredictions, which finds
 * the tracked trip's minutes. While the trip is still far off, it refreshes an ongoing foreground
 * notification and may speak the countdown. Once within the reminder window, it speaks, posts a
 * final alarm notification and stops polling. The end timer later ends the service. Timer threads
 * and callbacks share the timers, wake lock, speech engine and lastAnnouncedMinutes.
 */
package com.mellavio.myttc.old.Service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.mellavio.bostontransit.R;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Alarm;
import com.mellavio.transitprediction.Model.Prediction;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import k2.AppUtils;
import k2.ErrorLogger;
import k2.RingtoneHelper;
import q2.PredictionClient;

public class BusArrivalService extends Service {

    /**
     * Stays null for silent alarms, which makes speak a no-op.
     */
    private TextToSpeech t1;
    private Stop stop;
    private Alarm alarm;
    private Timer pollingTimer;
    private Timer endTimer;
    private PowerManager.WakeLock cpuWakeLock;

    /**
     * Starts at 0 and holds the minute value last handled, so polls that repeat the same value
     * don't speak it again.
     */
    int lastAnnouncedMinutes;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopTimers leaves endTimer running, so it is cancelled here separately.
        stopTimers();
        if (endTimer != null)
            endTimer.cancel();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        try {
            // A null alarm throws at isVoice, and the catch below then stops the service.
            alarm = AppUtils.getAlarm(intent);
            stop = AppUtils.getStop(intent);

            if (alarm.isVoice()) {
                initTextToSpeech();
            }

            // After getServiceEndTime minutes this timer ends the service, unless the service is
            // destroyed first. For example, 30 becomes 1,800,000 ms. A timer from an earlier
            // start is cancelled, so it can't end this session early.
            if (endTimer != null)
                endTimer.cancel();
            endTimer = new Timer();
            endTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread; stopSelf then leads to onDestroy, which
                    // cancels the other timers.
                    releaseWakeLock();
                    stopSelf();
                }
            }, alarm.getServiceEndTime() * 60000L); // minutes

            startTracking();

            // Holds the CPU awake between polls while the screen is off.
            acquireWakeLock();
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
            releaseWakeLock();
            stopSelf();
        }
    }

    private void schedulePolling() {
        try {
            // The null check means repeated starts never add a second polling timer.
            if (pollingTimer == null) {
                pollingTimer = new Timer();
                // The first fetch runs at once and then every 20,000 ms. At a fixed rate, a
                // delayed run is followed by quick catch-up runs.
                pollingTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        fetchPredictions();
                    }
                }, 0, 20000);
            }
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    private void stopTimers() {
        try {
            if (pollingTimer != null) {
                pollingTimer.cancel();
                // Setting the field to null lets schedulePolling create a new timer later.
                pollingTimer = null;
            }

            if (t1 != null) {
                // stop cuts off current speech and shutdown frees the engine. With the field set
                // to null, speak does nothing from then on.
                t1.stop();
                t1.shutdown();
                t1 = null;
            }

            pollingTimer = null;
            // Once polling is over, nothing needs the CPU held awake.
            releaseWakeLock();
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    private void acquireWakeLock() {
        try {
            // A lock held from an earlier start is released before it is replaced.
            releaseWakeLock();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            // Acquired with no timeout, so the lock stays held until releaseWakeLock, which the
            // end timer, the onStart catch, stopTimers and wakeScreen call.
            cpuWakeLock.acquire();
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    public void startTracking() {
        schedulePolling();
    }

    // Only the first prediction matching the stop's route and direction is considered.
    private void onPredictions(List<Prediction> predictions) {
        try {
            for (Prediction prediction : predictions) {
                // Routes are matched ignoring case, and predictions without a route are skipped.
                if (prediction.getRoute() == null || !prediction.getRoute().equalsIgnoreCase(stop.getRoute()))
                    continue;

                if (!prediction.getTowards().equalsIgnoreCase(stop.getTowards()))
                    continue;

                // Missing data on the matching prediction ends this poll, and no later prediction
                // is checked.
                if (prediction.getMinutes() == null || prediction.getTrips() == null)
                    return;

                // Trips and minutes are read by the same index. For example, trips [A, B, C] with
                // minutes [3, 9, 15] and alarm trip B give count 1 and minutesLeft 9.
                int count = 0;
                for (String trip : prediction.getTrips()) {
                    if (trip.equalsIgnoreCase(alarm.getTrip_id())) {
                        int minutesLeft = prediction.getMinutes().get(count);

                        // With remindBefore 5, a value of 5 takes the final branch and 6 does not.
                        if (minutesLeft <= alarm.getRemindBefore()) {
                            speak(buildTimeToGoMessage(prediction, count));

                            // Blocks the callback's thread for 4 s, so the spoken message plays
                            // before the final notification's alarm sound starts.
                            Thread.sleep(4000);

                            showNotification(true, buildFinalMessage(prediction, count), prediction.getBranch());

                        } else {
                            if (lastAnnouncedMinutes != minutesLeft) {
                                if (shouldAnnounce(minutesLeft)) {
                                    speak(getString(R.string.alarm_minutes_left, minutesLeft));
                                }
                                // This is updated even when nothing was spoken, so a skipped value
                                // is not checked again on later polls.
                                lastAnnouncedMinutes = minutesLeft;
                            }
                            // The ongoing notification is refreshed on every poll, whether or not
                            // anything was spoken.
                            showNotification(false, buildArrivingMessage(prediction, count), prediction.getBranch());
                        }
                        return;
                    }
                    count++;
                }
                // If the tracked trip is not in the matching prediction, nothing is shown for this
                // poll.
                return;
            }
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    private static void onPredictionError(VolleyError volleyError) {
    }

    private void fetchPredictions() {
        try {
            // Offline polls are skipped; the next tick 20 s later tries again.
            if (!AppUtils.isNetworkAvailable(this))
                return;

            PredictionClient pc = new PredictionClient(this.getApplicationContext());
            // A new client is made for each poll; results come back through onPredictions.
            pc.fetchPredictions(stop, true, BusArrivalService.this::onPredictions, BusArrivalService::onPredictionError);
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    private String buildTimeToGoMessage(Prediction p, int indexToBold) {
        return getString(R.string.time_to_go_full, p.getBranch(), p.getMinutes().get(indexToBold));
    }

    /**
     * Marks the tracked arrival: minutes [3, 9, 15] with index 1 give "3, [ 9 ], 15".
     */
    private String buildArrivingMessage(Prediction p, int indexToBold) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Integer minute : p.getMinutes()) {
            if (i != 0) {
                sb.append(", ");
            }

            if (i == indexToBold) {
                sb.append("[ ").append(minute).append(" ]");
            } else {
                sb.append(minute);
            }

            i++;
        }

        return getString(R.string.notification_arriving, sb.toString(), p.getFancyTowards());
    }

    private String buildFinalMessage(Prediction p, int indexToBold) {
        Calendar cal = Calendar.getInstance();
        // The clock time of the tracked arrival is now plus its minutes.
        cal.add(Calendar.MINUTE, p.getMinutes().get(indexToBold));

        StringBuilder sb = new StringBuilder();
        // Lists the later arrivals as clock times. For minutes [4, 12, 25] and index 0, that is
        // the times 12 and 25 minutes from now, each followed by "*", joined by " and " and ending
        // with ".". The text is empty when the tracked trip is the last one.
        if (p.getMinutes().size() > indexToBold + 1) {
            for (int i = indexToBold + 1; i < p.getMinutes().size(); i++) {
                Calendar cal2 = Calendar.getInstance();
                cal2.add(Calendar.MINUTE, p.getMinutes().get(i));
                sb.append(AppUtils.formatTime(cal2.getTime())).append("*");
                if (i == p.getMinutes().size() - 1) {
                    sb.append(".");
                } else {
                    sb.append(" and ");
                }
            }
        }

        return getString(R.string.notification_final, p.getBranch(), String.valueOf(p.getMinutes().get(indexToBold)), AppUtils.formatTime(cal.getTime()), sb.toString());
    }

    private void releaseWakeLock() {
        try {
            // Releasing a lock that is not held would throw, so the check prevents that. The field
            // is set to null either way, so repeated calls do nothing.
            if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
                cpuWakeLock.release();
            }
            cpuWakeLock = null;
        } catch (Exception ex) {
        }
    }

    private void initTextToSpeech() {
        try {
            t1 = new TextToSpeech(this.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {
                        // onInit can arrive after stopTimers has set the field to null, so it is
                        // checked again here. The voice then uses the device's default locale.
                        if (t1 != null && status != TextToSpeech.ERROR) {
                            t1.setLanguage(Locale.getDefault());
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log("BusArrivalService", ex);
                    }
                }
            });
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    /**
     * Works on the gap above the reminder point. With remindBefore 5: 9 minutes (gap 4) is spoken,
     * 20 (gap 15) is spoken, 22 (gap 17) is not, 35 (gap 30) is spoken, 33 (gap 28) is not.
     */
    private boolean shouldAnnounce(int minutesLeft) {
        boolean announce = false;
        int minutesBetween = minutesLeft - alarm.getRemindBefore();
        if (minutesBetween <= 5) {
            announce = true;
        } else if (minutesBetween <= 20) {
            if (minutesBetween % 5 == 0) {
                announce = true;
            }
        } else {
            if (minutesBetween % 10 == 0) {
                announce = true;
            }
        }

        return announce;
    }

    private void createNotificationChannel() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "Alarm";
            String name = CHANNEL_ID;
            // "Alarm" serves as both the channel id and its visible name. Creating an existing
            // channel again keeps the importance it already has.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);

            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification(boolean isFinal, String message, String bigText) {
        try {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // A tap brings MainActivity forward with the stop's extras, and the final alarm adds
            // the stopService extra.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("busArrivalService", "dfasfas");
            notificationIntent.setAction("dumme1");
            AppUtils.addStopExtras(notificationIntent, stop);

            if (isFinal) {
                notificationIntent.putExtra("stopService", "dfasfas");
            }

            Intent dismissIntent = new Intent(this, NotificationDismiss.class);
            dismissIntent.addFlags(0);
            // The dismiss broadcast carries killService and the id of the ongoing notification,
            // 501.
            dismissIntent.putExtra("killService", 1);
            dismissIntent.putExtra("NOTIFICATION_ID", 501);
            dismissIntent.setAction("dumme2");

            PendingIntent pendingIntent = null;
            PendingIntent pendingIntentDismiss = null;

            // From Android 12 on, each PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is added there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent, and each call
                // replaces its extras.
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // FLAG_CANCEL_CURRENT replaces the previous dismiss intent, so only the newest one
                // works.
                pendingIntentDismiss = PendingIntent.getBroadcast(getApplicationContext(), 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntentDismiss = PendingIntent.getBroadcast(getApplicationContext(), 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_notification).setContentIntent(pendingIntent);

            if (AppUtils.isOreoOrLater()) {
                createNotificationChannel();
                String CHANNEL_ID = "Alarm";
                // Create a notification and set the notification channel.
                mBuilder.setChannelId(CHANNEL_ID);
                // -2 is the lowest priority; the final path raises it to 1.
                mBuilder.setPriority(-2);
            }

            // The dark theme gets an accent color; the light theme gets the launcher icon as the
            // large icon.
            if (AppUtils.isDarkTheme()) {
                mBuilder.setColor(this.getResources().getColor(R.color.blackPrimary));
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
            }

            mBuilder.j(message);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().h(message));

            if (isFinal) {
                mBuilder.k(getString(R.string.time_to_go));
                mBuilder.setPriority(1);
                mBuilder.l(2);
                mBuilder.setSound(Uri.parse(RingtoneHelper.getUri(this, RingtoneHelper.RingtoneType.ALARM_TONE)));
                mBuilder.setDeleteIntent(pendingIntentDismiss);
                mBuilder.q(false);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The final alarm uses id 502, apart from the foreground id 501, so
                // stopForeground(true) removes only the ongoing notification.
                mNotificationManager.notify(502, mBuilder.build());

                wakeScreen();
                stopForeground(true);
            } else {
                mBuilder.k(bigText);

                mBuilder.q(true);
                mBuilder.f(true);
                if (AppUtils.isDarkTheme()) {
                    mBuilder.addAction(R.drawable.ic_close_black_24dp, getString(R.string.cancel), pendingIntentDismiss);
                } else {
                    mBuilder.addAction(R.drawable.ic_close_white_24dp, getString(R.string.cancel), pendingIntentDismiss);
                }
                mBuilder.r(true);


                // Reposting id 501 on each poll replaces the ongoing notification's text in place.
                startForeground(501, mBuilder.build());
            }

            if (isFinal) {
                // Polling, speech and the CPU lock end here, but the end timer still stops the
                // service later.
                stopTimers();
            }
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    private void speak(String message) {
        try {
            if (t1 != null) {
                // QUEUE_FLUSH drops any unfinished message, so only the newest one is spoken.
                t1.speak(message, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception ex) {
            ErrorLogger.log("BusArrivalService", ex);
        }
    }

    private void wakeScreen() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Only a dark screen is woken. The full lock turns the screen on and times out after 5
            // s; ON_AFTER_RELEASE keeps it lit a little longer.
            if (powerManager.isScreenOn() == false) {
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "MyLock");
                wakeLock.acquire(5000);
            }

            // The partial CPU lock is dropped here as well, before stopTimers releases it again.
            releaseWakeLock();
        } catch (Exception ex) {
        }
    }
}
