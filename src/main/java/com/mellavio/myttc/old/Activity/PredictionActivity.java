/*
 * Shows live arrival predictions for one stop, read from the launching Intent, and refreshes them
 * on a Timer while the screen is resumed and on swipe-to-refresh. Each load goes through
 * TransitApi. On success the activity may speak the first prediction on the stop's route, tags
 * rows hit by cached service alerts, appends a footer row and hands the list to a
 * PredictionAdapter; on failure it swaps in a status layout. Tapping a row opens a vehicle map
 * screen or a dialog of upcoming minutes, and from that dialog a reminder form enqueues a single
 * VehicleAlarmWorker. The callbacks share the alerts cache, alertsChecked, voiceClueEnabled and
 * tts, while onPause and onResume stop and restart the timer.
 */
package com.mellavio.myttc.old.Activity;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.transit.adapter.PredictionAdapter;

import app.databinding.DetailRowBinding;
import app.databinding.FormBinding;
import app.databinding.SwipeListBinding;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;

import app.base.BaseAdActivity;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Background.VehicleAlarmWorker;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.AppPreferences.PrefKey;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.EventTracker;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Agency;
import com.mellavio.transitprediction.Database.Model.Alert;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Server.TransitApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class PredictionActivity extends BaseAdActivity {
    private SwipeListBinding binding;
    /**
     * Non-null only while the refresh timer runs: created in startRefreshTimer and cancelled and
     * nulled in onPause, so onResume uses it as a "not yet started" test.
     */
    private Timer timer;
    /**
     * Built from the Intent extras in initViews; null means the extras could not be read, and
     * onResume then never starts loading.
     */
    private Stop stop;
    private InterstitialAd interstitialAd;
    /**
     * Boxed and only assigned when a stop exists, so onFavoriteClicked's unboxing relies on
     * initViews having found a stop.
     */
    private Boolean isFavorite;
    private Boolean voiceClueEnabled = false;
    private PredictionAdapter adapter;
    /**
     * Raw list of Alert objects from the last successful alert fetch; stays null until one arrives
     * with at least one entry.
     */
    private List alerts;
    /**
     * Set once the alert question is settled for this screen, whether because the agency has no
     * route alerts, is unknown, or a fetch returned or failed; after that, loads only re-mark rows
     * from the cached alerts.
     */
    private boolean alertsChecked = false;
    /**
     * Static and rewritten from remote config just before each use in maybeShowInterstitialAd.
     */
    private static long adInterval = 11;
    private PredictionAdapter.OnPredictionClickListener itemClickListener;
    /**
     * Created lazily, only when the voice clue is on, and released in onDestroy.
     */
    private TextToSpeech tts;

    /**
     * Can run on the Timer thread as well as the UI thread, so the content switch is posted with
     * runOnUiThread and status changes go through showStatusMessage.
     */
    private void loadPredictions() {
        try {
            if (!UiHelper.isNetworkConnected(getApplicationContext())) {
                // Code 2 makes applyStatus show the retry state rather than the offline state.
                showStatusMessage(2);
                binding.swipeRefresh.setRefreshing(false);
                return;
            }
            runOnUiThread(this::showContent);
            TransitApi api = new TransitApi(getApplicationContext());
            // The route-specific flag and the server switch are passed through unchanged; the list
            // returned is handled by onPredictionsLoaded and a Volley failure by
            // onPredictionsError.
            api.fetchStopPredictions(
                    stop,
                    stop.isRouteSpecificPrediction(),
                    App.serverEnabled,
                    response -> onPredictionsLoaded((List) response),
                    this::onPredictionsError
            );
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Runs once per screen opening from onCreate and increments a persistent counter that drives
     * both the info dialog and the full-screen ad.
     */
    private void maybeShowInterstitialAd() {
        try {
            int count = AppPreferences.incrementCounter(this, PrefKey.COUNTER_PREDICTION);
            // The info dialog appears only on visits 1, 5, 50, 250 and 600, so long-time users see
            // it rarely.
            if (count == 1 || count == 5 || count == 50 || count == 250 || count == 600) {
                showInfoDialog();
            }
            // Legacy mode skips ads but still counts the visit and can still show the info dialog.
            if (App.legacyMode) {
                return;
            }
            try {
                // Full-screen ad on every adInterval-th visit
                adInterval = getApp().getRemoteConfig().getLong("PredictionFullScreenAdInterval");
                // Compares the quotient with its rounded value, so an ad loads when count is a
                // multiple of the interval; with an interval of 11, count 22 gives 2.0 against 2
                // and loads, while count 23 gives about 2.09 against 2 and does not.
                if (((float) count / adInterval) == ((float) Math.round((float) count / adInterval))) {
                    loadInterstitialAd();
                }
            } catch (Exception ex) {
                ErrorLogger.logException(logTag, ex);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Must run after binding is inflated in onCreate; every later handler relies on the stop and
     * listeners set here.
     */
    private void initViews() {
        try {
            // All later reads of stop depend on this value, and a null result leads to the branch
            // below that shows the offline state.
            stop = UiHelper.readStopExtras(getIntent());
            binding.swipeRefresh.setOnRefreshListener(this::onRefresh);
            binding.recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            binding.recyclerView.setLayoutManager(layoutManager);
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, null));

            itemClickListener = this::onPredictionItemClicked;

            if (stop == null) {
                UiHelper.bindOfflineState(this, binding.stateLayout);
                binding.recyclerView.setVisibility(View.INVISIBLE);
                binding.footerLayout.setVisibility(View.GONE);
            } else {
                // The agency matched by this literal, compared without regard to case, gets data
                // source 0 and every other agency gets 2.
                if (stop.getAgency().equalsIgnoreCase("ttc")) {
                    stop.setDataSource(0);
                } else {
                    stop.setDataSource(2);
                }
                isFavorite = getAppPrefs().isFavorite(stop);
                setupToolbar(stop.getTitle(), "", true, false);
                binding.firstButton.setOnClickListener(this::onFavoriteClicked);
                binding.firstButton.setSelected(isFavorite);
                // The voice clue defaults to on when the preference was never set, and the speech
                // engine is started only when it is on.
                voiceClueEnabled = AppPreferences.getBooleanFlagOr(this, PrefKey.PREDICTION_VOICE_CLUE, true);
                binding.secondButton.setSelected(voiceClueEnabled);
                if (voiceClueEnabled) {
                    initTextToSpeech();
                }
                binding.secondButton.setOnClickListener(this::onVoiceClueClicked);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * The engine starts asynchronously; onTtsInit sets the language once it reports its status.
     */
    private void initTextToSpeech() {
        try {
            tts = new TextToSpeech(getApplicationContext(), this::onTtsInit);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Packs everything the worker needs into WorkManager Data, so the reminder can run with no
     * access to this activity or its objects.
     */
    private void scheduleAlarmWorker(String tripId, Prediction prediction, int minutes, FormBinding formBinding, DialogInterface dialog) {
        try {
            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.putString("trip", tripId);
            // The picker values start at "1" at index 0, so the selected index plus one is the
            // number of minutes before arrival; with index 2 selected the reminder is for 3
            // minutes before.
            dataBuilder.putInt("remindBefore", formBinding.horizontalPicker.getSelectedItem() + 1);
            dataBuilder.putBoolean("voice", formBinding.checkBox.isChecked());
            // The arrival's minutes-from-now value is passed under this key.
            dataBuilder.putInt("serviceEnd", minutes);

            dataBuilder.putString("agency", stop.getAgency());
            dataBuilder.putString("stopId", stop.getStop_id());
            dataBuilder.putString("stopCode", stop.getStop_code());
            dataBuilder.putString("stopName", stop.getTitle());
            dataBuilder.putString("routeShortName", prediction.getRoute());
            dataBuilder.putString("routeLongName", prediction.getRouteTitle());
            dataBuilder.putInt("routeType", prediction.getRoute_type());
            dataBuilder.putString("routeBranch", prediction.getBranch());
            dataBuilder.putString("routeColor", prediction.getRoute_color());
            dataBuilder.putString("routeTextColor", prediction.getRoute_text_color());
            dataBuilder.putString("agencyColor", prediction.getAgency_color());
            dataBuilder.putString("agencyTextColor", prediction.getAgency_text_color());
            dataBuilder.putInt("directionId", prediction.getDirection());
            dataBuilder.putString("towards", prediction.getTowards());
            dataBuilder.putString("fancyTowards", prediction.getFancyTowards());
            dataBuilder.putDouble("lat", stop.getStop_lat());
            dataBuilder.putDouble("lon", stop.getStop_lon());

            // Only one vehicle alarm runs at a time
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("VehicleAlarmWorker");

            // The tag added here is the same one cancelled above, so the next reminder replaces
            // this one.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(VehicleAlarmWorker.class)
                    .setInputData(dataBuilder.build())
                    .addTag("VehicleAlarmWorker")
                    .build();

            WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);

            // Remembers the checkbox choice so the next reminder dialog opens with the same
            // setting.
            AppPreferences.setBooleanFlag(this, PrefKey.ALARM_VOICE_COUNTDOWN, formBinding.checkBox.isChecked());
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Only reached through onReminderItemClicked, which has already refused arrivals of one minute
     * or less, so minutes is at least 2 and the picker has at least one value.
     */
    private void showReminderDialog(String tripId, Prediction prediction, String etaText, int minutes) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            FormBinding formBinding = FormBinding.inflate(LayoutInflater.from(this));
            builder.setView(formBinding.getRoot());

            List<String> values = new ArrayList<>();
            // Offers every whole minute from 1 up to one less than the arrival time; with minutes
            // = 5 the choices are 1, 2, 3 and 4.
            for (int i = 1; i < minutes; i++) {
                values.add(String.valueOf(i));
            }

            formBinding.panel.setVisibility(View.VISIBLE);
            formBinding.summary.setVisibility(View.VISIBLE);
            formBinding.horizontalPicker.setValues(values.toArray(new CharSequence[values.size()]));
            formBinding.horizontalPicker.setSideItems(2);
            // Each new selection rewrites the summary line through updateMinutesLabel.
            formBinding.horizontalPicker.setOnItemSelectedListener(position ->
                    updateMinutesLabel(formBinding, etaText, position));
            formBinding.checkBox.setVisibility(View.VISIBLE);
            // Defaults to spoken countdown on until the user first saves a reminder.
            formBinding.checkBox.setChecked(
                    AppPreferences.getBooleanFlagOr(getApplicationContext(), PrefKey.ALARM_VOICE_COUNTDOWN, true)
            );
            formBinding.summary.setText(
                    getString(R.string.reminder_summary,
                            formBinding.horizontalPicker.getSelectedItem() + 1,
                            etaText)
            );

            builder.setPositiveButton(R.string.set_reminder, (dialog, which) ->
                    onReminderConfirmed(tripId, prediction, minutes, formBinding, dialog, which));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
            builder.create().show();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Code 1 shows the offline state and any other code shows the retry state; applyStatus runs on
     * the UI thread because callers may be on the Timer thread.
     */
    private void showStatusMessage(int statusCode) {
        try {
            runOnUiThread(() -> applyStatus(statusCode));
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void loadInterstitialAd() {
        try {
            AdRequest request = new AdRequest.Builder().build();
            // The ad is shown right away in onAdLoaded, so it appears as soon as loading finishes;
            // a failed load just drops the reference.
            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.show(PredictionActivity.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    interstitialAd = null;
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void showInfoDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            DetailRowBinding dialogBinding = DetailRowBinding.inflate(LayoutInflater.from(this));
            builder.setView(dialogBinding.getRoot());
            // The dialog cannot be cancelled by tapping outside or pressing back, so the dismiss
            // button is the only way out.
            builder.setCancelable(false).setPositiveButton(getString(R.string.dismiss), (dialog, which) -> doNothing(dialog, which));
            builder.create().show();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * The list inside the form lists every upcoming minute of this prediction through
     * MinutesAdapter; tapping a row goes to the reminder flow.
     */
    private void showMinutesDialog(Prediction prediction) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            FormBinding formBinding = FormBinding.inflate(LayoutInflater.from(this));
            builder.setView(formBinding.getRoot());
            formBinding.hint.setText(getString(R.string.prediction_options_hint));
            formBinding.listView.setVisibility(View.VISIBLE);
            builder.setNegativeButton(R.string.dismiss, (dialog, which) -> dismissOnClick(dialog, which));
            builder.setPositiveButton(R.string.schedule, (dialog, which) ->
                    openStopSettings(prediction, dialog, which));
            builder.setNeutralButton(R.string.share, (dialog, which) ->
                    shareFromDialog(prediction, dialog, which));
            formBinding.listView.setAdapter(new MinutesAdapter(this, prediction, prediction.getMinutes()));
            AlertDialog alertDialog = builder.create();
            // The listener is attached after create() so it can capture the built dialog and
            // dismiss it once the reminder dialog is open.
            formBinding.listView.setOnItemClickListener((parent, view, position, id) ->
                    onReminderItemClicked(prediction, alertDialog, parent, view, position, id));
            alertDialog.show();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Minutes, trips and the list rows share indexes, so position selects both the arrival time
     * and its trip id.
     */
    private void onReminderItemClicked(Prediction prediction, AlertDialog alertDialog, AdapterView parent, View view, int position, long id) {
        try {
            // Reminders post notifications, so without permission the user is sent to settings and
            // nothing else happens.
            if (!UiHelper.hasNotificationPermission(this)) {
                UiHelper.showNotificationSettingsDialog(this);
                return;
            }
            // An arrival one minute or less away leaves no room to remind before it, which matches
            // the hidden clock icon on such rows.
            if (prediction.getMinutes().get(position) <= 1) {
                return;
            }
            // The clock time shown is now plus the arrival minutes; 7 minutes at 10:55 reads as
            // 11:02.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, prediction.getMinutes().get(position));
            String etaText = getString(R.string.eta_minutes,
                    prediction.getMinutes().get(position),
                    UiHelper.formatTimeAmPm(calendar.getTime()));
            showReminderDialog(prediction.getTrips().get(position), prediction, etaText, prediction.getMinutes().get(position));
            alertDialog.dismiss();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Speaks only the first arrival of the prediction; layout 2 rows are never spoken.
     */
    private void speakPrediction(Prediction prediction) {
        try {
            if (prediction.getLayout() != 2) {
                String script;
                // Arrivals of 0 or 1 minutes take the singular word, anything else the plural.
                if (prediction.getMinutes().get(0) < 2) {
                    script = getString(R.string.prediction_speech,
                            prediction.getBranch(),
                            prediction.getMinutes().get(0),
                            getString(R.string.minute_word));
                } else {
                    script = getString(R.string.prediction_speech,
                            prediction.getBranch(),
                            prediction.getMinutes().get(0),
                            getString(R.string.minutes_word));
                }
                if (tts != null) {
                    // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, which drops anything still queued.
                    tts.speak(script, 0, null);
                    // Turning the field off after one phrase keeps later timer refreshes quiet,
                    // while the stored preference and the button stay on.
                    voiceClueEnabled = false;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Package-visible so that BranchDialogCallback can call it after a branch is picked. It
     * updates only the button state and vibration.
     */
    void markStopFavorite() {
        isFavorite = true;
        binding.firstButton.setSelected(isFavorite);
        UiHelper.vibrateLight(this);
    }

    /**
     * Only one timer may exist; the null check keeps repeated onResume calls from stacking
     * schedules.
     */
    private void startRefreshTimer() {
        try {
            if (timer == null) {
                timer = new Timer();
                // The first load runs immediately (delay 0), then repeats at the fixed period
                // NetworkConfig.refreshIntervalMs. Runs happen on the Timer's own thread, not the
                // UI thread.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        loadPredictions();
                    }
                }, 0, NetworkConfig.refreshIntervalMs);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Mutates the Prediction objects in place and returns the same list, so callers that ignore
     * the result still see the flags.
     */
    private List markServiceAlerts(List predictions) {
        try {
            if (alerts != null && alerts.size() > 0) {
                for (Alert alert : (List<Alert>) alerts) {
                    for (Prediction prediction : (List<Prediction>) predictions) {
                        // Only rows whose layout carries data are compared, and a route matches an
                        // alert's affected route ignoring case.
                        if (prediction.isPredictionLayoutWithData() &&
                                containsRoute(prediction.getRoute(), alert.getAffectedRoutes())) {
                            prediction.setServiceAlertExist(true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
        return predictions;
    }

    /**
     * Linear, case-insensitive scan; an empty list returns false.
     */
    private boolean containsRoute(String route, List<String> routes) {
        for (String item : routes) {
            if (item.equalsIgnoreCase(route)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the cached alerts on to the alerts screen.
     */
    private void onAlertsClicked(View view) {
        UiHelper.openServiceAlerts(this, -1, null, alerts);
    }

    /**
     * Runs on every successful load. Until alertsChecked is set, each load asks the agency table
     * and then the server; after that it only re-marks from the cached alerts.
     */
    private void checkServiceAlerts(List predictions) {
        try {
            if (stop == null) {
                return;
            }
            Agency agency;
            // Agencies without route service alerts are never queried
            if (!alertsChecked) {
                agency = getTransitDatabase().getAgencyByName(stop.getAgency());
                // An agency that has no route alerts or cannot be found is settled at once, with
                // no network call.
                if (agency != null) {
                    if (!agency.isRouteServiceAlert()) {
                        alertsChecked = true;
                    }
                } else {
                    alertsChecked = true;
                }
            }

            if (alertsChecked) {
                // The reassignment is local, but markServiceAlerts changes the same objects the
                // caller then shows.
                predictions = markServiceAlerts(predictions);
                return;
            }

            TransitApi api = new TransitApi(getApplicationContext());
            // The response holds alerts, not predictions; it reaches onAlertsLoaded, and any error
            // just settles the flag.
            api.fetchAlerts(
                    stop.getAgency(),
                    stop.getStop_id(),
                    stop.getStop_code(),
                    predictions,
                    "",
                    "",
                    response -> onAlertsLoaded((List) response),
                    this::onAlertsError
            );
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * The parameter holds the alert list returned by the server, which is stored as alerts when
     * non-empty.
     */
    private void onAlertsLoaded(List predictions) {
        try {
            // Set before the size check, so an empty answer also stops further alert requests on
            // this screen.
            alertsChecked = true;
            if (predictions != null && predictions.size() > 0) {
                alerts = predictions;
                if (adapter != null) {
                    // Re-marks the list already on screen, since the alerts may arrive after the
                    // adapter was filled.
                    predictions = adapter.getPredictions();
                    predictions = markServiceAlerts(predictions);
                    adapter.setPredictions(predictions);
                }
                // The alert button only becomes visible here, with a slide-in animation, when at
                // least one alert exists.
                binding.loadingPanel.alertButton.setVisibility(View.VISIBLE);
                Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
                binding.loadingPanel.alertButton.startAnimation(slideIn);
                binding.loadingPanel.alertButton.setOnClickListener(this::onAlertsClicked);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * A failed alert fetch is not retried; later loads only re-mark from alerts, which stays null.
     */
    private void onAlertsError(VolleyError error) {
        alertsChecked = true;
    }

    /**
     * Called before each network load: hides any offline or retry state and shows the spinner
     * until a callback hides it.
     */
    private void showContent() {
        binding.stateLayout.getRoot().setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty result is treated like a failure and shows the offline state through the
     * catch block.
     */
    private void onPredictionsLoaded(List predictions) {
        try {
            if (predictions == null || predictions.isEmpty()) {
                throw new Exception("0");
            }
            // Speaks the first prediction whose route matches the stop's saved route, then stops
            // looking.
            if (voiceClueEnabled) {
                for (Prediction prediction : (List<Prediction>) predictions) {
                    if (prediction.getRoute().equalsIgnoreCase(stop.getRoute())) {
                        speakPrediction(prediction);
                        break;
                    }
                }
            }
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.footerLayout.setVisibility(View.VISIBLE);
            // Alert tagging runs before the footer row is appended below.
            checkServiceAlerts(predictions);
            // Layout 3 with no data is appended as the last row on every load.
            predictions.add(new Prediction(null, 3));
            // The first load creates and attaches the adapter; later loads swap its list so the
            // RecyclerView and the adapter reference stay the same.
            if (adapter == null) {
                adapter = new PredictionAdapter(predictions, itemClickListener, this);
                binding.recyclerView.setAdapter(adapter);
            } else {
                adapter.setPredictions(predictions);
            }
        } catch (Exception ex) {
            showStatusMessage(1);
        } finally {
            try {
                binding.progressBar.setVisibility(View.INVISIBLE);
                if (binding.swipeRefresh.isRefreshing()) {
                    binding.swipeRefresh.setRefreshing(false);
                }
            } catch (Exception ex) {
                ErrorLogger.logException(logTag, ex);
            }
        }
    }

    /**
     * Hides the progress indicators before showing the offline state, matching the finally block
     * of the success path.
     */
    private void onPredictionsError(VolleyError error) {
        try {
            ErrorLogger.handleVolleyError(error, this);
            binding.progressBar.setVisibility(View.INVISIBLE);
            if (binding.swipeRefresh.isRefreshing()) {
                binding.swipeRefresh.setRefreshing(false);
            }
            showStatusMessage(1);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * The refresh indicator is turned on first; loadPredictions or the callbacks turn it off
     * again.
     */
    private void onRefresh() {
        binding.swipeRefresh.setRefreshing(true);
        loadPredictions();
    }

    /**
     * Only layouts 0 and 1 react. The action button opens the vehicle screen and a tap anywhere
     * else opens the minutes dialog; exceptions here are swallowed.
     */
    private void onPredictionItemClicked(Prediction prediction, View view) {
        try {
            if (prediction.getLayout() == 0 ||
                    prediction.getLayout() == 1) {
                if (view.getId() == R.id.actionButton) {
                    // Works on a new Stop from getNewStop with route fields set from the tapped
                    // row, then set on that object before it goes into the Intent.
                    Stop selectedStop = stop.getNewStop();
                    selectedStop.setRoute(prediction.getRoute());
                    selectedStop.setTowards(prediction.getTowards());
                    selectedStop.setRouteBranch(prediction.getBranch());
                    selectedStop.setRoute_color(prediction.getRoute_color());
                    selectedStop.setRoute_text_color(prediction.getRoute_text_color());
                    selectedStop.setRouteType(prediction.getRoute_type());
                    selectedStop.setFancyTowards(prediction.getFancyTowards());
                    selectedStop.setDirection_id(prediction.getDirection());

                    Intent intent = new Intent(this, BusLocationActivity.class);
                    UiHelper.putStopExtras(intent, selectedStop);
                    // The vehicle screen is given the trip of the first, soonest arrival.
                    intent.putExtra("trip", prediction.getTrips().get(0));
                    startActivity(intent);
                } else {
                    showMinutesDialog(prediction);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Toggles the favorite. Removal reports RESULT_OK to the caller and adding looks at the
     * branches on screen; the button and vibration change only after the store changes.
     */
    private void onFavoriteClicked(View view) {
        try {
            if (isFavorite) {
                if (getAppPrefs().removeFavoriteStop(stop)) {
                    setResult(Activity.RESULT_OK, null);
                    isFavorite = false;
                    binding.firstButton.setSelected(isFavorite);
                    UiHelper.vibrateLight(this);
                }
            } else {
                // With several branches the user picks which one to save
                List<String> branches = new ArrayList<>();
                // Only data rows count, and each branch is kept once, in the order rows appear.
                for (Prediction prediction : (List<Prediction>) adapter.getPredictions()) {
                    if (prediction.isPredictionLayoutWithData() && !branches.contains(prediction.getBranch())) {
                        branches.add(prediction.getBranch());
                    }
                }
                // With zero or one distinct branch, the first prediction's route is saved. Only
                // with two or more does the user choose, and BranchDialogCallback then marks the
                // favorite.
                if (branches.size() <= 1) {
                    UiHelper.saveFavoriteStop(stop, (Prediction) adapter.getPredictions().get(0), this);
                    markStopFavorite();
                } else {
                    UiHelper.showBranchSelectionDialog(this, adapter.getPredictions(), stop, new BranchDialogCallback(this));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the stored preference rather than the field, since speakPrediction may have turned the
     * field off after speaking.
     */
    private void onVoiceClueClicked(View view) {
        try {
            if (AppPreferences.getBooleanFlagOr(this, PrefKey.PREDICTION_VOICE_CLUE, true)) {
                AppPreferences.setBooleanFlag(this, PrefKey.PREDICTION_VOICE_CLUE, false);
                voiceClueEnabled = false;
                binding.secondButton.setSelected(voiceClueEnabled);
            } else {
                AppPreferences.setBooleanFlag(this, PrefKey.PREDICTION_VOICE_CLUE, true);
                voiceClueEnabled = true;
                binding.secondButton.setSelected(voiceClueEnabled);
                // Voice that was off when the screen opened has no engine yet.
                if (tts == null) {
                    initTextToSpeech();
                }
            }
            UiHelper.vibrateLight(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * The language is set only when the engine did not report ERROR and has not already been
     * released.
     */
    private void onTtsInit(int status) {
        try {
            if (tts != null && status != TextToSpeech.ERROR) {
                tts.setLanguage(Locale.getDefault());
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Ad banner, the visit counter and view setup all run before the first onResume, which then
     * starts loading only when initViews found a stop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SwipeListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        try {
            UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
            loadBannerAd(R.string.prediction_banner_ad_unit_id, false);
            maybeShowInterstitialAd();
            initViews();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prediction, menu);
        return true;
    }

    /**
     * The timer is only nulled here because onPause, which always runs first, has already
     * cancelled it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
            isFavorite = null;
            adapter = null;
            stop = null;
            timer = null;
            interstitialAd = null;
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Trip-from and trip-to build the same address from the stop and differ only in
            // address type, 1 for origin and 2 for destination.
            case R.id.action_trip_from:
                SavedAddress fromStopAddress = new SavedAddress();
                fromStopAddress.setTitle(stop.getTitle());
                fromStopAddress.setSubTitle("");
                fromStopAddress.setLat(stop.getStop_lat());
                fromStopAddress.setLon(stop.getStop_lon());
                fromStopAddress.setAddressType(1);
                UiHelper.openTripPlanner(this, fromStopAddress);
                break;
            case R.id.action_trip_to:
                SavedAddress toStopAddress = new SavedAddress();
                toStopAddress.setTitle(stop.getTitle());
                toStopAddress.setSubTitle("");
                toStopAddress.setLat(stop.getStop_lat());
                toStopAddress.setLon(stop.getStop_lon());
                toStopAddress.setAddressType(2);
                UiHelper.openTripPlanner(this, toStopAddress);
                break;
            case R.id.action_info:
                showInfoDialog();
                break;
            case R.id.action_sms:
                sendSms();
                break;
        }
        return true;
    }

    /**
     * Opens the SMS composer with the stop code as the message body and records the button event.
     */
    private void sendSms() {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:-"));
            smsIntent.putExtra("sms_body", stop.getStop_code());
            startActivity(smsIntent);
            EventTracker.trackEvent(getApp(), "Button", "SMS", "SMS Prediction");
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Stops refreshing while the screen is not in front; onResume creates a new timer because a
     * cancelled Timer cannot be rescheduled.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * The SMS item is always hidden, and both trip planner items follow the stored trip planner
     * flag.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            menu.findItem(R.id.action_sms).setVisible(false);
            menu.findItem(R.id.action_trip_from).setVisible(AppPreferences.getBooleanFlag(this, PrefKey.IS_TRIP_PLANNER));
            menu.findItem(R.id.action_trip_to).setVisible(AppPreferences.getBooleanFlag(this, PrefKey.IS_TRIP_PLANNER));
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a stop the offline state stays: there is nothing to load.
        if (timer == null && stop != null) {
            startRefreshTimer();
        }
    }

    /**
     * AlertDialog buttons close the dialog by themselves, so this handler needs no body.
     */
    private static void doNothing(DialogInterface dialog, int which) {
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Resource id 0 is passed to the superclass because bindView inflates its own row layout;
     * items are the minutes list of the one prediction.
     */
    private class MinutesAdapter extends ArrayAdapter {
        private final Prediction prediction;

        public MinutesAdapter(Context context, Prediction prediction, List items) {
            super(context, 0, items);
            this.prediction = prediction;
        }

        private View bindView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when given one, so every field set below must be set on each
            // call, including visibility.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.minutes_row, parent, false);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, prediction.getMinutes().get(position));

            TextView label = view.findViewById(R.id.minutesText);
            label.setText(UiHelper.formatDuration(prediction.getMinutes().get(position)) +
                    " " + getContext().getString(R.string.minutes_suffix));

            TextView timeLabel = view.findViewById(R.id.timeText);
            timeLabel.setText(UiHelper.formatTimeAmPm(calendar.getTime()));

            // The clock icon is hidden for arrivals of one minute or less, the same cutoff that
            // refuses reminders.
            if (prediction.getMinutes().get(position) <= 1) {
                view.findViewById(R.id.timeIcon).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.timeIcon).setVisibility(View.VISIBLE);
            }

            // The vehicle line shows only when the vehicle list has a non-blank entry at this
            // position; lists shorter than the minutes list simply hide it.
            if (prediction.isVehiclesExist() &&
                    prediction.getVehicle().size() >= position + 1 &&
                    prediction.getVehicle().get(position) != null &&
                    prediction.getVehicle().get(position).trim().length() != 0) {

                String formattedLabel = getContext().getString(R.string.vehicle_label, prediction.getVehicle().get(position));
                try {
                    // The crowd text is appended only when a level exists for this position; level
                    // 0 is standing only, 1 few seats, 2 many seats, and any other value adds
                    // nothing.
                    if (prediction.isCrowded() && position < prediction.getCrowdLevels().size()) {
                        int level = prediction.getCrowdLevels().get(position);
                        if (level == 0) {
                            formattedLabel += getContext().getString(R.string.crowd_standing_only);
                        } else if (level == 1) {
                            formattedLabel += getContext().getString(R.string.crowd_few_seats);
                        } else if (level == 2) {
                            formattedLabel += getContext().getString(R.string.crowd_many_seats);
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.logException(PredictionActivity.this.logTag, ex);
                }

                TextView labelDetail = view.findViewById(R.id.vehicleText);
                labelDetail.setText(formattedLabel);
                view.findViewById(R.id.vehicleText).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.vehicleText).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }
    }

    /**
     * Reads the picker's current selection and adds one, the same way the summary is first set in
     * showReminderDialog.
     */
    private void updateMinutesLabel(FormBinding formBinding, String etaText, int position) {
        formBinding.summary.setText(
                getString(R.string.reminder_summary,
                        formBinding.horizontalPicker.getSelectedItem() + 1,
                        etaText)
        );
    }

    private void onReminderConfirmed(String tripId, Prediction prediction, int minutes, FormBinding formBinding, DialogInterface dialog, int which) {
        scheduleAlarmWorker(tripId, prediction, minutes, formBinding, dialog);
    }

    /**
     * Code 1 binds the offline state and anything else the retry state; both hide the list,
     * spinner and footer.
     */
    private void applyStatus(int statusCode) {
        if (statusCode == 1) {
            UiHelper.bindOfflineState(this, binding.stateLayout);
        } else {
            UiHelper.bindRetryState(this, binding.stateLayout);
        }
        binding.recyclerView.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.INVISIBLE);
        binding.footerLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the scheduled arrivals screen for this route at the stop; the dialog is dismissed even
     * when opening fails.
     */
    private void openStopSettings(Prediction prediction, DialogInterface dialog, int which) {
        try {
            Stop selectedStop = stop.getNewStop();
            selectedStop.setRoute(prediction.getRoute());
            selectedStop.setRouteTitle(prediction.getRouteTitle());
            selectedStop.setRouteBranch(prediction.getBranch());
            selectedStop.setRouteType(prediction.getRoute_type());
            selectedStop.setRoute_color(prediction.getRoute_color());
            selectedStop.setRoute_text_color(prediction.getRoute_text_color());
            UiHelper.openScheduledArrival(this, selectedStop);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
        dialog.dismiss();
    }

    private void shareFromDialog(Prediction prediction, DialogInterface dialog, int which) {
        sharePrediction(prediction);
    }

    /**
     * Builds one line listing every arrival with its clock time and opens the system share sheet.
     */
    public void sharePrediction(Prediction prediction) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int minute : prediction.getMinutes()) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, minute);
                builder.append(getString(R.string.eta_minutes, minute, UiHelper.formatTimeAmPm(calendar.getTime())));
                builder.append(", ");
            }
            // Drops the trailing ", " from the last entry; with arrivals of 3 and 12 minutes only
            // the separator between the two entries remains. An empty minutes list makes this
            // substring throw, which is logged and no share sheet opens.
            StringBuilder minutesText = new StringBuilder(builder.substring(0, builder.length() - 2));
            String shareText = getString(R.string.share_prediction, prediction.getBranch(), prediction.getFancyTowards(),
                    stop.getTitle(), minutesText.toString(), getString(R.string.share_signature));

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }
}
