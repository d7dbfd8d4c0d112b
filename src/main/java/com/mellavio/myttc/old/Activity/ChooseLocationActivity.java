/*
 * Lets the user pan a map to pick a point and returns its reverse-geocoded address as the activity
 * result. The map opens at the last saved latitude and longitude, or 0 if unset, at zoom 15. Every
 * camera move restarts a 300 ms timer, so only a pause in movement triggers a lookup. The timer
 * task posts a LookupRunnable to the UI thread, and that runnable calls requestAddress on the
 * camera target. While a lookup runs, the select button is disabled and the panel pulses; an
 * answer or an error restores them. The button returns the last address received, or cancels if
 * none arrived.
 */
package com.mellavio.myttc.old.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.base.BaseAdActivity;
import app.databinding.ButtonFrameBinding;
import com.android.volley.VolleyError;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class ChooseLocationActivity extends BaseAdActivity implements OnMapReadyCallback {
    /**
     * The first lookup runs silently; every later one gives a light vibration.
     */
    private boolean firstLookupDone = false;
    private GoogleMap map;
    private Timer lookupTimer;
    private ButtonFrameBinding binding;

    /**
     * Static entry point through which LookupRunnable starts a lookup on this activity.
     */
    static void runAddressRequest(ChooseLocationActivity activity) {
        activity.requestAddress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ButtonFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
    }

    private void returnResult(SavedAddress location) {
        if (location == null)
            setResult(RESULT_CANCELED);
        else {
            Intent intent = new Intent();
            // The address type comes from the caller's intent and defaults to 2.
            location.setAddressType(getIntent().getIntExtra("addressType", 2));
            UiHelper.putAddressExtras(intent, location);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void requestAddress() {
        try {
            // Disabled until onAddressReceived or onAddressError calls resetSelectButton.
            binding.button.setEnabled(false);
            if (pulseAnimation != null)
                binding.relativeContainer.startAnimation(pulseAnimation);
            if (firstLookupDone) {
                UiHelper.vibrateLight(this);
            } else {
                firstLookupDone = true;
            }
            // An earlier lookup still pending is cancelled, so its answer can't replace this one.
            VolleySingleton.getInstance(getApplicationContext()).cancelAll(20);
            TransitApi service = new TransitApi(getApplicationContext());
            service.reverseGeocode(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude, result ->
                    onAddressReceived((SavedAddress) result), error -> onAddressError(error));
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void onAddressReceived(SavedAddress location) {
        try {
            // A null result keeps the previous address, but the button is still re-enabled.
            if (location != null) {
                selectedAddress = location;
                binding.text.setText(location.getFullAddress());
            }
        } catch (Exception ex) {
            //ignore
        } finally {
            resetSelectButton();
        }
    }

    private void onAddressError(VolleyError error) {
        resetSelectButton();
    }

    /**
     * Debounces camera moves: moves at 0, 100 and 200 ms cancel the earlier timers and leave a
     * single lookup at 500 ms.
     */
    private void scheduleAddressLookup() {
        try {
            if (lookupTimer != null)
                lookupTimer.cancel();
            lookupTimer = new Timer();
            lookupTimer.schedule(new AddressLookupTask(), 300);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void onCameraMoveStarted(int reason) {
        // Dims the panel while the map moves; resetSelectButton restores it once a lookup
        // finishes.
        binding.relativeContainer.setAlpha(0.7f);
    }

    /**
     * Null until the first successful lookup, so selecting before then returns RESULT_CANCELED.
     */
    private SavedAddress selectedAddress;

    private void onSelectClick(View v) {
        returnResult(selectedAddress);
    }

    private void setupViews() {
        UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
        loadBannerAd(R.string.map_banner_ad_unit_id, false);
        setupToolbar(getString(R.string.chooseLocation), "", true, false);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        binding.button.setOnClickListener(this::onSelectClick);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
    }

    private void resetSelectButton() {
        binding.relativeContainer.setAlpha(1);
        binding.button.setEnabled(true);
    }

    private Animation pulseAnimation;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            map.getUiSettings().setCompassEnabled(true);
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(true);
            map.setMapStyle(UiHelper.getThemedMapStyle(this));
            // A saved value that is not a number throws here; the catch logs it, and the camera
            // listeners are never set.
            CameraPosition position = new CameraPosition.Builder()
                    .target(new LatLng(
                            Double.parseDouble(AppPreferences.getStringOr(this, AppPreferences.PrefKey.LAST_LATITUDE, "0")),
                            Double.parseDouble(AppPreferences.getStringOr(this, AppPreferences.PrefKey.LAST_LONGITUDE, "0"))
                    )).zoom(15).build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            // Camera moves reset the lookup timer, and the start of each move dims the panel.
            map.setOnCameraMoveListener(this::scheduleAddressLookup);
            map.setOnCameraMoveStartedListener(this::onCameraMoveStarted);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still waiting on its timer is dropped with the screen.
        if (lookupTimer != null)
            lookupTimer.cancel();
    }

    // Timer callback; the lookup itself has to run on the UI thread.
    private class AddressLookupTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new LookupRunnable(ChooseLocationActivity.this));
        }
    }
}
