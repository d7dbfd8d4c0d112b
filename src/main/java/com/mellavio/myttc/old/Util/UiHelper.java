/*
 * Stateless static helpers shared by the app's screens. Navigation methods build intents for fixed
 * screens, often CommonActivity chosen by a which string, and write stop, route or address fields
 * through the put methods; the matching read methods turn those back into models. Dialog, panel
 * and view methods bind resources onto the views or bindings they are given. Permission methods
 * use the request codes 7800 and 6509, which the receiving activities match. Map and formatting
 * helpers turn colours, times and points into the forms the Android and Maps APIs take.
 */
package com.mellavio.myttc.old.Util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.databinding.ButtonTextBinding;
import app.databinding.ImageRowBinding;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Activity.AddressLookupActivity;
import com.mellavio.myttc.old.Activity.ChooseLocationActivity;
import com.mellavio.myttc.old.Activity.CommonActivity;
import com.mellavio.myttc.old.Activity.MainActivity;
import com.mellavio.myttc.old.Activity.NewTripPlannerActivity;
import com.mellavio.myttc.old.Activity.PredictionActivity;
import com.mellavio.myttc.old.Activity.SetupActivity;
import com.mellavio.myttc.old.Activity.StopsActivity;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Background.TripTrackWorker;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.MyIntent;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Shape;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.TripPlanner.Model.Leg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared screen helpers: opening screens with the extras they read, dialogs, state
 * panels, permissions, formatting and map drawing.
 */
public abstract class UiHelper {

    /**
     * The tag under which every exception in this class is logged through ErrorLogger.
     */
    private static final String logTag = "UiHelper";

    /**
     * Location is asked for with both levels, because Android 12 and later ignore a request for
     * the fine level alone; the fine level comes first, since callers read grantResults[0].
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Style JSON for MapStyleOptions, where each entry targets a feature or element type with its
     * stylers. Its first entry is the same as LIGHT_MAP_STYLE's only entry, so the two styles
     * share the hidden business places and differ only in the colour rules.
     */
    private static final String DARK_MAP_STYLE = "[{\"featureType\":\"poi.business\",\"stylers\":[{\"visibility\":\"off\"}]},"
            + "{\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#242f3e\"}]},"
            + "{\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#9ca5b3\"}]},"
            + "{\"elementType\":\"labels.text.stroke\",\"stylers\":[{\"color\":\"#242f3e\"}]},"
            + "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#38414e\"}]},"
            + "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#17263c\"}]}]";
    private static final String LIGHT_MAP_STYLE = "[{\"featureType\":\"poi.business\",\"stylers\":[{\"visibility\":\"off\"}]}]";

    /**
     * Answer of the branch and confirmation dialogs.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Called with the text field when a text dialog is confirmed.
     */
    public interface EditListener {
        void onConfirm(DialogInterface dialog, int which, EditText editText);
    }

    public interface CityListener {
        void onCitySelected(CommonModel city);
    }

    //region Navigation

    /**
     * The lookup returns RESULT_OK with address extras; addressType is 1 for from, 2 for to.
     */
    public static void openAddressLookup(Activity activity, int requestCode, int addressType) {
        // The lookup screen reads the type from MyIntent.addressType, and its answer comes back to
        // the caller's onActivityResult under requestCode.
        Intent intent = new Intent(activity, AddressLookupActivity.class);
        intent.putExtra(MyIntent.addressType, addressType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openChooseLocation(Activity activity, int requestCode, int addressType) {
        // Sends the same addressType extra and uses the same result path as openAddressLookup, but
        // targets ChooseLocationActivity.
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra(MyIntent.addressType, addressType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The address's type decides whether it fills the planner's from or to side.
     */
    public static void openTripPlanner(Activity activity, SavedAddress address) {
        Intent intent = new Intent(activity, NewTripPlannerActivity.class);
        // Title, subtitle, coordinates and type all go through putAddressExtras, so
        // readAddressExtras can rebuild the address on the other side.
        putAddressExtras(intent, address);
        activity.startActivity(intent);
    }

    public static void openPredictionScreen(Activity activity, Stop stop) {
        Intent intent = new Intent(activity, PredictionActivity.class);
        // putStopExtras writes every field that readStopExtras reads, so the prediction screen can
        // rebuild the stop.
        putStopExtras(intent, stop);
        activity.startActivity(intent);
    }

    public static void openStopsScreen(Activity activity, Route route) {
        Intent intent = new Intent(activity, StopsActivity.class);
        // Only putRouteExtras writes these, and readRouteExtras reads them back with a default for
        // each missing one.
        putRouteExtras(intent, route);
        activity.startActivity(intent);
    }

    public static void openScheduledArrival(Activity activity, Stop stop) {
        // commonScreen targets CommonActivity with which set to "scheduledArrival"; the stop
        // fields travel as extras beside it.
        Intent intent = commonScreen(activity, "scheduledArrival");
        putStopExtras(intent, stop);
        activity.startActivity(intent);
    }

    /**
     * Id 0 makes the trip screen wait for the itinerary posted on the event bus. The trip screen
     * brings its own toolbar.
     */
    public static void openTripScreen(Activity activity, long itineraryId) {
        Intent intent = commonScreen(activity, "trip");
        intent.putExtra(MyIntent.itineraryId, itineraryId);
        intent.putExtra(MyIntent.noToolbar, true);
        activity.startActivity(intent);
    }

    /**
     * A null agency or alert list is left out, so the alerts screen keeps its own values and
     * fetches when no alerts are given. A request code below 0 starts it without a result.
     */
    public static void openServiceAlerts(Activity activity, int requestCode, String agency, List alerts) {
        Intent intent = commonScreen(activity, "serviceAlert");
        // Each extra is written only when present, so the screen sees no key rather than a null
        // value.
        if (agency != null)
            intent.putExtra(MyIntent.agency, agency);
        if (alerts != null) {
            ArrayList<Parcelable> list = new ArrayList<>();
            // Each element is cast to Parcelable, so an element of another type throws
            // ClassCastException before the screen opens.
            for (Object alert : alerts)
                list.add((Parcelable) alert);
            // The alerts go as one list under MyIntent.alerts; an empty list is still sent, unlike
            // null.
            intent.putParcelableArrayListExtra(MyIntent.alerts, list);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The menu screen answers with the chosen action id as its result code.
     */
    public static void openNavigationDrawer(Activity activity, int requestCode) {
        // Only the which string is sent, and the caller's requestCode identifies the answer.
        activity.startActivityForResult(commonScreen(activity, "navigationDrawer"), requestCode);
    }

    /**
     * The subscription screen has its own back button, so it opens without the toolbar.
     */
    public static void openSubscription(Activity activity, int requestCode) {
        Intent intent = commonScreen(activity, "subscription");
        intent.putExtra(MyIntent.noToolbar, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openTripSettings(Activity activity, double lat, double lon, int requestCode) {
        Intent intent = commonScreen(activity, "tripSettings");
        // The coordinates go as double extras under MyIntent.lat and MyIntent.lon, and the answer
        // returns under requestCode.
        intent.putExtra(MyIntent.lat, lat);
        intent.putExtra(MyIntent.lon, lon);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the main screen as a new task, so the screens above it are dropped.
     */
    public static void restartToMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; finish then ends this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Runs when a single-fragment screen is left: it fades out instead of sliding.
     */
    public static void applyFadeTransition(Activity activity) {
        // Takes effect only right after startActivity or finish, replacing that transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Android 13 and later have a per-app language page; older versions get the system one.
     */
    public static void openLanguageScreen(Activity activity) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The package URI opens this app's own language page rather than a list of apps.
                intent = new Intent(Settings.ACTION_APP_LOCALE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            } else {
                intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // A device without the settings page throws ActivityNotFoundException, which is
            // logged, and nothing opens.
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Shown inside the app: an http(s) "which" opens the web page screen.
     */
    public static void openTermsPage(Activity activity) {
        // The terms URL string itself is the which value, so no other extra is needed.
        activity.startActivity(commonScreen(activity, activity.getString(R.string.terms_url)));
    }

    public static void openWebsite(Activity activity) {
        // openUrl adds NEW_TASK and logs the failure when no app can open the link.
        openUrl(activity, activity.getString(R.string.website_url));
    }

    /**
     * Opens the store app, or the store's web page where no store app is installed. The new-task
     * flag lets callers pass the application context.
     */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme is handled by a store app. With none installed, startActivity
            // throws ActivityNotFoundException and the https page opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void sendFeedbackEmail(Context context) {
        try {
            // SENDTO with a mailto URI offers only email apps; the subject puts the app name into
            // the feedback_subject format.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, context.getString(R.string.app_name)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text's format gets the app name and a store link built from this package name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // createChooser shows the app picker every time, even if the user has set a default app
        // for sharing text.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.settings_app_share_title)));
    }

    /**
     * The app's system page, where a permission that was denied for good can still be granted.
     */
    public static void openAppSettings(Activity activity) {
        activity.startActivity(appSettingsIntent(activity));
    }

    public static void openPermissionScreen(Activity activity, int requestCode) {
        activity.startActivityForResult(appSettingsIntent(activity), requestCode);
    }

    /**
     * A tapped transit leg shows the live arrivals at its boarding stop.
     */
    public static Stop getLegDetails(Leg leg) {
        // Delegates to stopFromLeg unchanged.
        return stopFromLeg(leg);
    }

    public static void openLegDetails(Activity activity, Stop stop) {
        // The leg's stop opens the same way as any other stop.
        openPredictionScreen(activity, stop);
    }

    /**
     * Saves the city without keeping the old city's agency filter, then lets setup load the new
     * city's data as an update.
     */
    public static void selectCity(Activity activity, Context context, City city) {
        AppPreferences.saveCity(context, city, false);
        Intent intent = new Intent(activity, SetupActivity.class);
        intent.putExtra(MyIntent.isThisUpdate, true);
        activity.startActivity(intent);
        // Finishing here removes this screen from the back stack.
        activity.finish();
    }

    /**
     * One tracker per itinerary: scheduling the same itinerary again replaces its running work.
     * The tag lets the stop button and the notification cancel every tracker.
     */
    public static void scheduleTripTracking(long itineraryId, Activity activity) {
        // The input data carries only the itinerary id, which TripTrackWorker's constructor reads
        // back.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TripTrackWorker.class)
                .setInputData(new Data.Builder().putLong(MyIntent.itineraryId, itineraryId).build())
                .addTag("TripTrackWorker")
                .build();
        // REPLACE cancels a running tracker for the same itinerary (its onStopped releases the
        // wait) and enqueues the new one; trackers for other itineraries keep running.
        WorkManager.getInstance(activity.getApplicationContext())
                .enqueueUniqueWork(TripTrackWorker.uniqueWorkName(itineraryId), ExistingWorkPolicy.REPLACE, request);
    }

    private static Intent commonScreen(Context context, String which) {
        // Every screen opened through this helper is CommonActivity, told apart only by the which
        // extra.
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(MyIntent.which, which);
        return intent;
    }

    private static Intent appSettingsIntent(Context context) {
        // The package URI points the details page at this app.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    private static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets callers pass a non-activity context, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }
    //endregion

    //region Extras

    /**
     * Writes the stop under the MyIntent keys that readStopExtras reads back.
     */
    public static void putStopExtras(Intent intent, Stop stop) {
        intent.putExtra(MyIntent.agency, stop.getAgency());
        intent.putExtra(MyIntent.stopId, stop.getStop_id());
        intent.putExtra(MyIntent.stopCode, stop.getStop_code());
        intent.putExtra(MyIntent.stopName, stop.getStop_name());
        intent.putExtra(MyIntent.stopLat, stop.getStop_lat());
        intent.putExtra(MyIntent.stopLon, stop.getStop_lon());
        // The route short name goes under routeShortName, and readStopExtras puts it back with
        // setRoute.
        intent.putExtra(MyIntent.routeShortName, stop.getRoute());
        intent.putExtra(MyIntent.routeBranch, stop.getRouteBranch());
        intent.putExtra(MyIntent.routeType, stop.getRouteType());
        intent.putExtra(MyIntent.routeColor, stop.getRoute_color());
        intent.putExtra(MyIntent.routeTextColor, stop.getRoute_text_color());
        intent.putExtra(MyIntent.agencyColor, stop.getAgency_color());
        intent.putExtra(MyIntent.agencyTextColor, stop.getAgency_text_color());
        intent.putExtra(MyIntent.directionId, stop.getDirection_id());
        intent.putExtra(MyIntent.towards, stop.getTowards());
        intent.putExtra(MyIntent.fancyTowards, stop.getFancyTowards());
        intent.putExtra(MyIntent.dataSource, stop.getDataSource());
    }

    /**
     * Null when the intent carries no stop.
     */
    public static Stop readStopExtras(Intent intent) {
        // stopId is the marker: an intent with other stop fields but no stopId still gives null.
        if (intent == null || !intent.hasExtra(MyIntent.stopId))
            return null;
        Stop stop = new Stop();
        stop.setAgency(intent.getStringExtra(MyIntent.agency));
        stop.setStop_id(intent.getStringExtra(MyIntent.stopId));
        stop.setStop_code(intent.getStringExtra(MyIntent.stopCode));
        stop.setStop_name(intent.getStringExtra(MyIntent.stopName));
        // Missing numbers fall back to defaults: coordinates 0, route type 3, direction 0 and data
        // source 0.
        stop.setStop_lat(intent.getDoubleExtra(MyIntent.stopLat, 0));
        stop.setStop_lon(intent.getDoubleExtra(MyIntent.stopLon, 0));
        stop.setRoute(intent.getStringExtra(MyIntent.routeShortName));
        stop.setRouteBranch(intent.getStringExtra(MyIntent.routeBranch));
        stop.setRouteType(intent.getIntExtra(MyIntent.routeType, 3));
        stop.setRoute_color(intent.getStringExtra(MyIntent.routeColor));
        stop.setRoute_text_color(intent.getStringExtra(MyIntent.routeTextColor));
        stop.setAgency_color(intent.getStringExtra(MyIntent.agencyColor));
        stop.setAgency_text_color(intent.getStringExtra(MyIntent.agencyTextColor));
        stop.setDirection_id(intent.getIntExtra(MyIntent.directionId, 0));
        stop.setTowards(intent.getStringExtra(MyIntent.towards));
        stop.setFancyTowards(intent.getStringExtra(MyIntent.fancyTowards));
        stop.setDataSource(intent.getIntExtra(MyIntent.dataSource, 0));
        return stop;
    }

    private static void putRouteExtras(Intent intent, Route route) {
        intent.putExtra(MyIntent.routeId, route.getId());
        intent.putExtra(MyIntent.agency, route.getAgency());
        intent.putExtra(MyIntent.routeShortName, route.getRoute_short_name());
        intent.putExtra(MyIntent.routeLongName, route.getRoute_long_name());
        intent.putExtra(MyIntent.routeBranch, route.getRouteBranch());
        intent.putExtra(MyIntent.routeType, route.getRoute_type());
        intent.putExtra(MyIntent.routeColor, route.getRoute_color());
        intent.putExtra(MyIntent.routeTextColor, route.getRoute_text_color());
        intent.putExtra(MyIntent.dataSource, route.getDatasource());
    }

    public static Route readRouteExtras(Intent intent) {
        // There is no presence check here, unlike readStopExtras. An intent without route extras
        // gives id 0, route type 3, data source 0 and null strings, and a null intent throws.
        Route route = new Route();
        route.setId(intent.getIntExtra(MyIntent.routeId, 0));
        route.setAgency(intent.getStringExtra(MyIntent.agency));
        route.setRoute_short_name(intent.getStringExtra(MyIntent.routeShortName));
        route.setRoute_long_name(intent.getStringExtra(MyIntent.routeLongName));
        route.setRouteBranch(intent.getStringExtra(MyIntent.routeBranch));
        route.setRoute_type(intent.getIntExtra(MyIntent.routeType, 3));
        route.setRoute_color(intent.getStringExtra(MyIntent.routeColor));
        route.setRoute_text_color(intent.getStringExtra(MyIntent.routeTextColor));
        route.setDatasource(intent.getIntExtra(MyIntent.dataSource, 0));
        return route;
    }

    public static void putAddressExtras(Intent intent, SavedAddress address) {
        intent.putExtra(MyIntent.addressTitle, address.getTitle());
        intent.putExtra(MyIntent.addressSubTitle, address.getSubTitle());
        intent.putExtra(MyIntent.addressLat, address.getLat());
        intent.putExtra(MyIntent.addressLon, address.getLon());
        intent.putExtra(MyIntent.addressType, address.getAddressType());
    }

    public static SavedAddress readAddressExtras(Intent intent) {
        SavedAddress address = new SavedAddress();
        address.setTitle(intent.getStringExtra(MyIntent.addressTitle));
        address.setSubTitle(intent.getStringExtra(MyIntent.addressSubTitle));
        address.setLat(intent.getDoubleExtra(MyIntent.addressLat, 0));
        address.setLon(intent.getDoubleExtra(MyIntent.addressLon, 0));
        // A missing type reads as 2, the to side in openAddressLookup's numbering.
        address.setAddressType(intent.getIntExtra(MyIntent.addressType, 2));
        return address;
    }
    //endregion

    //region Dialogs

    /**
     * What's new in this version.
     */
    public static void showWhatsNewDialog(Activity activity) {
        // Only title and message resources, shown with a single OK button through showMessage.
        showMessage(activity, R.string.dialog_whats_new_title, R.string.dialog_whats_new_message);
    }

    /**
     * Cannot be dismissed without a choice; the button opens the store.
     */
    public static void showForceUpdateDialog(Activity activity) {
        // Tapping the button also dismisses the dialog, as any AlertDialog button does, while
        // setCancelable(false) blocks back and outside taps.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_force_update_title)
                .setMessage(R.string.dialog_force_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_force_update_button, (dialog, which) -> openPlayStore(activity))
                .show();
    }

    /**
     * Asks for a rating or feedback. Rating marks the app as rated, so the prompt stops.
     */
    public static void showRatingDialog(Activity activity) {
        // Feedback and later leave APP_RATED unset; later has no listener and only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_rate_title)
                .setMessage(R.string.dialog_rate_message)
                .setPositiveButton(R.string.dialog_rate_button, (dialog, which) -> {
                    // The flag is stored under the key's toString before the store opens, so it is
                    // saved even when only the web fallback opens.
                    AppPreferences.putBoolean(activity, AppPreferences.PrefKey.APP_RATED.toString(), true);
                    openPlayStore(activity);
                })
                .setNeutralButton(R.string.settings_app_send_feedback_title, (dialog, which) -> sendFeedbackEmail(activity))
                .setNegativeButton(R.string.dialog_later_button, null)
                .show();
    }

    /**
     * Explains why location is needed, then asks for it.
     */
    public static void showLocationPermissionDialog(Activity activity) {
        // Allow hands off to requestLocationPermission, so the answer arrives as request 7800;
        // cancel asks for nothing.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_location_title)
                .setMessage(R.string.dialog_location_message)
                .setPositiveButton(R.string.allow_button, (dialog, which) -> requestLocationPermission(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shown when notifications are off: reminders and trip tracking need them, and the app's
     * notification settings are where they are turned back on.
     */
    public static void showNotificationSettingsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_notification_title)
                .setMessage(R.string.dialog_notification_message)
                .setPositiveButton(R.string.dialog_open_settings_button, (dialog, which) -> {
                    // Starts as the app details page. From API 26 it is replaced by the app's
                    // notification settings, which take the package as EXTRA_APP_PACKAGE.
                    Intent intent = appSettingsIntent(activity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    }
                    activity.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * How trip tracking works, shown the first few times it starts.
     */
    public static void showAboutDialog(Activity activity) {
        // The same one-button layout as the other message dialogs.
        showMessage(activity, R.string.dialog_trip_tracking_title, R.string.dialog_trip_tracking_message);
    }

    /**
     * After a purchase the app restarts so the premium state is read again.
     */
    public static void showRestartDialog(Activity activity) {
        // Not cancelable, so the only way out is OK, which restarts to the main screen as a new
        // task.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_restart_title)
                .setMessage(R.string.dialog_restart_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> restartToMain(activity))
                .show();
    }

    public static void showBillingError(Activity activity) {
        // A message only, with no title; OK just closes it.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_billing_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Edits the comma-separated agencies shown. An empty entry shows all of the city's agencies
     * again. The listener, when given, runs after the filter is saved.
     */
    public static void showAgencyFilterDialog(Activity activity, EditListener listener) {
        // The city's available agencies act both as the hint and as the value saved when the field
        // is left empty.
        String available = AppPreferences.getString2(activity, AppPreferences.PrefKey.AGENCY_FILTER_AVAILABLE);
        // The field starts with the current filter from App.agencyFilter and is single-line.
        showTextDialog(activity, activity.getString(R.string.dialog_agency_filter_title), available, App.agencyFilter, true,
                (dialog, which, editText) -> {
                    // Trimmed first, so a field of only spaces counts as empty and saves the
                    // available list.
                    String filter = editText.getText().toString().trim();
                    if (filter.isEmpty())
                        filter = available;
                    // Saved to preferences before App.setAgencyFilter, so the stored and in-memory
                    // filters agree when the listener runs.
                    AppPreferences.setString(activity, AppPreferences.PrefKey.AGENCY_FILTER, filter);
                    App.setAgencyFilter(filter);
                    if (listener != null)
                        listener.onConfirm(dialog, which, editText);
                });
    }

    /**
     * A text dialog with the given text filled in; hintRes 0 means no hint.
     */
    public static void showEditDialog(Activity activity, String title, int hintRes, String text, boolean singleLine, EditListener listener) {
        showTextDialog(activity, title, hintRes == 0 ? null : activity.getString(hintRes), text, singleLine, listener);
    }

    public static void showCityPicker(Activity activity, List<CommonModel> cities, CityListener listener, boolean cancelable) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry's City is read through getCity, so every element must carry one.
            City city = cities.get(i).getCity();
            // A null or empty state gives just the name; otherwise name and state are joined by a
            // comma, so name X with state Y gives "X, Y".
            names[i] = TextUtils.isEmpty(city.getState()) ? city.getName() : city.getName() + ", " + city.getState();
        }
        // Labels are built in list order, so the tapped index which picks the matching entry of
        // cities.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_city_title)
                .setCancelable(cancelable)
                .setItems(names, (dialog, which) -> listener.onCitySelected(cities.get(which)))
                .show();
    }

    /**
     * Lists each branch once; picking one saves the stop as a favorite with that branch's route.
     */
    public static void showBranchSelectionDialog(Activity activity, List predictions, Stop stop, ConfirmListener listener) {
        List<Prediction> branches = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object o : predictions) {
            Prediction prediction = (Prediction) o;
            // Only predictions with data count, and a repeated branch keeps its first prediction:
            // branches A, B, A give the items A and B.
            if (prediction.isPredictionLayoutWithData() && !names.contains(prediction.getBranch())) {
                branches.add(prediction);
                names.add(prediction.getBranch());
            }
        }
        // branches and names grow together, so an item's index selects its own prediction. Picking
        // an item dismisses the dialog without cancelling it, so onCancel runs only for back or an
        // outside tap.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_branch_title)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    saveFavoriteStop(stop, branches.get(which), activity);
                    listener.onConfirm();
                })
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    /**
     * Saves the stop as a favorite for the prediction's route, branch and direction.
     */
    public static void saveFavoriteStop(Stop stop, Prediction prediction, Activity activity) {
        // The prediction's route, branch, direction, headsign and colours replace the route fields
        // of the stop returned by getNewStop.
        Stop favorite = stop.getNewStop();
        favorite.setRoute(prediction.getRoute());
        favorite.setRouteBranch(prediction.getBranch());
        favorite.setTowards(prediction.getTowards());
        favorite.setFancyTowards(prediction.getFancyTowards());
        favorite.setRouteType(prediction.getRoute_type());
        favorite.setRoute_color(prediction.getRoute_color());
        favorite.setRoute_text_color(prediction.getRoute_text_color());
        favorite.setDirection_id(prediction.getDirection());
        // The result of addFavorite decides RESULT_OK: when it returns false, the caller is not
        // told to reload.
        if (App.getDatabase(activity).addFavorite(favorite))
            notifyFavoritesChanged(activity);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageRes) {
        // Both int overloads end in showToastRes.
        showToastRes(context, messageRes);
    }

    public static void showToastRes(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    private static void showMessage(Activity activity, int titleRes, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static void showTextDialog(Activity activity, String title, CharSequence hint, String text, boolean singleLine, EditListener listener) {
        EditText editText = new EditText(activity);
        editText.setSingleLine(singleLine);
        editText.setHint(hint);
        editText.setText(text);
        // Puts the cursor after the given text so that typing appends to it.
        editText.setSelection(editText.getText().length());
        FrameLayout container = new FrameLayout(activity);
        int padding = dp(activity, 20);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);
        // OK hands over the EditText itself so that listeners read the typed text; cancel closes
        // without calling the listener.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm(dialog, which, editText))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
    //endregion

    //region State panels

    /**
     * No address matches the search.
     */
    public static void bindEmptyState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_location_on_black, R.string.state_empty_title, R.string.state_empty_subtitle);
    }

    /**
     * No network connection.
     */
    public static void bindRetryState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_close_black_24dp, R.string.state_retry_title, R.string.state_retry_subtitle);
    }

    /**
     * The stop's arrivals could not be loaded or there are none.
     */
    public static void bindOfflineState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_close_black_24dp, R.string.state_offline_title, R.string.state_offline_subtitle);
    }

    /**
     * No stops came back for the map area.
     */
    public static void bindTimeoutState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_location_on_black, R.string.state_timeout_title, R.string.state_timeout_subtitle);
    }

    /**
     * The saved stops and routes list is empty or could not be read.
     */
    public static void bindServerErrorState(Context context, ButtonTextBinding binding) {
        // Reuses the saved-list empty strings, then shows the button that bindState has just
        // hidden; its text and click are left as they were.
        bindState(binding, R.drawable.ic_location_on_black, R.string.state_saved_empty_title, R.string.state_saved_empty_subtitle);
        // the home tab's own button (the language screen) stays on this panel
        binding.btnAction.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen direction has no stops.
     */
    public static void bindNoResultsState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_location_on_black, R.string.state_no_stops_title, R.string.state_no_stops_subtitle);
    }

    /**
     * The trip's two ends are under a kilometre apart.
     */
    public static void bindWalkState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_location_on_black, R.string.state_walk_title, R.string.state_walk_subtitle);
    }

    /**
     * The planner found no trip.
     */
    public static void bindNoTripsState(Context context, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_close_black_24dp, R.string.state_no_trips_title, R.string.state_no_trips_subtitle);
    }

    /**
     * Location is not allowed; the button asks for it with request 7800, whose grant hides the
     * panel again.
     */
    public static void bindLocationPermissionState(Activity activity, ButtonTextBinding binding) {
        bindState(binding, R.drawable.ic_my_location_black, R.string.state_location_title, R.string.state_location_subtitle);
        // Set after bindState, which hides the button on every call.
        binding.btnAction.setText(R.string.allow_button);
        binding.btnAction.setVisibility(View.VISIBLE);
        binding.btnAction.setOnClickListener(v -> requestLocationPermission(activity));
    }

    /**
     * The timetable could not be loaded.
     */
    public static void showErrorLayout(Context context, ButtonTextBinding binding) {
        // The same panel as the bind methods, under a different name.
        bindState(binding, R.drawable.ic_close_black_24dp, R.string.state_timetable_title, R.string.state_timetable_subtitle);
    }

    private static void bindState(ButtonTextBinding binding, int iconRes, int titleRes, int subtitleRes) {
        binding.icon.setImageResource(iconRes);
        binding.titleText.setText(titleRes);
        binding.subtitleText.setText(subtitleRes);
        // Every panel starts with its button hidden, and only callers that set the button up
        // afterwards show it.
        binding.btnAction.setVisibility(View.GONE);
        // The panel root is shown here, and hiding it again is left to the caller.
        binding.getRoot().setVisibility(View.VISIBLE);
    }
    //endregion

    //region Views

    /**
     * Keeps content clear of the system bars when the window draws behind them: the top view is
     * padded by the status bar, the bottom view by the navigation bar. Either may be null.
     */
    public static void applyWindowInsets(View top, View bottom) {
        if (top != null) {
            // The padding at install time is captured once, so repeated inset dispatches do not
            // pile up: 8 px of padding and a 24 px status bar give 32 px every time, not 56.
            final int start = top.getPaddingTop();
            ViewCompat.setOnApplyWindowInsetsListener(top, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), start + bars.top, v.getPaddingRight(), v.getPaddingBottom());
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        }
        if (bottom != null) {
            final int start = bottom.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(bottom, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), start + bars.bottom);
                return insets;
            });
        }
    }

    /**
     * A fade-out still running is ended first (which hides the view), so the view comes back.
     */
    public static void fadeInView(View view, Context context) {
        view.clearAnimation();
        // A view that is already visible and has no animation is left as it is.
        if (view.getVisibility() == View.VISIBLE)
            return;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /**
     * The view is gone once the fade ends.
     */
    public static void fadeOutAndHide(View view, Context context) {
        // A hidden or gone view is left alone, while one fading in counts as visible and fades
        // out.
        if (view.getVisibility() != View.VISIBLE)
            return;
        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when the animation ends or is cleared, so fadeInView's clearAnimation hides
                // the view first.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    /**
     * Premium users see no banner.
     */
    public static void setupAdView(AdView adView, AdListener listener) {
        // When App.legacyMode is set, the banner is hidden and no ad request is made.
        if (App.legacyMode) {
            adView.setVisibility(View.GONE);
            return;
        }
        // A null listener keeps any listener already set on the view.
        if (listener != null)
            adView.setAdListener(listener);
        // Requests a fresh ad on each call, and the listener, if any, hears the outcome of that
        // load.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The route badge with a title beside it.
     */
    public static void bindRouteHeader(ImageRowBinding binding, Context context, Route route, String title) {
        bindRouteBadge(binding, context, route, title);
    }

    /**
     * A null title shows the route's long name.
     */
    public static void bindRouteBadge(ImageRowBinding binding, Context context, Route route, String title) {
        bindBadge(binding, context, route.getRoute_type(), route.getRouteBranch(), route.getRoute_color(), route.getRoute_text_color());
        binding.textTwo.setText(title != null ? title : route.getRoute_long_name());
        binding.textTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the row's status text, emptied, for the caller to fill. useAgencyColors draws the
     * badge in the agency's colours instead of the route's.
     */
    public static TextView bindStopRouteBadge(Stop stop, ImageRowBinding binding, Context context, boolean useAgencyColors) {
        if (useAgencyColors)
            bindBadge(binding, context, stop.getRouteType(), stop.getRouteBranch(), stop.getAgency_color(), stop.getAgency_text_color());
        else
            bindBadge(binding, context, stop.getRouteType(), stop.getRouteBranch(), stop.getRoute_color(), stop.getRoute_text_color());
        // The status text is the same textTwo view that bindRouteBadge fills with a title.
        binding.textTwo.setText("");
        return binding.textTwo;
    }

    public static void bindPredictionRouteBadge(Prediction prediction, ImageRowBinding binding, Context context) {
        // Prediction fields map onto the badge the same way as a stop's route colours.
        bindBadge(binding, context, prediction.getRoute_type(), prediction.getBranch(), prediction.getRoute_color(), prediction.getRoute_text_color());
    }

    /**
     * Same rule as the route lists: a short branch of route type 1 is a round coloured badge;
     * any other is a chip with the route type's icon, whose text is left out when the branch is
     * too long to fit.
     */
    private static void bindBadge(ImageRowBinding binding, Context context, int routeType, String branch, String color, String textColor) {
        // A null branch becomes empty text, which always meets both length limits.
        if (branch == null)
            branch = "";
        // parseColor gives black for a missing or invalid background; an empty text colour means
        // white instead.
        int background = parseColor(color);
        int foreground = TextUtils.isEmpty(textColor) ? Color.WHITE : parseColor(textColor);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        binding.textOne.setText(branch);
        binding.textOne.setTextColor(foreground);
        // Both limits are inclusive lengths from NetworkConfig, and any route type other than 1
        // takes the chip path whatever the branch length.
        if (routeType == 1 && branch.length() <= NetworkConfig.maxRoundBadgeLength) {
            shape.setShape(GradientDrawable.OVAL);
            binding.imageOne.setVisibility(View.GONE);
            binding.textOne.setVisibility(View.VISIBLE);
        } else {
            // 4 dp rounded corners, with the icon tinted in the text colour so that it shows
            // against the background.
            shape.setCornerRadius(dp(context, 4));
            binding.imageOne.setImageResource(getRouteTypeIcon(routeType));
            binding.imageOne.setColorFilter(foreground, PorterDuff.Mode.SRC_IN);
            binding.imageOne.setVisibility(View.VISIBLE);
            binding.textOne.setVisibility(branch.length() <= NetworkConfig.maxBadgeTextLength ? View.VISIBLE : View.GONE);
        }
        binding.rowOne.setBackground(shape);
    }

    /**
     * Labels from a string array, for a spinner.
     */
    public static ArrayAdapter<CharSequence> createSpinnerAdapter(Context context, int arrayRes) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayRes, android.R.layout.simple_spinner_item);
        // The open dropdown uses the platform's dropdown row, while the closed spinner uses the
        // simple item row.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * A week of days from today; the position is the number of days ahead.
     */
    public static ArrayAdapter<String> createDateAdapter(Context context, int layoutRes) {
        List<String> days = new ArrayList<>();
        // The day labels follow the device locale: a short weekday, the month and the day of the
        // month.
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        days.add(context.getString(R.string.date_today));
        // The calendar moves one day before each label, so position i is always i days ahead: 0
        // today, 1 tomorrow, 2 to 6 formatted dates, 7 entries in all.
        day.add(Calendar.DAY_OF_MONTH, 1);
        days.add(context.getString(R.string.date_tomorrow));
        for (int i = 2; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            days.add(format.format(day.getTime()));
        }
        return new ArrayAdapter<>(context, layoutRes, days);
    }

    /**
     * The screen that opened this one reloads its favorites on RESULT_OK.
     */
    public static void notifyFavoritesChanged(Activity activity) {
        // Only sets the result; nothing reaches the caller until this activity finishes.
        activity.setResult(Activity.RESULT_OK);
    }

    public static void playClickFeedback(Activity activity) {
        try {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Plays the system key click through the audio manager; any failure is logged and
            // ignored.
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    public static void vibrateLight(Context context) {
        // 20 ms for a light tap, against 50 ms for vibrateShort.
        vibrate(context, 20);
    }

    public static void vibrateShort(Context context) {
        vibrate(context, 50);
    }

    private static void vibrate(Context context, long millis) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Without a vibrator service or vibrator hardware there is nothing to do.
            if (vibrator == null || !vibrator.hasVibrator())
                return;
            // VibrationEffect exists from API 26, and older versions take the plain duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(millis);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private static int dp(Context context, float value) {
        // Rounded to the nearest pixel: 20 dp at density 2.75 gives 55 px, and 4 dp at density 1.5
        // gives 6 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
    //endregion

    //region Permissions and system

    public static boolean hasLocationPermission(Context context) {
        // Checks only the fine level, so a grant of coarse location alone returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The map's my-location layer may only be turned on with location permission.
     */
    public static boolean isMyLocationAllowed(Context context) {
        // Delegates to hasLocationPermission, so the same fine-only check applies.
        return hasLocationPermission(context);
    }

    /**
     * Request 7800: the base activity opens the app's settings on a denial.
     */
    public static void requestLocationPermission(Activity activity) {
        // Asks for both levels in LOCATION_PERMISSIONS; the answer comes to the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 7800);
    }

    /**
     * Request 6509, location first so its answer is grantResults[0]; notifications are asked for
     * where Android requires it (13 and later).
     */
    public static void requestLocationAndNotifications(Activity activity) {
        List<String> permissions = new ArrayList<>();
        // Copied into a list so that the notification permission can be appended after the two
        // location levels.
        for (String permission : LOCATION_PERMISSIONS)
            permissions.add(permission);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        // On API 33 and later the request holds three permissions; before that, two.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 6509);
    }

    /**
     * Before Android 13 notifications need no permission.
     */
    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the info is null, which counts as not connected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // A missing service or any other failure is logged and reported as offline.
            ErrorLogger.logException(logTag, e);
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Gives the same answer as isNetworkConnected.
        return isNetworkConnected(context);
    }

    /**
     * Android 7.0 and 7.1, where the arrival beacon is not animated.
     */
    public static boolean isAndroid7() {
        // N is API 24 and N_MR1 is API 25; no other version matches.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
    //endregion

    //region Maps

    /**
     * Dark maps under the dark theme; both hide business places, which crowd the stops.
     */
    public static MapStyleOptions getThemedMapStyle(Context context) {
        // Only the night bits of uiMode are compared, so other mode bits do not affect the choice,
        // and an undefined night mode gets the light style.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new MapStyleOptions(night == Configuration.UI_MODE_NIGHT_YES ? DARK_MAP_STYLE : LIGHT_MAP_STYLE);
    }

    /**
     * A stop dot: a disc in the route colour with a centre in the text colour.
     */
    public static BitmapDescriptor createMarkerIcon(Context context, int textColor, int color, boolean large) {
        // At density 2 the bitmap is 36 px when large and 24 px when small; the centre disc has
        // half the outer radius, so 6 px in a 24 px icon.
        int size = dp(context, large ? 18 : 12);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(textColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 4f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Draws a route path given as LatLng or Shape points, its width following the zoom from
     * adjustOffsetForZoom.
     */
    public static Polyline drawRouteShape(GoogleMap map, List<?> points, int color, int offset) {
        List<LatLng> path = new ArrayList<>();
        for (Object point : points) {
            // Shape points are converted, and anything else is cast to LatLng, so an element of
            // another type throws ClassCastException.
            if (point instanceof Shape)
                path.add(new LatLng(((Shape) point).getLat(), ((Shape) point).getLon()));
            else
                path.add((LatLng) point);
        }
        // The width is computed once, from the zoom at drawing time, and the returned Polyline
        // keeps it until its width is set again.
        return map.addPolyline(new PolylineOptions()
                .addAll(path)
                .color(color)
                .width(adjustOffsetForZoom(map, offset)));
    }

    /**
     * thick draws a ride (a walk is thin); width 0 keeps the default width for that.
     */
    public static void drawPolyline(GoogleMap map, List<LatLng> points, int color, boolean thick, int width, boolean geodesic) {
        // A positive width wins; otherwise 12 for thick and 6 for thin, so width 0 with thick
        // gives 12.
        float lineWidth = width > 0 ? width : (thick ? 12 : 6);
        // geodesic draws each segment along the earth's curve instead of as a straight line on the
        // map projection.
        map.addPolyline(new PolylineOptions()
                .addAll(points)
                .color(color)
                .width(lineWidth)
                .geodesic(geodesic));
    }

    /**
     * Line width in pixels for the current zoom: half the zoom level plus the offset, so lines
     * widen as the user zooms in.
     */
    public static float adjustOffsetForZoom(GoogleMap map, int offset) {
        // At zoom 15 with offset 2 the width is 7.5 + 2 = 9.5 px.
        return map.getCameraPosition().zoom / 2f + offset;
    }

    /**
     * Fits both points on screen with a margin.
     */
    public static void zoomToBounds(GoogleMap map, LatLng first, LatLng second, Context context, boolean animate) {
        // Order does not matter, because the builder takes the smallest box that holds both
        // points.
        LatLngBounds bounds = new LatLngBounds.Builder().include(first).include(second).build();
        // 64 dp of padding. This form of the update uses the map view's size, so the map must
        // already be laid out.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, dp(context, 64));
        // animate eases the camera over; otherwise the camera jumps at once.
        if (animate)
            map.animateCamera(update);
        else
            map.moveCamera(update);
    }

    /**
     * Renders a view that was inflated but never attached, such as a marker layout.
     */
    public static Bitmap viewToBitmap(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Unspecified specs let the view take its own wrap size, and layout places it at the
        // origin so that draw has bounds.
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Floored at 1 px, since Bitmap.createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // Draws into a fresh ARGB_8888 bitmap, so pixels the view leaves untouched stay
        // transparent.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
    //endregion

    //region Formatting

    /**
     * Server colours come as "RRGGBB" or "#RRGGBB"; a missing or bad colour is black.
     */
    public static int parseColor(String color) {
        // Null and empty both give black without logging.
        if (TextUtils.isEmpty(color))
            return Color.BLACK;
        try {
            // A "#" is added only when missing, so a colour name such as "red" becomes "#red" and
            // ends in the catch.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            ErrorLogger.logException(logTag, e);
        }
        return Color.BLACK;
    }

    /**
     * An HHmmss number as a clock time: 140530 gives "2:05 PM". Timetable hours past midnight
     * (such as 250000) wrap round.
     */
    public static String formatTime(int hhmmss) {
        Calendar calendar = Calendar.getInstance();
        // The hour wraps past 23: 250000 gives hour 1, so "1:00 AM" in English. Seconds are
        // dropped, and the rest of the calendar stays at now.
        calendar.set(Calendar.HOUR_OF_DAY, (hhmmss / 10000) % 24);
        // 93000 has no leading zero yet still gives hour 9 and minute 30.
        calendar.set(Calendar.MINUTE, (hhmmss / 100) % 100);
        return formatTimeAmPm(calendar.getTime());
    }

    public static String formatArrivalTime(int hhmmss) {
        // The same format as formatTime.
        return formatTime(hhmmss);
    }

    /**
     * Minutes until an arrival, the unit shown beside it: 5 gives "5", 75 gives "1h 15".
     */
    public static String formatDuration(int minutes) {
        // Under an hour, and for any negative count, the number is shown bare.
        if (minutes < 60)
            return String.valueOf(minutes);
        // Minutes are padded to two digits: 60 gives "1h 00" and 125 gives "2h 05".
        return String.format(Locale.getDefault(), "%dh %02d", minutes / 60, minutes % 60);
    }

    /**
     * A trip planner duration in seconds as text: 1500 gives "25 min", 3900 gives "1 h 5 min".
     */
    public static String formatMinutesText(int seconds) {
        // Rounded to the nearest minute with halves going up: 89 s gives 1 min, 90 s gives 2, and
        // 3570 s rounds to 60, so "1 h 0 min".
        int minutes = Math.round(seconds / 60f);
        if (minutes < 60)
            return String.format(Locale.getDefault(), "%d min", minutes);
        return String.format(Locale.getDefault(), "%d h %d min", minutes / 60, minutes % 60);
    }

    public static String formatTimeAmPm(Date date) {
        // A new SimpleDateFormat per call, so no formatter instance is shared between threads.
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
    }

    /**
     * The clock part of an epoch-millisecond time, "2:05"; formatAmPm gives the "PM" beside it.
     */
    public static String formatTimeShort(long millis) {
        return new SimpleDateFormat("h:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatAmPm(long millis) {
        // Only the day-period marker for the device locale.
        return new SimpleDateFormat("a", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTimeFromMillis(long millis) {
        return formatTimeAmPm(new Date(millis));
    }

    /**
     * GTFS route types: 0 tram, 1 subway, 2 rail, 4 ferry; buses and anything else get the bus.
     */
    public static int getRouteTypeIcon(int routeType) {
        // Route type 3, and any value not listed, falls through to the default.
        switch (routeType) {
            case 0:
                return R.drawable.ic_route_tram;
            case 1:
                return R.drawable.ic_route_subway;
            case 2:
                return R.drawable.ic_route_rail;
            case 4:
                return R.drawable.ic_route_ferry;
            default:
                return R.drawable.ic_route_bus;
        }
    }
    //endregion

    //region Trip legs

    /**
     * The leg's boarding stop with its route, for its live arrivals.
     */
    public static Stop stopFromLeg(Leg leg) {
        Stop stop = new Stop();
        // Only the leg's boarding side is used. dataSource is not set, so the Stop keeps whatever
        // default it has.
        stop.setAgency(leg.getAgencyId());
        stop.setStop_id(leg.getFrom().getStopId());
        stop.setStop_code(leg.getFrom().getStopCode());
        stop.setStop_name(leg.getFrom().getName());
        stop.setStop_lat(leg.getFrom().getLat());
        stop.setStop_lon(leg.getFrom().getLon());
        // legRoute picks the route name the same way findMatchingPrediction compares it.
        stop.setRoute(legRoute(leg));
        stop.setRouteBranch(leg.getRouteBranch());
        stop.setRouteType(leg.getRouteType());
        stop.setRoute_color(leg.getRouteColor());
        stop.setRoute_text_color(leg.getRouteTextColor());
        stop.setTowards(leg.getHeadsign());
        stop.setFancyTowards(leg.getFancyHeadsign());
        stop.setDirection_id(leg.getDirection());
        return stop;
    }

    /**
     * The prediction of the leg's route and branch, else of its route, else the first one.
     */
    public static Prediction findMatchingPrediction(Leg leg, List predictions) {
        Prediction routeMatch = null;
        for (Object o : predictions) {
            Prediction prediction = (Prediction) o;
            // Predictions without data or of another route are skipped, and route names compare
            // ignoring case.
            if (!prediction.isPredictionLayoutWithData() || !legRoute(leg).equalsIgnoreCase(prediction.getRoute()))
                continue;
            // An exact branch match returns at once; otherwise the first route match is kept as
            // the fallback.
            if (leg.getRouteBranch() != null && leg.getRouteBranch().equalsIgnoreCase(prediction.getBranch()))
                return prediction;
            if (routeMatch == null)
                routeMatch = prediction;
        }
        // With no route match the first prediction is returned even if it has no data, and an
        // empty list throws IndexOutOfBoundsException.
        return routeMatch != null ? routeMatch : (Prediction) predictions.get(0);
    }

    private static String legRoute(Leg leg) {
        // The short name is used unless it is empty and a route is present, so short name "" with
        // route R gives R. The short name must not be null.
        return leg.getRouteShortName().isEmpty() && leg.getRoute() != null ? leg.getRoute() : leg.getRouteShortName();
    }
    //endregion
}
