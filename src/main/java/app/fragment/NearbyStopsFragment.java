/*
 * Shows a map of nearby transit stops with a list of the same stops beneath it. Setup runs from
 * onViewCreated, and the map arrives later in onMapReady, which centres on the saved or default
 * position and starts location updates. Each time the camera stops moving, markers are pruned by
 * zoom level. Past zoom 12.5, stops are fetched for the camera target; the response fills the
 * list, adds markers for stops not already shown and may request route polylines per agency. The
 * marker lists, loadedAgencies and the last fetch centre persist between camera stops, so repeated
 * stops only add new markers and new lines.
 */
package app.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.base.BaseAdFragment;
import app.databinding.DetailScreenBinding2;
import app.databinding.ImageCardBinding;
import app.location.LocationUpdater;
import app.transit.adapter.TransitItemAdapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.GeoPoint;
import com.mellavio.transitprediction.Model.Request.GetRoutePathByAgenciesRequest;
import com.mellavio.transitprediction.Model.RoutePath;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NearbyStopsFragment extends BaseAdFragment implements OnMapReadyCallback {


    private DetailScreenBinding2 binding;

    private GoogleMap map;
    private LocationUpdater locationTracker;
    /**
     * Set to true once a location fix moves the camera or the user asks to recenter; onResume
     * restarts location updates while it is set, and a user map gesture clears it.
     */
    private boolean followingLocation = false;

    /**
     * Centre of the last stop fetch. Both start at 0, so the first camera stop is far more than 50
     * m away and always fetches unless the camera sits near 0,0.
     */
    private double lastLatitude;
    private double lastLongitude;
    private Animation fadeAnimation;
    private TransitItemAdapter stopAdapter;

    /**
     * Markers for stops whose route type is neither 1 nor 2; each carries its Stop as tag, which
     * excludeShownStops and onMarkerClick cast back.
     */
    private final List<Marker> stopMarkers = new ArrayList<>();
    /**
     * Markers for route type 1 and 2 stops, kept apart so they can stay visible from zoom 13 while
     * the others need zoom 14.
     */
    private final List<Marker> routeMarkers = new ArrayList<>();
    /**
     * Agencies whose route path request has come back with paths; loadRoutePaths skips them and
     * onRoutePathsLoaded ignores their paths, so each agency's lines are drawn once.
     */
    private final List<String> loadedAgencies = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DetailScreenBinding2.inflate(inflater, container, false);
        
        return binding.getRoot();
    }

    /**
     * Runs from onViewCreated before the map exists; the whole setup shares one try block, so a
     * failure is logged and the remaining steps are left undone.
     */
    private void setupViews() {
        try {
            UiHelper.applyWindowInsets(binding.actions, null);
            applyInsets();
            addMapFragment();
            binding.recyclerView.setHasFixedSize(true);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
            // List clicks go to onStopItemClick, which only reacts to type 2 items as built in
            // onStopsLoaded.
            stopAdapter = new TransitItemAdapter(new ArrayList<CommonModel>(), (model, view, position) -> onStopItemClick(model, view, position), getContext());
            binding.recyclerView.setAdapter(stopAdapter);
            // The bottom bar is wired only when the trip planner flag is set; otherwise it is
            // removed from layout.
            if (AppPreferences.getBooleanFlag(getContext(), AppPreferences.PrefKey.IS_TRIP_PLANNER))
                binding.bottomBar.setOnClickListener(view -> onTripPlannerClick(view));
            else
                binding.bottomBar.setVisibility(View.GONE);
            // Played on the overlay each time a new stop fetch starts in loadStopsNear.
            fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            binding.fab.setOnClickListener(view -> onLocateClick(view));
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }


    private void applyInsets() {
        // Top margin is the system bar top inset plus 31 dp in pixels, rounded by adding 0.5
        // before the cast. At density 2.0 that is 62.5, cast to 62 px, so a 48 px status bar gives
        // a 110 px margin.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomBar, (v, insets) -> {
            int innerHeight = (int) (31 * v.getResources().getDisplayMetrics().density + 0.5f);
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.topMargin = systemInsets.top + innerHeight;

            v.setLayoutParams(params);
            return insets;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setupViews();
            // The counter goes up on every view creation and feeds the ad interval check below.
            int count = AppPreferences.incrementCounter(getContext(), AppPreferences.PrefKey.COUNTER_NEARME);
            boolean showAd = getApp().getRemoteConfig().getBoolean("ShowCollapsableAd");
            // Only every interval-th visit gets the collapsable ad
            if (showAd) {
                // Example: interval 5 and count 10 give 2.0, which equals its rounding and keeps
                // the ad; count 7 gives 1.4 and turns it off.
                float ratio = (float) count / getApp().getRemoteConfig().getLong("CollapsableAdInterval");
                if (ratio != Math.round(ratio))
                    showAd = false;
            }
            loadBannerAd(R.string.map_banner_ad_unit_id, showAd);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * The map is added as a child fragment into R.id.map, and onMapReady on this fragment receives
     * it once it is ready.
     */
    private void addMapFragment() {
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().add(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // map stays null until here, which is why startLocating returns early if it runs
            // before this point.
            map = googleMap;
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setIndoorEnabled(false);
            map.setTrafficEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.setMapStyle(UiHelper.getThemedMapStyle(getContext()));
            // Starts at the last saved fix, or at a fixed default when none was saved, jumping
            // without animation.
            moveCamera(Double.valueOf(AppPreferences.getStringOr(getContext(), AppPreferences.PrefKey.LAST_LATITUDE, String.valueOf(42.3601))),
                    Double.valueOf(AppPreferences.getStringOr(getContext(), AppPreferences.PrefKey.LAST_LONGITUDE, String.valueOf(-71.0589))), false);

            // Camera stops drive marker pruning and stop loading, gesture starts stop following
            // and dim the list, and marker taps open predictions.
            this.map.setOnCameraIdleListener(() -> onCameraIdle());
            this.map.setOnCameraMoveStartedListener(reason -> onCameraMove(reason));
            this.map.setOnMarkerClickListener(marker -> onMarkerClick(marker));

            // The permission check happens inside; without permission the camera stays at the
            // saved or default position.
            startLocating();

        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Besides answering, this toggles the zoom hint. Above 12.5 the hint fades out; at or below it
     * the hint fades in and the progress state is cleared because no fetch will follow.
     */
    private boolean isZoomEnough() {
        if (map.getCameraPosition().zoom > 12.5f) {
            UiHelper.fadeOutAndHide(binding.hintText, getContext());
            return true;
        } else {
            UiHelper.fadeInView(binding.hintText, getContext());
            hideProgress();
            return false;
        }
    }

    /**
     * Nulling the tracker makes repeated calls from onPause and from gestures stop updates only
     * once.
     */
    private void cancelLocationRequest() {
        if (locationTracker != null) {
            locationTracker.stopLocationUpdates();
            locationTracker = null;
        }
    }

    /**
     * Always zooms to 15.8, which is above both marker thresholds, so both marker kinds can show.
     * forceMove animates; otherwise the camera jumps at once.
     */
    private void moveCamera(double latitude, double longitude, boolean forceMove) {
        CameraPosition cameraPosition =
                new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(15.8f)
                        .build();
        if (forceMove)
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        else
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    private void onCameraIdle() {
        try {
            // Pruning runs first so that markers removed here can be added again by the fetch that
            // follows.
            hideMarkersByZoom();
            if (isZoomEnough()) {
                loadStopsNear(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void hideMarkersByZoom() {
        // These thresholds match addStopMarkers: other stops need zoom 14 and route type 1 and 2
        // stops need 13.
        if (map.getCameraPosition().zoom < 14) {
            removeMarkers(stopMarkers);
        }
        if (map.getCameraPosition().zoom < 13) {
            removeMarkers(routeMarkers);
        }
        // Past 150 markers in total, both lists are cleared; excludeShownStops then no longer sees
        // those stops, so the next fetch draws only the stops it returns.
        if(routeMarkers.size()+stopMarkers.size()>150)
        {
            removeMarkers(routeMarkers);
            removeMarkers(stopMarkers);
        }
    }

    private void onCameraMove(int reason) {
        // Only user gestures stop following; camera moves started by the app, such as the
        // animation in onLocationChanged, leave location updates running.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            cancelLocationRequest();
            followingLocation = false;
            // The my-location layer and the locate button come back only while the permission
            // message is hidden.
            if (binding.message.getVisibility() != View.VISIBLE) {
                map.setMyLocationEnabled(true);
                binding.fab.show();
            }
        }
        // Every move start dims the list until a load, an error or the zoom check calls
        // hideProgress.
        dimStopList();
    }

    /**
     * Removes each marker from the map and from the list in the same pass, leaving the list empty.
     */
    private void removeMarkers(List<Marker> markers) {
        for (Iterator<Marker> i = markers.iterator(); i.hasNext(); ) {
            i.next().remove();
            i.remove();
        }
    }

    private boolean onMarkerClick(@NonNull Marker marker) {
        try {
            // Markers with a Stop tag open its prediction screen; returning true consumes every
            // tap so the map's default marker handling does not run.
            if (marker.getTag() != null) {
                Stop stop = (Stop) marker.getTag();
                UiHelper.openPredictionScreen(getActivity(), stop);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
        return true;
    }



    /**
     * One inflated card view is reused for every marker. Each pass sets which image is visible and
     * its colours, then renders the card to a bitmap, so both visibility calls are needed per stop
     * or the previous stop's look would carry into this icon.
     */
    private void addStopMarkers(List<Stop> stopList) {
        List<Stop> finalList = dedupeStops(stopList);
        ImageCardBinding markerBinding = ImageCardBinding.inflate(LayoutInflater.from(getContext()));
        for (Stop stop : finalList) {
            int backgroundColor, foregroundColor;
            // Route type 1 and 2 stops use route colours in the second image and appear from zoom
            // 13; all others use agency colours in the first image and need zoom 14.
            if(stop.getRouteType()==1|| stop.getRouteType()==2) {
                if(map.getCameraPosition().zoom<13)
                    continue;
                backgroundColor = UiHelper.parseColor(stop.getRoute_color());
                foregroundColor = UiHelper.parseColor(stop.getRoute_text_color());
                markerBinding.secondImage.setImageDrawable(getResources().getDrawable(UiHelper.getRouteTypeIcon(stop.getRouteType())));
                markerBinding.secondImage.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                markerBinding.secondImage.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
                markerBinding.secondImage.setVisibility(View.VISIBLE);
                markerBinding.firstImage.setVisibility(View.GONE);
            }else {
                if(map.getCameraPosition().zoom<14)
                    continue;
                backgroundColor = UiHelper.parseColor(stop.getAgency_color());
                foregroundColor = UiHelper.parseColor(stop.getAgency_text_color());
                markerBinding.firstImage.setImageDrawable(getResources().getDrawable(UiHelper.getRouteTypeIcon(stop.getRouteType())));
                markerBinding.firstImage.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
                markerBinding.firstImage.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
                markerBinding.secondImage.setVisibility(View.GONE);
                markerBinding.firstImage.setVisibility(View.VISIBLE);
            }
            Marker marker = map.addMarker(new MarkerOptions()
                    .title(stop.getTitle())
                    .zIndex(2.0f)
                    .icon(BitmapDescriptorFactory.fromBitmap(UiHelper.viewToBitmap(markerBinding.getRoot())))
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(stop.getStop_lat(), stop.getStop_lon())));

            // The tag lets marker taps and excludeShownStops recover the Stop.
            marker.setTag(stop);

            if(stop.getRouteType()==1|| stop.getRouteType()==2)
                routeMarkers.add(marker);
            else
                stopMarkers.add(marker);
        }

        // Route paths are requested for the whole filtered list, including stops skipped above
        // because of zoom.
        loadRoutePaths(finalList);
    }
    /**
     * Keeps the first stop for each agency_stopId key, so two entries for agency X stop 12 leave
     * one, then drops the stops that already have markers.
     */
    private List<Stop> dedupeStops(List<Stop> stopList) {
        List<Stop> finalList = new ArrayList<>();
        Set<String> stopTracker = new HashSet<>();
        for (Stop stop : stopList) {
            String identifier = stop.getAgency() + "_" + stop.getStop_id();
            if (!stopTracker.contains(identifier)) {
                finalList.add(stop);
                stopTracker.add(identifier);
            }
        }
        finalList=excludeShownStops(finalList);
        return finalList;
    }

    /**
     * Builds the key set from the tags in both marker lists, then returns the input stops whose
     * key is not in it; adding each kept key also drops repeats within the input.
     */
    private List<Stop> excludeShownStops(List<Stop> currentShown) {
        Set<String> stopTracker = new HashSet<>();
        for (Marker marker:stopMarkers) {
            Stop stop=(Stop)marker.getTag();
            String identifier = stop.getAgency() + "_" + stop.getStop_id();
            if (!stopTracker.contains(identifier)) {
                stopTracker.add(identifier);
            }
        }
        for (Marker marker:routeMarkers) {
            Stop stop=(Stop)marker.getTag();
            String identifier = stop.getAgency() + "_" + stop.getStop_id();
            if (!stopTracker.contains(identifier)) {
                stopTracker.add(identifier);
            }
        }

        List<Stop> finalList = new ArrayList<>();

        for (Stop stop : currentShown) {
            String identifier = stop.getAgency() + "_" + stop.getStop_id();
            if (!stopTracker.contains(identifier)) {
                finalList.add(stop);
                stopTracker.add(identifier);
            }
        }
        return finalList;
    }

    private void loadRoutePaths(List<Stop> stopList) {

        // The remote config flag turns route lines off completely.
        if(!getApp().getRemoteConfig().getBoolean("LoadRoutePath")) return;
        List<String> agencies = new ArrayList<>();
        // Collects each agency once and skips those already loaded; with stops from agencies A, A
        // and B, and A already loaded, only B is requested.
        for (Stop stop : stopList) {
            if(loadedAgencies.contains(stop.getAgency())|| agencies.contains(stop.getAgency()))
                continue;
            agencies.add(stop.getAgency());
        }
        if (agencies.size() == 0)
            return;
        TransitApi api = new TransitApi(getContext());
        GetRoutePathByAgenciesRequest request = new GetRoutePathByAgenciesRequest();
        request.setAgencies(agencies.toArray(new String[agencies.size()]));
        // Asks for route types 0, 1 and 2 only.
        request.setRouteTypes(new int[]{0, 1, 2});
        // Errors are discarded, so these agencies stay out of loadedAgencies and are requested
        // again on a later load.
        api.fetchRoutePaths(request, response -> onRoutePathsLoaded(agencies, (List<RoutePath>) response), error -> ignoreError(error));
    }

    private static void ignoreError(VolleyError error) {
    }

    private void onRoutePathsLoaded(List<String> agencies, List<RoutePath> response) {
        // A null or empty answer returns before marking agencies loaded, so they are requested
        // again later.
        if (response == null || response.size() <= 0) return;
        for (RoutePath path : response) {
            // Skips agencies already marked by an earlier overlapping response.
            if (loadedAgencies.contains(path.getAgency())) continue;
            List<LatLng> pathCoordinates = new ArrayList<>();
            for (GeoPoint geo : path.getPath()) {
                pathCoordinates.add(new LatLng(geo.getLat(), geo.getLon()));
            }

            // Polylines are not kept in any list, so hideMarkersByZoom never removes them.
            UiHelper.drawPolyline(map, pathCoordinates, UiHelper.parseColor(path.getColor()), true, 6, false);
        }
        // All requested agencies are marked, including any that came back without a path.
        loadedAgencies.addAll(agencies);
    }

    private void loadStopsNear(double latitude, double longitude) {
        // When offline, the retry header replaces the list and no request is made.
        if (!UiHelper.isNetworkConnected(getContext())) {
            UiHelper.bindRetryState(getContext(), binding.includeHeader);
            binding.recyclerView.setVisibility(View.INVISIBLE);
            binding.progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        Location last = new Location("Old");
        last.setLatitude(lastLatitude);
        last.setLongitude(lastLongitude);

        Location current = new Location("New");
        current.setLatitude(latitude);
        current.setLongitude(longitude);

        // A camera stop less than 50 m from the last fetch centre keeps the current results.
        if (last.distanceTo(current) < 50) {
            hideProgress();
            return;
        }
        if (fadeAnimation != null)
            binding.overlay.startAnimation(fadeAnimation);
        // The centre is recorded before the response arrives, so a failed fetch is not repeated
        // until the camera moves at least 50 m away.
        lastLatitude = latitude;
        lastLongitude = longitude;
        binding.progressBar.setVisibility(View.VISIBLE);
        // Requests tagged 6 in the shared Volley queue are cancelled before the new fetch is sent;
        // onDestroy cancels the same tag.
        VolleySingleton.getInstance(getActivity().getApplicationContext()).cancelAll(6);
        TransitApi api = new TransitApi(getContext());
        api.fetchNearbyStops(latitude, longitude, App.agencyName, false, response -> onStopsLoaded((List<Stop>) response), error -> onStopsError(error));
    }

    private void onStopsError(@NonNull VolleyError error) {
        hideProgress();
        // The timeout header replaces the list; the fetch centre set in loadStopsNear stays as it
        // is.
        UiHelper.bindTimeoutState(getContext(), binding.includeHeader);
        binding.recyclerView.setVisibility(View.INVISIBLE);
        ErrorLogger.handleVolleyError(error, getContext());
    }

    private void hideProgress() {
        binding.overlay.setAlpha(1.0f);
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    private void dimStopList() {
        binding.overlay.setAlpha(0.6f);
    }

    /**
     * Each stop becomes a type 2 list item, requests tagged 16 are cancelled, and markers are
     * added from the same response. A null or empty response shows the timeout header instead.
     */
    private void onStopsLoaded(List<Stop> response) {
        try {
            if (response == null || response.isEmpty()) {
                binding.recyclerView.setVisibility(View.GONE);
                UiHelper.bindTimeoutState(getContext(), binding.includeHeader);
            } else {
                List<CommonModel> itemList = new ArrayList<>();
                for (Stop model : response) {
                    itemList.add(new CommonModel(model, 2));
                }
                VolleySingleton.getInstance(getActivity().getApplicationContext()).cancelAll(16);
                stopAdapter.setItems(itemList);
                addStopMarkers(response);
                binding.recyclerView.setVisibility(View.VISIBLE);

                binding.includeHeader.getRoot().setVisibility(View.INVISIBLE);
            }
            hideProgress();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Type 2 is the kind onStopsLoaded builds; items of other types do nothing.
     */
    private void onStopItemClick(CommonModel commonModel, View view, int pos) {
        if (commonModel.getType() == 2)
            UiHelper.openPredictionScreen(getActivity(), commonModel.getStop());
    }

    private void onLocateClick(View view) {
        try {
            startLocating();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Sets following before asking for permission, so that onResume runs startLocating again when
     * the fragment comes back.
     */
    private void onRecenterClick(View view) {
        followingLocation = true;
        UiHelper.requestLocationPermission(getActivity());
    }


    /**
     * The lint check is suppressed because permission is tested at runtime at the top of the
     * method.
     */
    @SuppressLint("MissingPermission")
    private void startLocating() {
        try {
            // Returns until onMapReady has stored the map; onMapReady calls this again afterwards.
            if (map == null) return;
            // Without permission, this shows the clickable message, goes back to the saved or
            // default position and hides the locate button.
            if (!UiHelper.hasLocationPermission(getContext())) {
                UiHelper.fadeInView(binding.message, getContext());
                binding.message.setOnClickListener(v -> onRecenterClick(v));

                moveCamera(Double.valueOf(AppPreferences.getStringOr(getContext(), AppPreferences.PrefKey.LAST_LATITUDE, String.valueOf(42.3601))),
                        Double.valueOf(AppPreferences.getStringOr(getContext(), AppPreferences.PrefKey.LAST_LONGITUDE, String.valueOf(-71.0589))), false);
                binding.fab.hide();
                return;
            } else {
                binding.fab.show();
            }
            UiHelper.fadeOutAndHide(binding.message, getContext());
            binding.includeHeader.getRoot().setVisibility(View.INVISIBLE);
            binding.progressBar.setVisibility(View.VISIBLE);

            // The tracker reports fixes to onLocationChanged. The map's own location layer stays
            // off while tracking and comes back on a user gesture.
            locationTracker = new LocationUpdater(getContext(), location -> onLocationChanged(location));
            map.setMyLocationEnabled(false);
            binding.fab.hide();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }


    private void onLocationChanged(Location location) {
        try {
            // getContext is checked because a fix can arrive after the fragment has detached.
            if (location != null && getContext() != null) {
                // Saved as strings; onMapReady and startLocating parse them back with
                // Double.valueOf.
                AppPreferences.setString(getContext(), AppPreferences.PrefKey.LAST_LATITUDE, String.valueOf(location.getLatitude()));
                AppPreferences.setString(getContext(), AppPreferences.PrefKey.LAST_LONGITUDE, String.valueOf(location.getLongitude()));
                // The animated move ends in a camera stop, which fetches stops for the new
                // position.
                moveCamera(location.getLatitude(), location.getLongitude(), true);
                followingLocation = true;
            }

        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }


    private void onTripPlannerClick(View view) {
        UiHelper.vibrateLight(getActivity());
        UiHelper.openAddressLookup(getActivity(), 833, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The translucent status flag is set while resumed and cleared in onPause.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // When following, tracking starts again; otherwise the adapter is given its own items
        // again so the rows rebind.
        if (followingLocation)
            startLocating();
        else {
            if (stopAdapter != null)
                stopAdapter.setItems(stopAdapter.getItems());
        }
    }





    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while paused; onResume restarts them only when following.
        cancelLocationRequest();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are swallowed here, for example when the fragment no longer has an
            // activity.
            VolleySingleton.getInstance(getActivity().getApplicationContext()).cancelAll(6);
        } catch (Exception ex) {
            //DO NOT LOG
        }
    }

}
