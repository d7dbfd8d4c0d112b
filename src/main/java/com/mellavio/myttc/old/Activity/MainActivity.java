/*
 * Runs the app's launch checks and then hosts three tabs in a bottom navigation bar, each a
 * fragment swapped into main_container. onCreate calls checkLaunch, which runs runLaunchChecks.
 * When those checks send the user to setup they return false and the tabs are never built.
 * Otherwise the navigation is wired up and the premium state refreshed, and handleIntentExtras may
 * then open a prediction or trip screen. Results from other screens arrive in onActivityResult,
 * where request code 1055 hands its result code to handleMenuAction as a menu choice. Billing
 * connects in onResume only while AppPreferences reports the subscription expired, and it is torn
 * down in onPause.
 */
package com.mellavio.myttc.old.Activity;

import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.AGENCY_CITY;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.APP_RATED;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.APP_VERSION;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.FIRST_TIME_LAUNCH;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.FORCE_UPDATE;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.LAST_LATITUDE;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.LAST_LONGITUDE;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.LAUNCH_COUNTER;
import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.WHATS_NEW_VERSION;

import app.base.BaseAdActivity;
import app.base.BaseAdFragment;
import app.billing.BillingManager;
import app.databinding.MainScreenBinding;
import app.location.LocationFetcher;
import app.location.Navigator;
import app.prefs.TokenRegistrar;
import app.fragment.NearbyStopsFragment;
import app.fragment.RouteListFragment;
import app.fragment.StopListFragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Server.TransitApi;

import java.util.List;

public class MainActivity extends BaseAdActivity {

    private MainScreenBinding binding;
    /**
     * Only the tab on screen keeps its fragment reference. selectTab nulls the other two, so they
     * are rebuilt the next time they are selected.
     */
    private StopListFragment homeFragment;
    private NearbyStopsFragment settingsFragment;
    private RouteListFragment favoritesFragment;
    private BillingManager billingManager;

    /**
     * Returns false only after openSetup, which also finishes this activity. Every other path
     * returns true, including one that throws. The launch counter is incremented at the start but
     * saved only after the update checks, so it is not written when setup opens or an earlier step
     * throws.
     */
    private boolean runLaunchChecks() {
        try {

            TokenRegistrar registrar = new TokenRegistrar(getApplicationContext());
            // Registers the device with false on every launch. The update branch below registers
            // again with true.
            registrar.registerDevice(false);

            // Launch count checks
            int launchCount = AppPreferences.getInt2(this, LAUNCH_COUNTER);
            launchCount++;

            // Stale transit data, or a saved APP_VERSION other than 129, sends the user to setup.
            if (AppPreferences.isTransitDataStale(this) || isVersionChanged()) {
                openSetup();
                return false;
            }

            // Reaching this point means the saved APP_VERSION is 129. isAppUpdated can therefore
            // only be true here through the "isThisUpdate" extra.
            if (isAppUpdated()) {
                AppPreferences.saveVersionInfo(this);

                TokenRegistrar register = new TokenRegistrar(getApplicationContext());
                register.registerDevice(true);

                int thisVersion = getResources().getInteger(R.integer.version);
                // WHATS_NEW_VERSION is raised to the current R.integer.version before the dialog
                // shows, so the dialog appears once per version value. Example: stored 3 and
                // resource 4 shows the dialog and stores 4; the next launch finds 4 and skips it.
                int lastVersionInfoShown = AppPreferences.getInt2(this, WHATS_NEW_VERSION);
                if (lastVersionInfoShown < thisVersion) {
                    AppPreferences.setInt(this, WHATS_NEW_VERSION, thisVersion);
                    UiHelper.showWhatsNewDialog(this);
                }
            }

            // Defaults to false when unset. While the flag stays set, the dialog appears on every
            // launch that reaches this point.
            boolean forceUpdate = AppPreferences.getBooleanByKeyOr(this,FORCE_UPDATE.toString(),false);
            if (forceUpdate) {
                UiHelper.showForceUpdateDialog(this);
            }

            AppPreferences.setInt(this, LAUNCH_COUNTER, launchCount);

            // On a given launch the user sees either the update banner or, at most, the rating
            // prompt, never both. The rating dialog is considered only when the banner is skipped
            // and the app is not yet marked rated.
            if (!App.legacyMode && AppPreferences.isUpgradeDue(this)) {
                showUpdateBanner();
            }
            else {
                boolean appRated = AppPreferences.getBooleanByKey(this, APP_RATED.toString());
                if (!appRated && AppPreferences.isAppRatingDue(this)) {
                    UiHelper.showRatingDialog(this);
                    AppPreferences.setAppRatingDelay(this, false);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }

        return true;
    }

    private void requestLocation() {
        try {
            if (UiHelper.hasLocationPermission(this)) {
                // Asked for only when location permission is held. saveLastLocation ignores a null
                // location, so earlier stored coordinates are kept.
                new LocationFetcher(this, (location) -> {
                    saveLastLocation(location);
                });
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void setupBottomNavigation() {
        try {
            // The listener is attached before setSelectedItemId, which calls it, so the chosen
            // tab's fragment is actually loaded.
            binding.bottomNavigation.setOnItemSelectedListener((item) -> {
                return selectTab(item);
            });

            boolean firstLaunch = AppPreferences.getBooleanFlag(this, FIRST_TIME_LAUNCH);

            // The first launch opens the settings tab once and then clears the flag, so every
            // later launch opens home.
            if (firstLaunch) {
                binding.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
                AppPreferences.setBooleanFlag(this, FIRST_TIME_LAUNCH,false);
            } else {
                binding.bottomNavigation.setSelectedItemId(R.id.navigation_home);
            }

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private boolean isAppUpdated() {
        // True when the "isThisUpdate" extra is true, or when the saved APP_VERSION differs from
        // 129.
        boolean hasUpdateIntent = getIntent().getBooleanExtra("isThisUpdate", false);
        if (hasUpdateIntent)
            return true;

        int savedVersion = AppPreferences.getInt2(this, APP_VERSION);
        return (!hasUpdateIntent && (savedVersion != 129));
    }

    private boolean isVersionChanged() {
        return (AppPreferences.getInt2(this, APP_VERSION) != 129);
    }

    private void saveLastLocation(Location location) {
        if (location != null) {
            try {
                // Both coordinates are stored as strings made by Double.toString, so 43.65 becomes
                // "43.65".
                String latitude = Double.toString(location.getLatitude());
                String longitude = Double.toString(location.getLongitude());

                AppPreferences.setString(this, LAST_LATITUDE, latitude);
                AppPreferences.setString(this, LAST_LONGITUDE, longitude);
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }
    }

    /**
     * Reuses the tab's fragment if one is held, otherwise creates it. replace then swaps it into
     * main_container. Returning true tells the navigation bar to mark the item as selected.
     */
    private boolean selectTab(MenuItem item) {
        BaseAdFragment currentFrag = null;
        switch (item.getItemId()) {
            case R.id.navigation_favorites:
                if (favoritesFragment == null)
                    favoritesFragment = new RouteListFragment();

                currentFrag = favoritesFragment;
                homeFragment = null; //minimize memory
                settingsFragment = null;

                break;
            case R.id.navigation_home:

                if (homeFragment == null)
                    homeFragment = new StopListFragment();
                currentFrag = homeFragment;
                favoritesFragment = null;
                settingsFragment = null;
                break;
            case R.id.navigation_settings:
                if (settingsFragment == null)
                    settingsFragment = new NearbyStopsFragment();
                currentFrag = settingsFragment;
                favoritesFragment = null;  //minimize memory
                homeFragment = null; //minimize memory
                break;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, currentFrag).commit();

        return true;
    }

    private void openCity(CommonModel city) {
        UiHelper.selectCity(this, getApplicationContext(), city.getCity());
    }


    private void showCitySelection(List<CommonModel> models) {
        // A null or empty list shows the error toast instead of the picker. A picked city's
        // getCity value goes to UiHelper.selectCity through openCity.
        if (models != null && models.size() > 0)
            UiHelper.showCityPicker(this, models, (city) -> openCity(city), true);
        else
            UiHelper.showToast(this, getString(R.string.transit_city_error));
    }

    private void onCityLoadError(VolleyError e) {
        ErrorLogger.handleVolleyError(e, this);
        UiHelper.showToast(this, getString(R.string.transit_city_error));
    }

    private void dismissBanner(View v) {
        binding.thirdTab.setVisibility(View.GONE);
    }

    /**
     * Opens the subscription screen with argument 1, then hides the banner the same way
     * dismissBanner does.
     */
    private void onUpgradeClicked(View v) {

        UiHelper.openSubscription(this, 1);
        binding.thirdTab.setVisibility(View.GONE);
    }

    private void openSetup() {
        Intent intent = new Intent(MainActivity.this, SetupActivity.class);
        // A non-empty saved AGENCY_CITY sets "isThisUpdate" to true for setup. The later finish
        // removes this activity, so leaving setup does not return here.
        String cityPref = AppPreferences.getString2(this, AGENCY_CITY);
        intent.putExtra("isThisUpdate", !cityPref.isEmpty());
        startActivity(intent);
        finish();
    }

    private void initBilling() {
        try {
            // Connects only when the subscription is expired and no manager is open. onPause
            // disconnects and nulls the manager, so each resume can open a fresh one. Once billing
            // is ready it restores purchases; the other callbacks do nothing.
            if (AppPreferences.isSubscriptionExpired(this) && billingManager == null) {
                billingManager = new BillingManager(this, new BillingManager.BillingCallbacks() {
                    @Override
                    public void onBillingReady() {
                        MainActivity.this.billingManager.restorePurchases();
                    }

                    @Override
                    public void onPurchased(Purchase purchase) {
                    }

                    @Override
                    public void onNotPremium() {
                    }

                    @Override
                    public void onUserCancelled() {
                    }

                    @Override
                    public void onDisconnected() {
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void checkLaunch() {
        if (runLaunchChecks()) {
            setupBottomNavigation();
            AppPreferences.refreshPremiumState(getApplicationContext());
        }
    }

    /**
     * Maps a result code to one action. 1006 opens images with 0, while 1003 to 1005 pass their
     * own code. An unlisted code, such as 1013, does nothing.
     */
    private void handleMenuAction(int id) {
        switch (id) {
            case 1001:
                // Uses request code 833, which onActivityResult answers on RESULT_OK by opening
                // the trip planner with the returned address extras.
                UiHelper.openAddressLookup(this, 833, 2);
                break;

            case 1002: //service alerts
                UiHelper.openServiceAlerts(this, -1, "mbta", null);
                break;

            case 1003:
                Navigator.openImage(this,1003);
                break;

            case 1004:
                Navigator.openImage(this,1004);
                break;

            case 1005:
                Navigator.openImage(this,1005);
                break;

            case 1006:
                Navigator.openImage(this,0);
                break;

            case 1007:
                fetchCities();
                break;

            case 1008:
                Navigator.openSettings(this);
                break;

            case 1009:
                UiHelper.openPlayStore(this);
                break;

            case 1010:
                UiHelper.sendFeedbackEmail(this);
                break;

            case 1011:
                UiHelper.openLanguageScreen(this);
                break;

            case 1012:
                Navigator.openAbout(this);
                break;

            case 1014:
                UiHelper.openSubscription(this, 1);
                break;
        }
    }

    private void fetchCities() {
        TransitApi api = new TransitApi(this);
        // The request is asynchronous. On success the models go to showCitySelection as a raw
        // List. On error the failure is logged and the same toast appears as for an empty list.
        api.fetchAllCities(70, (models) -> {
            showCitySelection((List) models);
        }, (error) -> {
            onCityLoadError(error);
        });
    }


    private void showUpdateBanner() {
        // Fills in the label, shows the banner, and wires its close and upgrade buttons. It then
        // calls setUpgradeDelay with false.
        binding.secondLabel.setText(getString(R.string.app_update_info,getString((R.string.app_agency))));
        binding.thirdTab.setVisibility(View.VISIBLE);

        binding.secondIcon.setOnClickListener((v) -> dismissBanner(v));
        binding.rightButton.setOnClickListener((v) -> onUpgradeClicked(v));

        AppPreferences.setUpgradeDelay(this, false);
    }

    private void handleIntentExtras() {
        // Only the first matching extra is handled, and it is removed from the intent first. The
        // 500 branch of onActivityResult relaunches with getIntent(), so the removal keeps that
        // relaunch from opening the screen again.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("showPrediction")) {
                getIntent().removeExtra("showPrediction");
                UiHelper.openPredictionScreen(this, UiHelper.readStopExtras(getIntent()));
            }
            else if (getIntent().hasExtra("showTripDetail")) {
                getIntent().removeExtra("showTripDetail");
                long itineraryId = getIntent().getLongExtra("itineraryId", 0);
                UiHelper.openTripScreen(this, itineraryId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1055:
                try {
                    handleMenuAction(resultCode);
                } catch (Exception e) {
                    ErrorLogger.logException(logTag, e);
                }
                break;
            case 833:
                try {
                    if (resultCode == RESULT_OK) {
                        UiHelper.openTripPlanner(this, UiHelper.readAddressExtras(data));
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(logTag, e);
                }
                break;
            // Loads the theme preference first, then finishes and starts this activity again with
            // its current intent. The new instance is therefore created after the preference is
            // loaded.
            case 500:
                try {
                    getApp().loadThemePreference();

                    finish();
                    startActivity(getIntent());
                } catch (Exception e) {
                    ErrorLogger.logException(logTag, e);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        try {
            checkLaunch();
            handleIntentExtras();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nulling the field lets initBilling's null check open a fresh connection on the next
        // resume.
        if (billingManager != null) {
            billingManager.disconnect();
            billingManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initBilling();
        requestLocation();
    }
}
