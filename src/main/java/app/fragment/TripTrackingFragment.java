/*
 * Shows a planned transit itinerary as a map route and a bottom-sheet list of legs, and lets the
 * user start or stop background trip tracking for it. The itinerary comes either from stored
 * preferences by id when the view is created or from a sticky event-bus message. bindItinerary
 * stores it in the itinerary, fromPlace and toPlace fields, which drawRoute, showLegsOverview and
 * onStartTrackingClicked later read. WorkManager progress for the itinerary's unique work drives
 * the tracking buttons, arrival text and follow-mode zoom. Location fixes and compass azimuth move
 * and rotate the user's arrow marker and, in follow mode, the camera.
 */
package app.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.R;
import app.base.BaseAdFragment;
import app.databinding.TripTrackingBinding;
import app.databinding.TwoTextBinding;
import app.location.LocationUpdater;
import app.location.OrientationSensor;
import app.location.RouteAnimator;
import app.transit.adapter.ItineraryAdapter;

import com.mellavio.myttc.old.Background.TripTrackWorker;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.TripPlanner.Model.Itinerary;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;
import com.mellavio.transitprediction.TripPlanner.Model.Leg;
import com.mellavio.transitprediction.TripPlanner.Model.TripPlace;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.maps.android.PolyUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives the map from the child SupportMapFragment created in onCreateView through onMapReady,
 * and receives azimuth readings through onAzimuthChanged from the OrientationSensor built in
 * bindItinerary.
 */
public class TripTrackingFragment extends BaseAdFragment implements OnMapReadyCallback, OrientationSensor.OrientationCallback {

    private TripTrackingBinding binding;
    /**
     * Last non-null fix accepted by onLocationChanged. It stays null until the first fix, and
     * while null onAzimuthChanged does not move the camera.
     */
    private Location lastLocation;
    private float bearing = 0;

    private GoogleMap map;
    private LocationUpdater locationTracker;
    private OrientationSensor orientationSensor;
    /**
     * Kept so that observeTripWork can detach the observer of the previous LiveData before it
     * subscribes to a new one.
     */
    private LiveData<List<WorkInfo>> tripWork;
    /**
     * The user's arrow marker. updateUserMarker creates it on the first fix and animates it on
     * later fixes; onAzimuthChanged does nothing while it is null.
     */
    private Marker tripMarker;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Replaced on every showLegsOverview call; refreshRunnable refreshes whichever instance is
     * current.
     */
    ItineraryAdapter legsAdapter;

    /**
     * An id of 0 means no stored itinerary. onStartTrackingClicked overwrites it with the id
     * returned by saveItinerary, and it keys the unique work name in observeTripWork.
     */
    private long itineraryId = 0;
    private Itinerary itinerary;
    private TripPlace fromPlace;
    private TripPlace toPlace;

    /**
     * False when the trip starts more than 60 minutes from now. In that case setTrackingUi leaves
     * the start button alone, so it stays GONE.
     */
    private boolean transitVisible = true;
    /**
     * Zoom used by follow mode in onAzimuthChanged. The work observer sets it to 15 while in
     * transit and back to 16.8 otherwise.
     */
    private float zoomLevel = 16.8F;

    /**
     * Bound to the main looper, so refreshRunnable runs on the UI thread that owns the adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Periodically refreshes the leg items of the adapter
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (legsAdapter != null) {
                legsAdapter.refreshLegItems();
            }
            // The task reposts itself every NetworkConfig.longRefreshIntervalMs until onPause removes it,
            // whether or not an adapter exists yet.
            handler.postDelayed(this, NetworkConfig.longRefreshIntervalMs);
        }
    };

    /**
     * Tracking shows the stop and voice buttons; not tracking hides them and fades out the arrival
     * text. The start button fades the opposite way, and only when transitVisible is true.
     */
    private void setTrackingUi(boolean isTracking) {
        if (isTracking) {
            binding.stopTrackingButton.show();
            binding.voiceButton.show();

            if (transitVisible) {
                UiHelper.fadeOutAndHide(binding.startTrackingButton, getContext());
            }

        } else {
            binding.stopTrackingButton.hide();
            binding.voiceButton.hide();

            if (transitVisible) {
                UiHelper.fadeInView(binding.startTrackingButton, getContext());
            }

            UiHelper.fadeOutAndHide(binding.arrivalText, getContext());
        }
    }

    private void updateTimeVisibility() {
        // Minutes until the start time. A start 90 minutes ahead gives 5,400,000 ms, which is 90
        // minutes, so the button is hidden. toMinutes truncates, so 60 min 59 s counts as 60 and
        // stays visible. Starts in the past give negative values and stay visible. With no bound
        // itinerary this line throws, and onResume's catch logs the error and skips its later
        // steps.
        Date startTime = new Date(itinerary.getStartTime());
        Date currentTime = Calendar.getInstance().getTime();
        long diff = startTime.getTime() - currentTime.getTime();
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        transitVisible = diffInMinutes <= 60;
        if (!transitVisible) {
            binding.startTrackingButton.setVisibility(View.GONE);
        }
    }

    private void drawRoute() {
        try {
            // Clearing first removes everything drawn earlier, so the route is never layered over
            // an older copy.
            this.map.clear();

            Drawable drawable;
            Bitmap bitmap;
            Canvas canvas;
            // One pixel size is shared by both flag bitmaps, and updateUserMarker uses the same
            // size for the arrow.
            int markerSize = getResources().getDimensionPixelSize(R.dimen.google_map_tracking_size);

            for (Leg leg : itinerary.getLegs()) {

                // Colour for non-transit legs; their polyline is drawn in the else branch.
                int walkColor = getContext().getResources().getColor(R.color.colorPrimaryDark);
                if (leg.isTransitLeg()) {
                    int color = UiHelper.parseColor(leg.getRouteColor());
                    // A single icon built from the route's text and line colours is reused for the
                    // boarding and alighting markers. zIndex 2 keeps these markers under the
                    // flags.
                    BitmapDescriptor descriptor = UiHelper.createMarkerIcon(getContext(), UiHelper.parseColor(leg.getRouteTextColor()), color, true);
                    map.addMarker(new MarkerOptions()
                            .title(leg.getFrom().getName())
                            .icon(descriptor)
                            .anchor(0.5f, 0.5f)
                            .zIndex(2f)
                            .position(new LatLng(leg.getFrom().getLat(),leg.getFrom().getLon())));

                    map.addMarker(new MarkerOptions()
                            .title(leg.getTo().getName())
                            .icon(descriptor)
                            .anchor(0.5f, 0.5f)
                            .zIndex(2f)
                            .position(new LatLng(leg.getTo().getLat(),leg.getTo().getLon())));
                    // Decodes the leg's encoded polyline into points. The same list supplies the
                    // label's midpoint and the line drawn below.
                    List<LatLng> latLngList = PolyUtil.decode(leg.getLegGeometry().getPoints());

                    // Inflated with no parent, only so it can be rendered into a bitmap for a
                    // marker icon.
                    TwoTextBinding billboardRouteBranchBinding = TwoTextBinding.inflate(LayoutInflater.from(getContext()));

                    // Route type 1 with a branch of at most two characters uses the lineText pill.
                    // Anything longer, or any other type, uses routeText. For example, branch "1"
                    // on type 1 takes lineText, and "504A" takes routeText. The unused view is
                    // hidden, so only one label is drawn.
                    if(leg.getRouteType() == 1 && leg.getRouteBranch().length() <= 2){
                        billboardRouteBranchBinding.lineText.setText(leg.getRouteBranch());
                        billboardRouteBranchBinding.lineText.setTextColor(UiHelper.parseColor(leg.getRouteTextColor()));
                        ((GradientDrawable)billboardRouteBranchBinding.lineText.getBackground()).setColor(UiHelper.parseColor(leg.getRouteColor()));
                        billboardRouteBranchBinding.routeText.setVisibility(View.GONE);
                    } else {
                        billboardRouteBranchBinding.routeText.setText(leg.getRouteBranch());
                        billboardRouteBranchBinding.routeText.setTextColor(UiHelper.parseColor(leg.getRouteTextColor()));
                        ((GradientDrawable)billboardRouteBranchBinding.routeText.getBackground()).setColor(UiHelper.parseColor(leg.getRouteColor()));
                        billboardRouteBranchBinding.lineText.setVisibility(View.GONE);
                    }

                    // The label view becomes a bitmap here because marker icons take images, not
                    // views.
                    Bitmap routeLabel = UiHelper.viewToBitmap(billboardRouteBranchBinding.getRoot());

                    map.addMarker( new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(routeLabel))
                            .position(RouteAnimator.getMidpoint(latLngList)));

                    UiHelper.drawPolyline(map, latLngList, color, true, 0, true);

                } else {
                    UiHelper.drawPolyline(map, PolyUtil.decode(leg.getLegGeometry().getPoints()), walkColor, false, 0, true);
                }
            }

            // Draws the ic_flag_filled drawable into a square ARGB bitmap to build the origin
            // icon. The same steps follow for the end flag.
            bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            drawable = getResources().getDrawable(R.drawable.ic_flag_filled);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
            LatLng latLng = new LatLng(fromPlace.getLat(), fromPlace.getLon());
            // zIndex 999 places the flags above the stop markers (2) and below the user arrow
            // (1000).
            map.addMarker(new MarkerOptions()
                    .zIndex(999f)
                    .title(fromPlace.getAddress())
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .position(latLng));

            bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            drawable = getResources().getDrawable(R.drawable.ic_end_flag_filled);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);

            LatLng toLatLng = new LatLng(toPlace.getLat(), toPlace.getLon());
            map.addMarker(new MarkerOptions()
                    .zIndex(999f)
                    .title(toPlace.getAddress())
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .position(toLatLng));

            // Bounds come from the origin and destination points only, not from the decoded leg
            // geometry.
            UiHelper.zoomToBounds(map, latLng, toLatLng, getContext(), false);

        } catch (Exception ex) {
            ErrorLogger.logException(this.logTag, ex);
        }
    }

    private void updateUserMarker(Location location) {

        // Requires map to be set. A fix that arrives before onMapReady throws here and is logged
        // by onLocationChanged.
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

        if (tripMarker == null) {

            int markerSize = getResources().getDimensionPixelSize(R.dimen.google_map_tracking_size);
            Bitmap bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_marker);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);

            // The centre anchor makes rotations from onAzimuthChanged turn the arrow about its
            // middle. flat(true) keeps it lying on the map surface, so it turns with the map.
            tripMarker = map.addMarker(new MarkerOptions()
                    .zIndex(1000)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .anchor(0.5f, 0.5f)
                    .flat(true)
                    .position(position));
        } else {
            // Later fixes move the existing marker with a 500 ms animation instead of adding new
            // markers.
            RouteAnimator.animateMarker(tripMarker, position, map, 500);
        }
    }

    /**
     * Stores the id on the new instance. A value of 0 or less means onViewCreated loads nothing,
     * and the itinerary must then arrive through the sticky event.
     */
    public static TripTrackingFragment newInstance(long itineraryId) {
        TripTrackingFragment fragment = new TripTrackingFragment();
        fragment.itineraryId = itineraryId;
        return fragment;
    }

    //region Fragment LifeCycle

    // Stops location updates and the refresh task
    @Override
    public void onPause() {
        // SecurityException is logged. Any other failure, such as stopLocationUpdates running
        // before orientationSensor exists, is swallowed.
        super.onPause();
        try {
            // Removing the callback ends the self-rescheduling refresh loop; onResume posts it
            // again. It goes first, as stopping updates throws when no itinerary is bound.
            handler.removeCallbacks(refreshRunnable);
            stopLocationUpdates();
        } catch (SecurityException ex) {
            ErrorLogger.logException(this.logTag, ex);
        } catch (Exception ex) {
            // ignored
        }
    }

    // Starts the refresh task and location updates
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Posting without delay runs the first refresh on the next main-loop pass. The
            // runnable then reschedules itself.
            handler.post(refreshRunnable);
            updateTimeVisibility();
            // Passing true re-enters follow mode whenever the work is running or enqueued.
            observeTripWork(true);

            if (UiHelper.hasLocationPermission(getContext())) {
                // Without location permission the marker and follow mode receive no fixes until
                // onLocateClicked asks for permission.
                startLocationUpdates();
            }
        } catch (SecurityException ex) {
            // ignored
        } catch (Exception ex) {
            ErrorLogger.logException(this.logTag, ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the last sticky ItineraryVM to onMessageEvent on the main thread.
        // onStop unregisters, so events arrive only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Apply window insets to the toolbar
        UiHelper.applyWindowInsets(binding.toolbar, null);

        // onViewCreated runs before onStart. A stored itinerary is therefore bound before the
        // sticky event arrives, and onMessageEvent returns early because the adapter is already
        // set.
        if (itineraryId > 0) {
            ItineraryVM itineraryVM = getAppPrefs().getItinerary(itineraryId);
            if (itineraryVM == null) {
                itineraryVM = getAppPrefs().getItinerary(itineraryId);
            }

            // A null result makes bindItinerary throw on its first line. Its catch logs the error
            // and no fields change.
            bindItinerary(itineraryVM);
        }

        loadBannerAd(R.string.ad_id_main_banner, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // drawRoute runs only from here, and only when an itinerary is already bound at the moment
        // the map arrives.
        map = googleMap;

        try {
            if (itinerary != null) {
                drawRoute();
            }

            // Indoor maps, 3D buildings, traffic, compass and map toolbar are all turned off.
            this.map.setIndoorEnabled(false);
            this.map.setBuildingsEnabled(false);
            this.map.setTrafficEnabled(false);
            this.map.getUiSettings().setCompassEnabled(false);
            this.map.getUiSettings().setMapToolbarEnabled(false);
            this.map.setMyLocationEnabled(UiHelper.isMyLocationAllowed(getContext()));
            this.map.getUiSettings().setMyLocationButtonEnabled(false);
            // The final call leaves the built-in location layer off; tripMarker shows the user
            // instead. The SecurityException catch covers calls made before permission is granted.
            this.map.setMyLocationEnabled(false);

        } catch (SecurityException ex) {
            //no permission yet
        } catch (Exception ex) {
            ErrorLogger.logException(this.logTag, ex);
        }
    }
    //endregion

    //region Implementing OrientationCallback
    @Override
    public void onAzimuthChanged(float bearing) {
        // The parameter shadows the bearing field; only the value passed in is used.
        if (tripMarker != null) {
            tripMarker.setRotation(bearing);
            if (binding.locateButton.isSelected() && lastLocation != null) {
                // Follow mode means the locate button is selected. The camera jumps, without
                // animation, to the last fix at the current zoomLevel and turns to the heading.
                moveCamera(lastLocation.getLatitude(), lastLocation.getLongitude(), zoomLevel, bearing, false);
            }
        }
    }
    //endregion

    public void observeTripWork(boolean isTracking) {
        // One observer at a time, on the view's lifecycle: the earlier one is dropped, as each
        // call gets a new LiveData.
        if (tripWork != null)
            tripWork.removeObservers(getViewLifecycleOwner());
        // The unique work name derives from itineraryId, so after onStartTrackingClicked changes
        // the id this must be called again to watch the new work.
        tripWork = WorkManager.getInstance(getContext())
                .getWorkInfosForUniqueWorkLiveData(TripTrackWorker.uniqueWorkName(itineraryId));
        tripWork.observe(getViewLifecycleOwner(), infos -> {
                    // No work under the name means not tracking.
                    if (infos == null || infos.isEmpty()) {
                        setTrackingUi(false);
                    } else {
                        for (WorkInfo info : infos) {
                            // Only RUNNING work reports progress. It supplies the arrival text and
                            // picks the follow zoom: 15 in transit, 16.8 otherwise. A blank
                            // arriveBy leaves the arrival text as it was.
                            if (info.getState() == WorkInfo.State.RUNNING) {
                                Data data = info.getProgress();
                                String arrival = data.getString("arriveBy");
                                boolean inTransit = data.getBoolean("inTransit", false);
                                if (inTransit) {
                                    zoomLevel = 15;
                                } else {
                                    zoomLevel = 16.8f;
                                }
                                if (!StringUtils.isBlank(arrival)) {
                                    binding.arrivalText.setText(getContext().getString(R.string.arriving_by_notif_add, arrival));
                                    UiHelper.fadeInView(binding.arrivalText, getContext());
                                }
                            }

                            // The first RUNNING or ENQUEUED entry marks tracking and ends the
                            // scan. For [CANCELLED, ENQUEUED], the first entry is skipped and the
                            // second returns with tracking on.
                            if (info.getState() == WorkInfo.State.RUNNING || info.getState() == WorkInfo.State.ENQUEUED) {
                                setTrackingUi(true);
                                // isTracking can only select the locate button, never clear it;
                                // onStopTrackingClicked clears it.
                                if (isTracking) {
                                    binding.locateButton.setSelected(true);
                                }
                                return;
                            }
                        }
                        // Reached when every entry is finished, failed, blocked or cancelled.
                        setTrackingUi(false);
                    }
                });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItineraryVM itineraryVM) {
        // Sticky delivery repeats the last posted ItineraryVM on every registration, so without
        // this check each return to the started state would rebind, rebuilding the adapter and
        // OrientationSensor and collapsing the bottom sheet again. A view recreated after
        // onDestroyView has no adapter yet, so it is bound again.
        if (itinerary != null && binding.legsRecyclerView.getAdapter() != null) {
            //already bound
            return;
        }
        bindItinerary(itineraryVM);
    }

    public void showLegsOverview(Itinerary itinerary) {
        try {
            // Builds a Leg with mode "OVERVIEW" that carries the total duration, the walk time and
            // only the transit legs. It is passed to the adapter together with the full leg list.
            Leg itineraryLeg = new Leg();
            itineraryLeg.setDuration(itinerary.getDuration());
            itineraryLeg.setWalkTime(itinerary.getWalkTime());

            List<Leg> filteredLegs = new ArrayList<>();
            for(Leg leg: itinerary.getLegs())
            {
                if(leg.isTransitLeg()){
                    filteredLegs.add(leg);
                }
            }
            itineraryLeg.setLegs(filteredLegs);
            itineraryLeg.setMode("OVERVIEW");

            legsAdapter = new ItineraryAdapter(itinerary.getLegs(), 2, getContext(), itineraryLeg, new ItineraryAdapter.ItemClickListener() {
                @Override
                public void onLegClick(Leg leg, View view, int position) {
                    // Opens details for the tapped leg; itinerary clicks do nothing.
                    UiHelper.openLegDetails(getActivity(), UiHelper.getLegDetails(leg));
                }

                @Override
                public void onItineraryClick(Itinerary itinerary, View view, int position) {
                }

                @Override
                public void onAdClick() {
                    UiHelper.openPermissionScreen(getActivity(), 778);
                }
            });
            // Origin and destination are set after construction from the fields bindItinerary has
            // just assigned.
            legsAdapter.setOrigin(fromPlace);
            legsAdapter.setDestination(toPlace);
            binding.legsRecyclerView.setAdapter(legsAdapter);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    public void bindItinerary(ItineraryVM itineraryVM) {
        try {
            // Fields are set first because showLegsOverview and the later drawing steps read them.
            itinerary = itineraryVM.getItinerary();
            fromPlace = itineraryVM.getFromAddress();
            toPlace = itineraryVM.getToAddress();

            binding.legsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.legsRecyclerView.setHasFixedSize(true);
            //resetting bottom sheet state
            bottomSheetBehavior = BottomSheetBehavior.from(binding.legsRecyclerView);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            binding.backButton.setOnClickListener(this::onBackClicked);
            binding.startTrackingButton.setOnClickListener(this::onStartTrackingClicked);
            binding.stopTrackingButton.setOnClickListener(this::onStopTrackingClicked);
            binding.voiceButton.setOnClickListener(this::onVoiceToggleClicked);
            // The voice setting defaults to true when it has never been stored;
            // onVoiceToggleClicked writes it.
            binding.voiceButton.setSelected(AppPreferences.getBooleanFlagOr(getContext(), AppPreferences.PrefKey.TRIP_TRACKING_VOICE, true));
            binding.locateButton.setOnClickListener(this::onLocateClicked);

            // showLegsOverview catches its own errors, so the sensor below is still created when
            // the adapter fails.
            showLegsOverview(itinerary);

            // A new sensor is built on every bind but is not started here; startLocationUpdates
            // starts it.
            orientationSensor = new OrientationSensor(getContext(), this);
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    //region UI handlers
    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void onStartTrackingClicked(View view) {
        // Location permission is checked first, then notification permission. Each missing one
        // shows its dialog and aborts without scheduling anything.
        if (!UiHelper.hasLocationPermission(getContext())) {
            UiHelper.showLocationPermissionDialog(getActivity());
            return;
        }

        if (!UiHelper.hasNotificationPermission(getActivity())) {
            UiHelper.showNotificationSettingsDialog(getActivity());
            return;
        }

        // The about dialog appears while the incremented counter is 3 or less, so on the first
        // three starts when counting begins at zero.
        int counter = AppPreferences.incrementCounter(getContext(), AppPreferences.PrefKey.COUNTER_TRIP_TRACKING);
        if (counter <= 3) {
            //first few times show about dialog
            UiHelper.showAboutDialog(getActivity());
        }


        ItineraryVM itineraryVM = new ItineraryVM(itinerary, fromPlace, toPlace);
        // Saving replaces itineraryId with the stored record's id, so the scheduled work and the
        // observer below share one unique name.
        itineraryId = getAppPrefs().saveItinerary(itineraryVM);
        UiHelper.scheduleTripTracking(itineraryId, getActivity());
        // Must follow the id change, because observeTripWork keys its LiveData on itineraryId.
        observeTripWork(true);
        // The UI switches to tracking at once instead of waiting for the LiveData to report
        // ENQUEUED.
        setTrackingUi(true);
    }

    private void onStopTrackingClicked(View view) {
        // Cancels every work request carrying this tag, selected by tag rather than by this
        // itinerary's unique name. The observer then reports the cancelled state.
        WorkManager.getInstance(getContext().getApplicationContext()).cancelAllWorkByTag("TripTrackWorker");
        setTrackingUi(false);
        binding.locateButton.setSelected(false);
    }

    private void onVoiceToggleClicked(View view) {
        // The selected state mirrors the stored preference, and each tap flips both together.
        if (binding.voiceButton.isSelected()) {
            binding.voiceButton.setSelected(false);
            AppPreferences.setBooleanFlag(getContext(), AppPreferences.PrefKey.TRIP_TRACKING_VOICE, false);
        } else {
            binding.voiceButton.setSelected(true);
            AppPreferences.setBooleanFlag(getContext(), AppPreferences.PrefKey.TRIP_TRACKING_VOICE, true);
        }
    }

    private void onLocateClicked(View view) {
        if (view.isSelected()) {
            // Leaving follow mode animates to the current camera target at zoom 13 with bearing 0,
            // which turns the map north-up.
            view.setSelected(false);
            moveCamera(this.map.getCameraPosition().target.latitude, this.map.getCameraPosition().target.longitude, 13f, 0.0f, true);
        } else {
            if (!UiHelper.hasLocationPermission(getContext())) {
                UiHelper.showLocationPermissionDialog(getActivity());
                return;
            }
            view.setSelected(true);
            // Restarting updates makes sure fixes flow; the next azimuth reading then recentres
            // the camera.
            startLocationUpdates();
        }
    }
    //endregion

    //region Location Updates

    private void onLocationChanged(Location location) {
        try {
            // Fixes are ignored when location is null or getContext() returns null.
            if (location != null && getContext() != null) {
                // The coordinates are stored as strings under the last-latitude and last-longitude
                // keys.
                AppPreferences.setString(getContext(),
                        AppPreferences.PrefKey.LAST_LATITUDE,
                        String.valueOf(location.getLatitude()));
                AppPreferences.setString(getContext(),
                        AppPreferences.PrefKey.LAST_LONGITUDE,
                        String.valueOf(location.getLongitude()));
                updateUserMarker(location);

                // Assigned after the marker update, so a fix that throws there does not become
                // lastLocation.
                lastLocation = location;
            }

        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void startLocationUpdates() {
        // Stopping an existing tracker first keeps a single LocationUpdater feeding
        // onLocationChanged.
        if (locationTracker != null) {
            stopLocationUpdates();
        }

        locationTracker = new LocationUpdater(getContext(), location -> {
            onLocationChanged(location);
        });
        // orientationSensor is created only in bindItinerary, so starting or stopping updates
        // requires an itinerary to have been bound; otherwise the exception reaches the caller's
        // catch.
        orientationSensor.start();
    }

    private void stopLocationUpdates() {
        if (locationTracker != null) {
            locationTracker.stopLocationUpdates();
            // Clearing the reference stops a later start from stopping the same tracker twice.
            locationTracker = null;
        }
        orientationSensor.stop();
    }

    private void moveCamera(double lat, double lng, float zoom, float bearing, boolean animate) {
        // Tilt keeps its default. onAzimuthChanged passes animate false so each sensor reading
        // applies at once; onLocateClicked animates.
        CameraPosition pos = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(zoom)
                .bearing(bearing)
                .build();

        if (animate) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
        } else {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
        }
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is created here, before onViewCreated and every other method that reads it.
        binding = TripTrackingBinding.inflate(inflater, container, false);
        CoordinatorLayout rootView = binding.getRoot();

        SupportMapFragment mapFragment = new SupportMapFragment();
        // Each view creation commits a fresh SupportMapFragment into map_container, replacing any
        // map already there.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit();

        // The map arrives later through onMapReady on the main thread; until then map is null.
        mapFragment.getMapAsync(this);

        return rootView;
    }
}
