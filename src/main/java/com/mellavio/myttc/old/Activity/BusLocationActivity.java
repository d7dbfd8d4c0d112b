/*
 * Shows a map for one stop with the stop marker, the route's path, live vehicle markers and a
 * footer holding the stop's matching arrival prediction. onCreate reads the trip and stop from the
 * intent, asks for the map and shows a loading dialog; onMapReady styles the map, adds the stop
 * marker, centres it at zoom 14 and requests the route path. From onResume a Timer repeatedly
 * fetches predictions and vehicles through TransitApi, and the answers arrive in showPredictions
 * and showVehicles. A matched prediction can supply tripId, which draws the route if the map was
 * waiting for it, and can also supply tripIds, which loadVehicles sends. onPause stops the timer
 * and cancels queued requests, and onResume starts a new one.
 */
package com.mellavio.myttc.old.Activity;

import app.databinding.ButtonRowBinding;
import app.databinding.ImageGridBinding;
import app.databinding.ScrollContentBinding;
import app.transit.adapter.PredictionAdapter;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Model.Vehicle;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.base.BaseAdActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

public class BusLocationActivity extends BaseAdActivity implements OnMapReadyCallback {
    /**
     * Zoom level at the last route width update, compared on each camera idle so the width is only
     * recomputed when the zoom has changed.
     */
    private float currentZoom;
    /**
     * Trip ids of the matched prediction, joined with a trailing comma, so trips [a, b] give
     * "a,b,". It stays null until a prediction with data source 2 arrives, and loadVehicles sends
     * it as it is.
     */
    private String tripIds;
    /**
     * Read once from preferences in onCreate and passed to every vehicle fetch.
     */
    private boolean showVehiclesBothDirections = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ScrollContentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // All of onCreate's setup shares one try, so a failure such as missing stop extras is
        // logged and the steps after it are skipped.
        try {
            UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
            loadBannerAd(R.string.bus_location_banner_ad_unit_id, false);

            // May be null; showPredictions then takes the first trip of the matched prediction.
            tripId = getIntent().getStringExtra("trip");
            stop = UiHelper.readStopExtras(getIntent());
            setupToolbar(stop.getTitle(), "", true, true);
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            // Created here, before onResume starts the timer, so the list exists before the first
            // vehicle answer reaches showVehicles.
            vehicleMarkers = new ArrayList();
            // The dialog stays up until the first vehicle answer or vehicle error dismisses it;
            // touching outside also cancels it.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            // The footer stays hidden until showPredictions binds a matching prediction into it.
            binding.innerInclude.actionButton.setVisibility(View.GONE);
            binding.innerInclude.footerLayout.setVisibility(View.GONE);
            binding.innerInclude.valueThree.setVisibility(View.GONE);
            binding.innerInclude.valueTwo.setVisibility(View.GONE);
            showVehiclesBothDirections = AppPreferences.getBooleanFlag(this, AppPreferences.PrefKey.VEHICLE_IN_BOTH_DIRECTION);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    /**
     * Trip whose path is drawn; it comes from the intent or from the first trip of a matched
     * prediction.
     */
    private String tripId;
    private Timer refreshTimer;
    private ProgressDialog progressDialog;
    /**
     * Set after the camera has been fitted to the stop and its nearest vehicle, so that fit
     * happens only once and later refreshes leave the user's view alone.
     */
    private boolean stopCentered = false;
    private ScrollContentBinding binding;

    /**
     * Runs immediately (delay 0), then every refreshIntervalMs, on the Timer's own thread. The null
     * check stops a second timer from stacking up.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    loadPredictions();
                    loadVehicles();
                }
            }, 0, NetworkConfig.refreshIntervalMs);
        }
    }

    /**
     * Stop from the intent extras; it supplies the route, direction, agency, colours and
     * coordinates used by every fetch and drawing step.
     */
    private Stop stop;
    /**
     * Null until a route path arrives; refreshRouteWidth does nothing while it is null.
     */
    private Polyline routePolyline;

    /**
     * A null path draws nothing and leaves routePolyline null. The base width 2 matches the one
     * refreshRouteWidth passes when rescaling.
     */
    private void drawRoute(List<LatLng> points) {
        if (points != null)
            routePolyline = UiHelper.drawRouteShape(map, points, UiHelper.parseColor(stop.getRoute_color()), 2);
    }

    /**
     * Route path errors are dropped; the map simply shows no route.
     */
    private static void ignoreError(VolleyError error) {

    }

    /**
     * Binds the first prediction whose route and direction match the stop, ignoring case, into the
     * footer and returns. If none matches, the footer keeps its previous state. A null or empty
     * list throws on purpose so that the catch hides the footer.
     */
    private void showPredictions(List<Prediction> predictions) {
        try {
            if (predictions == null)
                throw new Exception("0");
            if (predictions.isEmpty())
                throw new Exception("1");

            for (Prediction prediction : predictions) {
                if (prediction.getRoute() != null && prediction.getRoute().equalsIgnoreCase(stop.getRoute()) && prediction.getTowards().equalsIgnoreCase(stop.getTowards())) {
                    // The blink animation is passed only when the prediction's layout is 0. The
                    // coloured-prediction flag is read again on every refresh.
                    PredictionAdapter.bindPrediction(new PredictionAdapter.PredictionViewHolder(ButtonRowBinding.bind(binding.innerInclude.footerLayout)),
                            prediction,
                            prediction.getLayout() == 0 ? AnimationUtils.loadAnimation(this, R.anim.prediction_blink) : null,
                            AppPreferences.getBooleanFlag(this, AppPreferences.PrefKey.COLORED_PREDICTION), this
                    );

                    binding.innerInclude.footerLayout.setVisibility(View.VISIBLE);
                    // Trip handling is skipped when the agency is "ttc", ignoring case; for that
                    // agency tripId comes only from the intent.
                    if (!stop.getAgency().equalsIgnoreCase("ttc")) {
                        if (prediction.getTrips() != null && prediction.getTrips().size() > 0) {
                            // With no trip from the intent, the ready map's route waits for this
                            // first one.
                            boolean routeWaiting = tripId == null && map != null;
                            // Overwritten on every refresh, but the route is reloaded only in the
                            // waiting case, so a later change of first trip does not redraw the
                            // path.
                            tripId = prediction.getTrips().get(0);
                            if (routeWaiting)
                                loadTripDetails();

                            // For data source 2 the trip list is rebuilt and vehicles are fetched
                            // right away instead of at the next timer tick.
                            if (stop.getDataSource() == 2) {
                                tripIds = "";
                                for (String tripId : prediction.getTrips()) {
                                    tripIds = tripIds + tripId + ",";
                                }
                                loadVehicles();
                            }
                        }
                    }
                    binding.innerInclude.footerLayout.setVisibility(View.VISIBLE);
                    return;

                }
            }
        } catch (Exception ex) {
            // Reached for null or empty input and for any failure while binding; the footer is
            // hidden and a failure to hide it is ignored.
            try {
                if (binding.innerInclude.footerLayout != null)
                    binding.innerInclude.footerLayout.setVisibility(View.GONE);
            } catch (Exception ex1) {

            }
        }
    }

    /**
     * Uses the shared Volley error handler, then hides the footer; the loading dialog is left to
     * the vehicle callbacks.
     */
    private void onPredictionsError(VolleyError error) {
        ErrorLogger.handleVolleyError(error, getApplicationContext());
        try {
            if (binding.innerInclude.footerLayout != null)
                binding.innerInclude.footerLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Recomputes the width only when zoom differs from the last value used. currentZoom is first
     * set in onMapReady, right after the initial camera move.
     */
    private void refreshRouteWidth() {
        // Runs on every camera idle once the route is drawn. The float comparison skips the update
        // when the zoom has not changed.
        if (routePolyline != null && currentZoom != map.getCameraPosition().zoom) {
            routePolyline.setWidth(UiHelper.adjustOffsetForZoom(map, 2));
            currentZoom = map.getCameraPosition().zoom;
        }
    }

    /**
     * For each vehicle, builds a marker view from the route colours and renders it to a bitmap. A
     * marker whose title matches is updated and animated; otherwise a new marker is added. Markers
     * for vehicles missing from a later answer are left on the map. Nothing is drawn when the map
     * is not ready or the list is null or empty, but the finally block still dismisses the dialog.
     */
    private void showVehicles(List<Vehicle> vehicles) {
        try {
            if (map != null) {
                if (vehicles != null && vehicles.size() > 0) {
                    Vehicle closestVehicle = null;
                    for (Vehicle vehicle : vehicles) {
                        int routeColor = UiHelper.parseColor(stop.getRoute_color());
                        int textColor = UiHelper.parseColor(stop.getRoute_text_color());
                        ImageGridBinding markerBinding = ImageGridBinding.inflate(LayoutInflater.from(this));
                        markerBinding.imageThree.setImageDrawable(getResources().getDrawable(UiHelper.getRouteTypeIcon(stop.getRouteType())));
                        markerBinding.imageThree.setColorFilter(routeColor, PorterDuff.Mode.SRC_IN);
                        ((GradientDrawable) markerBinding.imageThree.getBackground()).setColor(textColor);

                        ((GradientDrawable) markerBinding.spacer.getBackground()).setColor(routeColor);

                        // The first vehicle's layout decides whether every marker in this batch
                        // shows heading arrows. A heading that is not a number throws here, which
                        // jumps to the catch and skips the remaining vehicles.
                        if (vehicles.get(0).getLayout() == 0) {
                            markerBinding.imageOne.setVisibility(View.VISIBLE);
                            markerBinding.imageOne.setRotation(Float.parseFloat(vehicle.getHeading()));
                            markerBinding.imageOne.setColorFilter(routeColor, PorterDuff.Mode.SRC_IN);

                            markerBinding.imageTwo.setVisibility(View.VISIBLE);
                            markerBinding.imageTwo.setRotation(Float.parseFloat(vehicle.getHeading()));
                            markerBinding.imageTwo.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                        } else {
                            markerBinding.imageOne.setVisibility(View.GONE);
                            markerBinding.imageTwo.setVisibility(View.GONE);
                        }
                        // This title is the key for matching across refreshes: a vehicle with the
                        // same id on the next answer finds its earlier marker.
                        String markerTitle = getString(R.string.bus_index, vehicle.getId());
                        boolean found = false;
                        for (Marker vehicleMarker : vehicleMarkers) {
                            if (vehicleMarker.getTitle().equalsIgnoreCase(markerTitle)) {
                                //update marker
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(UiHelper.viewToBitmap(markerBinding.getRoot())));
                                vehicleMarker.setSnippet(getString(R.string.vehicle_data_age, vehicle.getSecSinceReport()));
                                // The existing marker is moved to the new position rather than
                                // replaced, so it keeps its identity in vehicleMarkers.
                                animateMarker(map, vehicleMarker, new LatLng(vehicle.getLat(), vehicle.getLon()), false);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            // zIndex 2 keeps vehicles above the stop marker at 0; anchoring at the
                            // centre matches the round icon.
                            Marker newMarker = map.addMarker(new MarkerOptions()
                                    .title(markerTitle)
                                    .zIndex(2)
                                    .snippet(getString(R.string.vehicle_data_age, vehicle.getSecSinceReport()))
                                    .icon(BitmapDescriptorFactory.fromBitmap(UiHelper.viewToBitmap(markerBinding.getRoot())))
                                    .anchor(0.5f, 0.5f)
                                    .position(new LatLng(vehicle.getLat(), vehicle.getLon()))
                            );
                            vehicleMarkers.add(newMarker);
                        }
                        // Inside the per-vehicle loop, but because the flag is set at the end this
                        // runs once, on the first vehicle of the first non-empty answer.
                        if (!stopCentered) {
                            Location stopLocation = new Location("Stop");
                            stopLocation.setLatitude(stop.getStop_lat());
                            stopLocation.setLongitude(stop.getStop_lon());
                            Location vehicleLocation = new Location("Vehicle");
                            closestVehicle = null;
                            float minDistance = 0;
                            // Picks the vehicle nearest the stop by straight-line distance in
                            // metres; distances of 800, 300 and 500 select the second vehicle.
                            for (Vehicle candidate : vehicles) {
                                vehicleLocation.setLatitude(candidate.getLat());
                                vehicleLocation.setLongitude(candidate.getLon());
                                float distance = stopLocation.distanceTo(vehicleLocation);
                                // The null check makes the first candidate the starting minimum,
                                // since minDistance starts at 0 and no real distance is below it.
                                if (closestVehicle == null || distance < minDistance) {
                                    minDistance = distance;
                                    closestVehicle = candidate;
                                }
                            }
                            UiHelper.zoomToBounds(map, new LatLng(stopLocation.getLatitude(), stopLocation.getLongitude()), new LatLng(closestVehicle.getLat(), closestVehicle.getLon()), this, true);
                            stopCentered = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        } finally {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception ex2) {

            }
        }
    }

    /**
     * Dismisses the loading dialog on failure too, so a failed first fetch does not leave it on
     * screen.
     */
    private void onVehiclesError(VolleyError error) {
        ErrorLogger.handleVolleyError(error, getApplicationContext());
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * One marker per vehicle id seen so far; this code never clears the list.
     */
    private List<Marker> vehicleMarkers;

    /**
     * Does nothing for a null or empty tripId. Called from onMapReady, and from showPredictions
     * when the map was ready before any trip was known.
     */
    private void loadTripDetails() {
        try {
            if (tripId != null && tripId.length() > 0) {
                TransitApi transitApi = new TransitApi(getApplicationContext());
                transitApi.fetchRoutePath(tripId, stop.getRoute(), stop.getAgency(), result ->
                        drawRoute((List<LatLng>) result), error -> ignoreError(error));
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Request failures are delivered to onPredictionsError; exceptions thrown while building the
     * request are only logged.
     */
    private void loadPredictions() {
        try {
            TransitApi transitApi = new TransitApi(getApplicationContext());
            transitApi.fetchStopPredictions(stop, true, App.serverEnabled, result ->
                    showPredictions((List<Prediction>) result), error -> onPredictionsError(error));
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Called by the timer, by showPredictions for data source 2 and by the refresh menu item.
     * tripIds may still be null here.
     */
    private void loadVehicles() {
        TransitApi transitApi = new TransitApi(getApplicationContext());
        transitApi.fetchVehicles(stop, tripIds, showVehiclesBothDirections, App.serverEnabled, result ->
                showVehicles((List<Vehicle>) result), error -> onVehiclesError(error));
    }

    /**
     * Null until onMapReady. showVehicles skips drawing while it is null, and showPredictions
     * checks it to decide whether the route is waiting.
     */
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        try {
            map.getUiSettings().setCompassEnabled(false);
            map.setBuildingsEnabled(false);
            map.setIndoorEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setMapStyle(UiHelper.getThemedMapStyle(this));

            BitmapDescriptor marker = UiHelper.createMarkerIcon(this,
                    UiHelper.parseColor(stop.getRoute_text_color()),
                    UiHelper.parseColor(stop.getRoute_color()),
                    true);
            // The stop marker sits at zIndex 0, below vehicle markers at 2.
            map.addMarker(new MarkerOptions()
                    .title(stop.getTitle())
                    .snippet(getString(R.string.atStop, stop.getStop_code()))
                    .icon(marker)
                    .anchor(0.5f, 0.5f)
                    .zIndex(0)
                    .position(new LatLng(stop.getStop_lat(), stop.getStop_lon()))
            );


            final CameraPosition cameraPos = new CameraPosition.Builder()
                    .target(new LatLng(stop.getStop_lat(), stop.getStop_lon()))
                    .zoom(14).build();

            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
            // Records the starting zoom so that the first camera idle at zoom 14 does not
            // recompute the route width.
            currentZoom = map.getCameraPosition().zoom;
            map.setOnCameraIdleListener(this::refreshRouteWidth);
            // Draws the route now if the intent supplied a trip; otherwise nothing happens and
            // showPredictions loads it later.
            loadTripDetails();
        } catch (SecurityException ex) {

        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Asks the runtime for garbage collection; any exception is logged.
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                // Refresh fetches vehicles only; predictions wait for the next timer tick.
                loadVehicles();
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A cancelled Timer cannot be reused, so it is set to null and onResume builds a new
            // one.
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                refreshTimer = null;
            }
            // Cancels every queued Volley request tagged 1.
            VolleySingleton.getInstance(getApplicationContext()).cancelAll(1);

        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (refreshTimer == null)
                startRefreshTimer();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }
}
