/*
 * Runs the first-run or update setup: it downloads the saved transit agency's city data, stores
 * it, and then moves on to the main screen. A new user starts the flow with the action button,
 * which goes through the location permission check and a location fix. An update (the
 * "isThisUpdate" extra) starts the download at once from initUi. Every path ends in
 * fetchCityByName: success goes to onCityLoaded, then finishSetup, then openMainActivity, and
 * failure closes the screen. The fields city and isUpdate are shared along this chain, and
 * billingManager is opened in initUi and disconnected in finishSetup.
 */
package com.mellavio.myttc.old.Activity;

import app.base.BaseAdActivity;
import app.billing.BillingManager;
import app.databinding.RelativeDetailBinding;
import app.location.LocationFetcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Server.TransitApi;

public class SetupActivity extends BaseAdActivity {

    /**
     * View binding inflated in onCreate; every method here touches it, so none may run before
     * onCreate.
     */
    private RelativeDetailBinding binding;
    /**
     * Stays null when the BillingManager constructor threw in initBilling; finishSetup checks for
     * that before disconnecting.
     */
    private BillingManager billingManager;

    /**
     * Set only by onCityLoaded with a non-null city; finishSetup reads it, so it must run after a
     * successful download.
     */
    private City city;
    /**
     * Read from the launching intent in onCreate; picks the update or new-user branch in initUi
     * and is passed on to saveCity and to MainActivity.
     */
    private boolean isUpdate = false;


    /**
     * Hides the action button and shows progress before either branch, so the button can't be
     * pressed again while a request is running; the failure handlers show the button again.
     */
    private void checkLocationPermission() {
        binding.actionButton.setVisibility(View.INVISIBLE);
        binding.progress.setVisibility(View.VISIBLE);

        if (UiHelper.hasLocationPermission(this)) {
            fetchCurrentLocation();
        } else {
            // Without permission the flow pauses here and resumes in onRequestPermissionsResult.
            UiHelper.requestLocationAndNotifications(this);
        }
    }

    /**
     * City and preferences are saved only after insertRoutes succeeds. A failed insert leaves the
     * stored city untouched and keeps the user on this screen, with the action button back for a
     * retry. Billing is disconnected whether or not setup succeeds.
     */
    private void finishSetup() {
        try {
            if (getTransitDatabase().insertCity(city)) {
                AppPreferences.saveCity(getApplicationContext(), city, isUpdate);
                AppPreferences.markTransitDataModified(this);
                openMainActivity();
            } else {
                // Throwing here sends a failed insert into the same catch as any other exception,
                // so both cases restore the retry button.
                throw new Exception("Routes not inserted into database");
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.INVISIBLE);
        } finally {
            if (billingManager != null) billingManager.disconnect();
        }
    }

    /**
     * Stores version info and the rating delay, then opens the main screen with two flags that are
     * always opposite: an update sends isThisUpdate true and isNewUser false, a new setup the
     * reverse. finish() takes this screen off the back stack, so going back from the main screen
     * does not return here.
     */
    private void openMainActivity() {
        AppPreferences.saveVersionInfo(this);
        AppPreferences.setAppRatingDelay(this, true);
        Intent i = new Intent(SetupActivity.this, MainActivity.class);
        i.putExtra("isThisUpdate", isUpdate);
        i.putExtra("isNewUser", !isUpdate);
        startActivity(i);
        finish();
    }

    /**
     * Asks the server for the named city's routes; a success response is cast to City and passed
     * on, and any Volley error goes to onCityError.
     */
    private void fetchCityByName(String cityName, String province, String country) {
        new TransitApi(getApplicationContext()).fetchCityRoutes(
                cityName,
                province,
                country,
                response -> onCityLoaded((City) response),
                this::onCityError
        );
    }
    
    private void fetchCurrentLocation() {
        try {
            binding.progress.setVisibility(View.VISIBLE);
            // LocationFetcher delivers its result through onLocationReceived, possibly with a null
            // location; only exceptions thrown while creating it are caught here.
            new LocationFetcher(this, this::onLocationReceived);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.INVISIBLE);
        }
    }

    // The coordinates are not sent; the agency saved in preferences is fetched
    private void fetchCityByLocation(double lat, double lng) {
        // Each value falls back to a fixed default when the preference is unset.
        String cityName = AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.AGENCY_CITY, "Boston");
        String province = AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.AGENCY_REGION, "Massachusetts");
        String country = AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.AGENCY_COUNTRY, "US");
        fetchCityByName(cityName, province, country);
    }

    private void onCityLoaded(City loadedCity) {
        // A null city is ignored: nothing is saved and no screen opens.
        if (loadedCity != null) {
            this.city = loadedCity;
            finishSetup();
        }
    }

    private void onCityError(VolleyError error) {
        // Unlike the other failures, which bring back the retry button, a network error closes the
        // screen after a toast.
        UiHelper.showToastRes(this, R.string.operation_failed);
        finish();
        ErrorLogger.handleVolleyError(error, this);
    }

    private void onLocationReceived(Location location) {
        try {
            // Both branches send the same request, since fetchCityByLocation does not use the
            // coordinates; the null case just passes zeros.
            if (location != null) {
                fetchCityByLocation(location.getLatitude(), location.getLongitude());
            } else {
                fetchCityByLocation(0.0, 0.0);
            }
        } catch (Exception e) {
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.INVISIBLE);
            ErrorLogger.logException(logTag, e);
        }
    }

    private void openTerms(View v) {
        UiHelper.openTermsPage(this);
    }

    private void onRetryClick(View v) {
        checkLocationPermission();
    }

    /**
     * Of all the callbacks, only onBillingReady acts: once connected it asks billingManager to
     * restore earlier purchases. If the constructor throws, the error is logged and billingManager
     * stays null.
     */
    private void initBilling() {
        try {
            billingManager = new BillingManager(this, new BillingManager.BillingCallbacks() {
                @Override
                public void onDisconnected() {}

                @Override
                public void onPurchased(Purchase purchase) {}

                @Override
                public void onUserCancelled() {}

                @Override
                public void onBillingReady() {
                    billingManager.restorePurchases();
                }

                @Override
                public void onNotPremium() {}
            });
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void initUi() {
        initBilling();

        // Both texts embed the app name; the info text is parsed as HTML before display.
        binding.info.setText(Html.fromHtml(getString(R.string.toggle_option_hint, getString(R.string.app_name))));
        binding.detail.setText(getString(R.string.main_screen_description, getString(R.string.app_name)));

        // Update path: the explanatory texts and the button are hidden and the download starts
        // right away, with no permission step.
        if (isUpdate) {
            binding.detail.setVisibility(View.INVISIBLE);
            binding.info.setVisibility(View.INVISIBLE);
            binding.actionButton.setVisibility(View.INVISIBLE);
            binding.progress.setVisibility(View.VISIBLE);

            String cityName = AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.AGENCY_CITY, "Boston");
            String province = AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.AGENCY_REGION, "Massachusetts");
            String country = AppPreferences.getStringOr(getApplicationContext(), AppPreferences.PrefKey.AGENCY_COUNTRY, "US");

            // A city named "Generic" reads stored coordinates and goes through
            // fetchCityByLocation; that method ignores them and reads the same three agency
            // preferences, so both branches send the same request.
            if (cityName.equalsIgnoreCase("Generic")) {
                double lat = Double.parseDouble(AppPreferences.getStringOr(this, AppPreferences.PrefKey.CITY_LATITUDE, "0"));
                double lng = Double.parseDouble(AppPreferences.getStringOr(this, AppPreferences.PrefKey.CITY_LONGITUDE, "0"));
                fetchCityByLocation(lat, lng);
            } else {
                fetchCityByName(cityName, province, country);
            }

            // Set old functioning options ON
            if (AppPreferences.getInt2(this, AppPreferences.PrefKey.OLD_FUNCTIONALITY_ENABLE) == 0) {
                // OLD_FUNCTIONALITY_ENABLE at 0 turns on the basic set; any other value leaves the
                // stored options as they are.
                AppPreferences.setOldFunctionalityBasic(this);
            }

        } else {
            // Clear everything from app preferences for new fresh installation
            if (!AppPreferences.getBooleanFlag(this, AppPreferences.PrefKey.LOCAL_DATABASE_EXIST)) {
                // The wipe runs only while LOCAL_DATABASE_EXIST is unset. Setting it straight
                // after keeps later visits to this screen from clearing preferences again.
                // A new install has nothing to wipe: the app database makes its tables when it
                // is first opened.
                AppPreferences.setBooleanFlag(this, AppPreferences.PrefKey.LOCAL_DATABASE_EXIST, true);
                // On this first pass the first-launch flag is set and the full set of old options
                // is turned on, in contrast to the basic set an update may get.
                AppPreferences.setBooleanFlag(this, AppPreferences.PrefKey.FIRST_TIME_LAUNCH, true);
                AppPreferences.setOldFunctionalityFull(this);
            }

            // Stores the current what's-new version from resources on every new-user visit to this
            // screen.
            AppPreferences.setInt(this, AppPreferences.PrefKey.WHATS_NEW_VERSION, getResources().getInteger(R.integer.whats_new_version));
            binding.info.setOnClickListener(this::openTerms);
            // For a new user nothing is fetched until this button is pressed; onRetryClick starts
            // the permission and location chain.
            binding.actionButton.setOnClickListener(this::onRetryClick);

            // Runs on each new-user visit to this screen, not only the first.
            AppPreferences.setPremiumTrial(getApplicationContext());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RelativeDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must be read before initUi, which branches on it.
        isUpdate = getIntent().getBooleanExtra("isThisUpdate", false);
        initUi();
    }

    /**
     * Only request code 6509 is handled. An empty result array counts as a denial, and a denial
     * still continues setup through fetchCityByLocation with zero coordinates, which fetches the
     * saved agency anyway. Every code is then passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location permission request
        if (requestCode == 6509) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchCurrentLocation();
            } else {
                fetchCityByLocation(0, 0);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
