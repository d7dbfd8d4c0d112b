/*
 * Shows the stops of one route for a chosen direction, as a list and as map markers with the
 * route's path. onCreate reads the route from the intent and calls loadDirections, which takes
 * towards strings from the legacy database for "ttc" routes whose type is not 1, and otherwise
 * asks the server for Direction objects. showDirectionPicker offers them in a spinner and a
 * dialog; a choice sets towards (and, for server data, directionId) and loads stops through
 * loadStopsFromDb or loadStopPath. Both paths end in showStops, then fitMapToStops, then drawing
 * the path. The map is created only on the first bottom-sheet state change, and onMapReady replays
 * markers and shapes for whatever was loaded before it.
 */
package com.mellavio.myttc.old.Activity;

import app.base.BaseAdActivity;
import app.databinding.FormBinding;
import app.databinding.MapScreenBinding;
import app.transit.adapter.TransitItemAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Direction;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Database.Model.StopAndPath;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class StopsActivity extends BaseAdActivity implements OnMapReadyCallback {

    private MapScreenBinding binding;

    private Route route;
    /**
     * Set together with towards when a server direction is picked; sent with the stop-path
     * request.
     */
    private int directionId;
    /**
     * Current direction label: a legacy towards string or a Direction's trip head sign. It is sent
     * to the server or database and stamped onto stops opened from the list.
     */
    private String towards;
    /**
     * Created by the first showStops call and reused afterwards; fitMapToStops and
     * focusStopByTitle read the stops from it.
     */
    private TransitItemAdapter stopAdapter;
    /**
     * Holds Direction objects from the server, while legacyTowards holds towards strings from the
     * database.
     */
    private List directions;
    private List legacyTowards;
    /**
     * Path shapes from the last server stop response; null for database-loaded stops, which makes
     * onMapReady draw database paths instead.
     */
    private List shapes;

    /**
     * Keeps initMapFragment from adding a second map fragment on later sheet state changes.
     */
    private boolean mapFragmentShown = false;
    /**
     * Null until onMapReady; fitMapToStops, drawShapes and drawRouteShapes return early while it
     * is null.
     */
    private GoogleMap map;


    /**
     * Copies the route's name, branch, colours and type onto each stop, so list rows and the
     * screens opened from them show this route. Every element must be a CommonModel with a stop.
     */
    private void applyRouteInfo(List common) {
        for (Object o : common) {
            CommonModel c = (CommonModel) o;
            c.getStop().setRoute(route.getRoute_short_name());
            c.getStop().setRouteBranch(route.getRouteBranch());
            c.getStop().setRoute_color(route.getRoute_color());
            c.getStop().setRoute_text_color(route.getRoute_text_color());
            c.getStop().setRouteType(route.getRoute_type());
        }
    }

    /**
     * The first call sets up the RecyclerView and the adapter; later calls, after another
     * direction is picked, only swap the items. The header, which showEmptyState uses for the
     * no-results view, is hidden once stops are shown.
     */
    private void showStops(List stopList) {
        try {
            if (stopAdapter == null) {
                binding.recyclerView.setHasFixedSize(true);
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

                stopAdapter = new TransitItemAdapter(stopList, this::onStopItemClick);
                stopAdapter.setContext(this);
                binding.recyclerView.setAdapter(stopAdapter);
            } else {
                stopAdapter.replaceItems(stopList);
            }

            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.header.getRoot().setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * The icon is centred on the stop's coordinates, and z-index 2 draws the marker above map
     * objects with a lower z-index. The title is what focusStopByTitle matches on a marker click.
     */
    private void addStopMarker(Stop stop, BitmapDescriptor icon) {
        MarkerOptions options = new MarkerOptions()
                .title(stop.getTitle())
                .icon(icon)
                .zIndex(2.0f)
                .anchor(0.5f, 0.5f)
                .position(new LatLng(
                        stop.getStop_lat(),
                        stop.getStop_lon()
                ));

        map.addMarker(options);
    }

    private void loadStopsFromDb() {
        try {
            List common = null;

            // Stops come from the legacy database only for the "ttc" agency.
            if (route.getAgency().equalsIgnoreCase("ttc")) {
                common = getLegacyDatabase().getStopsForRoute(route.getRoute_short_name(), towards);
            }

            // Order matters: fitMapToStops reads the stops from the adapter, so showStops must run
            // first, and it clears the map, so paths are drawn after it.
            applyRouteInfo(common);
            showStops(common);
            fitMapToStops();
            drawRouteShapes();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * The list is hidden while the request runs; onStopPathLoaded or onStopPathError hides the
     * progress bar again.
     */
    private void loadStopPath() {
        try {
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);

            new TransitApi(getApplicationContext()).fetchStopsAndPath(
                    route.getRoute_short_name(),
                    route.getAgency(),
                    towards,
                    directionId,
                    route.getRoute_type(),
                    response -> onStopPathLoaded((StopAndPath) response),
                    this::onStopPathError
            );
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void onStopItemClick(CommonModel common, View view, int position) {
        // The view with id b1 inside a row opens the stop's schedule; a click anywhere else in the
        // row opens its live predictions.
        if (view.getId() == R.id.b1) {
            openStopSchedule(common);
        } else {
            openStopInfo(common);
        }
    }

    private boolean onMarkerClick(Marker marker) {
        focusStopByTitle(marker.getTitle());
        // The click is handled here: it opens the stop's arrivals.
        return true;
    }

    private void onStopPathLoaded(StopAndPath stopAndPath) {
        try {
            binding.progressBar.setVisibility(View.GONE);
            // An empty stop list shows the no-results view but keeps the footer, so the spinner
            // can still pick another direction.
            if (stopAndPath.getStopsCommon().size() == 0) {
                showEmptyState(false);
                return;
            }

            // Shapes are kept so onMapReady can draw them if the map is not ready yet; the
            // fit-then-draw order keeps map.clear() in fitMapToStops from wiping them.
            shapes = stopAndPath.getShapes();
            applyRouteInfo(stopAndPath.getStopsCommon());
            showStops(stopAndPath.getStopsCommon());
            fitMapToStops();
            drawShapes();
        } catch (Exception e) {
            // Ignore
        }
    }

    private void onStopPathError(VolleyError error) {
        binding.progressBar.setVisibility(View.GONE);
        showEmptyState(false);
    }

    /**
     * The network check comes first: with no connection the screen closes even if data arrived.
     * Null or empty data shows the empty state with the footer hidden. The progress bar is hidden
     * before the picker, which shows it again while a single direction's stops load.
     */
    private void onDirectionsLoaded(List data) {
        try {
            if (!UiHelper.isNetworkConnected(this)) {
                UiHelper.showToastRes(this, R.string.network_required);
                finish();
                return;
            }

            binding.progressBar.setVisibility(View.GONE);
            if (data == null || data.isEmpty()) {
                showEmptyState(true);
            } else {
                directions = data;
                showDirectionPicker();
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    private void onDirectionsError(VolleyError error) {
        // The footer is hidden because, with no directions, there is nothing to pick.
        showEmptyState(true);
        ErrorLogger.handleVolleyError(error, this);
    }

    private void onFavoriteClick(View view) {
        // Toggles the route as a saved favourite; the button's selected state mirrors storage,
        // matching the state set in onCreate.
        if (getAppPrefs().routeExists(route)) {
            getAppPrefs().deleteRoute(route);
            binding.primaryButton.setSelected(false);
        } else {
            getAppPrefs().insertRouteIfAbsent(route, false);
            binding.primaryButton.setSelected(true);
        }
        UiHelper.vibrateLight(this);
    }

    private void onSheetToggleClick(View view) {
        // Collapsing the sheet changes its state, which fires the callback registered in onCreate
        // and so creates the map.
        BottomSheetBehavior.from(binding.topPanel).setState(BottomSheetBehavior.STATE_COLLAPSED);
        UiHelper.vibrateLight(this);
    }

    private void loadDirections() {
        binding.progressBar.setVisibility(View.VISIBLE);

        // Database towards are used only for "ttc" routes whose type is not 1; any other route, or
        // an empty database result, goes to the server.
        if (route.getAgency().equalsIgnoreCase("ttc") && route.getRoute_type() != 1) {
            legacyTowards = getLegacyDatabase().getTowardsForRoute(route.getRoute_short_name());
        }

        if (legacyTowards != null && !legacyTowards.isEmpty()) {
            // Database towards need no request, so the picker opens at once.
            showDirectionPicker();
        } else {
            fetchDirections();
        }
    }

    private void fetchDirections() {
        new TransitApi(getApplicationContext()).fetchDirections(
                route,
                response -> onDirectionsLoaded((List) response),
                this::onDirectionsError
        );
    }

    /**
     * Draws each path stored in the legacy database for this route's short name as one polyline in
     * the route colour. Used when stops came from the database; server stops use drawShapes
     * instead.
     */
    private void drawRouteShapes() {
        if (map == null) return;

        try {
            List<List<LatLng>> pathList = getLegacyDatabase().getPathsForRoute(route.getRoute_short_name());
            for (List<LatLng> path : pathList) {
                UiHelper.drawPolyline(map, path,
                        UiHelper.parseColor(route.getColor()),
                        true, 0, true);
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Only the first call adds the fragment; getMapAsync later calls onMapReady on this activity.
     */
    private void initMapFragment() {
        if (!mapFragmentShown) {
            SupportMapFragment mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
            mapFragment.getMapAsync(this);
            mapFragmentShown = true;
        }
    }

    /**
     * Fills the spinner and the direction dialog from the same list in the same order, so a dialog
     * position equals a spinner position. legacyTowards comes before directions. A direction
     * whose branch differs from the route's is prefixed, e.g. branch "52A" and towards "Lawrence
     * West" gives "52A - Lawrence West".
     */
    private void showDirectionPicker() {
        try {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item);

            TextListAdapter textListAdapter = null;

            if (legacyTowards != null && legacyTowards.size() > 0) {
                textListAdapter = new TextListAdapter(this, legacyTowards);
                adapter.addAll(legacyTowards);

            } else if (directions != null && directions.size() > 0) {
                List towardsList = new ArrayList<>();
                for (Direction d : (List<Direction>) directions) {
                    String towards = d.getFancyTowards();
                    if (!route.getRouteBranch().equalsIgnoreCase(d.getBranch())) {
                        towards = d.getBranch() + " - " + towards;
                    }

                    towardsList.add(towards);
                    adapter.add(towards);
                }

                textListAdapter = new TextListAdapter(this, towardsList);
            }

            binding.spinner.setAdapter(adapter);
            binding.footer.setVisibility(View.VISIBLE);
            binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The source is chosen the same way as when the spinner was filled:
                    // legacyTowards when non-empty, else directions, so position indexes the same
                    // list.
                    if (legacyTowards == null || legacyTowards.size() <= 0) {
                        towards = ((Direction) directions.get(position)).getTrip_head_sign();

                        // directionId comes from the first Direction whose head sign matches,
                        // ignoring case; when two directions share a head sign, the first one's id
                        // is used even if the second was picked.
                        for (Object o : directions) {
                            Direction d = (Direction) o;
                            if (d.getTrip_head_sign().equalsIgnoreCase(towards)) {
                                directionId = d.getDirection_id();
                                break;
                            }
                        }

                        loadStopPath();
                    } else {
                        towards = (String) legacyTowards.get(position);
                        loadStopsFromDb();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // With exactly one server direction no dialog is shown; its head sign and id are used
            // directly.
            if (directions != null && !directions.isEmpty() && directions.size() == 1) {
                towards = ((Direction) directions.get(0)).getTrip_head_sign();
                directionId = ((Direction) directions.get(0)).getDirection_id();
                loadStopPath();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogSheetStyle);
            FormBinding dialogBinding = FormBinding.inflate(LayoutInflater.from(this));
            builder.setView(dialogBinding.getRoot());

            dialogBinding.hint.setText(getString(R.string.select_direction));
            builder.setCancelable(true);
            dialogBinding.listView.setVisibility(View.VISIBLE);

            // Dismissing the dialog without a choice closes the screen, since no stops can load
            // without a direction.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            dialogBinding.listView.setAdapter(textListAdapter);
            AlertDialog dialog = builder.create();

            dialogBinding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Loading is left to the spinner's onItemSelected listener rather than done
                    // here.
                    binding.spinner.setSelection(position);
                    dialog.dismiss();
                }
            });

            dialog.show();
            binding.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * hideFooter is true when there are no directions at all, and false when a direction exists
     * but has no stops, so the spinner stays usable.
     */
    private void showEmptyState(boolean hideFooter) {
        try {
            binding.progressBar.setVisibility(View.INVISIBLE);
            binding.recyclerView.setVisibility(View.GONE);

            if (hideFooter) {
                binding.footer.setVisibility(View.GONE);
            }

            UiHelper.bindNoResultsState(this, binding.header);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void openStopInfo(CommonModel common) {
        try {
            // The stop gets this route's short name and the current towards before the prediction
            // screen opens.
            Stop stop = common.getStop().getNewStop();
            stop.setRoute(route.getRoute_short_name());
            stop.setTowards(towards);
            UiHelper.openPredictionScreen(this, stop);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Matches the marker title against the listed stops, ignoring case, and takes the first match.
     */
    private void focusStopByTitle(String title) {
        try {
            Stop stop = null;
            List<CommonModel> commonList = stopAdapter.getItems();

            for (CommonModel common : commonList) {
                if (title.equalsIgnoreCase(common.getStop().getTitle())) {
                    stop = common.getStop();
                    break;
                }
            }

            UiHelper.openPredictionScreen(this, stop);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void openStopSchedule(CommonModel common) {
        try {
            // Same preparation as openStopInfo, but opens the scheduled arrivals screen.
            Stop stop = common.getStop().getNewStop();
            stop.setRoute(route.getRoute_short_name());
            stop.setTowards(towards);
            UiHelper.openScheduledArrival(this, stop);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Draws the server-provided shapes in the route colour; needs both the map and shapes.
     */
    public void drawShapes() {
        if (map == null || shapes == null) return;

        try {
            UiHelper.drawRouteShape(map, shapes,
                    UiHelper.parseColor(route.getColor()),
                    0);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Clears every marker and line on the map, so callers draw route paths after it. The camera is
     * fitted to a box around all listed stops with 100 px padding; with no stops,
     * LatLngBounds.Builder.build throws, and the catch logs it. One icon, built from the route's
     * text colour and colour, is shared by all markers.
     */
    public void fitMapToStops() {
        try {
            List<CommonModel> common = stopAdapter.getItems();
            if (map == null) return;

            map.clear();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (CommonModel c : common) {
                builder.include(new LatLng(
                        c.getStop().getStop_lat(),
                        c.getStop().getStop_lon()
                ));
            }
            LatLngBounds bounds = builder.build();
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));


            BitmapDescriptor icon = UiHelper.createMarkerIcon(this,
                    UiHelper.parseColor(route.getRoute_text_color()),
                    UiHelper.parseColor(route.getColor()),
                    false);

            for (CommonModel c : common) {
                addStopMarker(c.getStop(), icon);
            }

            // Set after the markers exist; a marker tap goes to onMarkerClick.
            map.setOnMarkerClickListener(this::onMarkerClick);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setTrafficEnabled(false);
            map.setIndoorEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.setMapStyle(UiHelper.getThemedMapStyle(this));

            // Stops and shapes may have loaded before the map was ready; they are drawn now.
            // Server shapes take precedence, and database paths are drawn otherwise.
            if (stopAdapter != null && stopAdapter.getItems() != null) fitMapToStops();

            if (shapes != null) {
                drawShapes();
            } else {
                drawRouteShapes();
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MapScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        try {
            UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
            // The route comes from the intent extras; all later loading depends on it.
            route = UiHelper.readRouteExtras(getIntent());

            setupToolbar("", "", true, false);
            UiHelper.bindRouteBadge(binding.sidebar, this, route, null);

            BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(binding.topPanel);
            // The sheet starts expanded; the map appears only after its first state change.
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View view, float slideOffset) {
                }
                @Override
                public void onStateChanged(View view, int newState) {
                    // Every state change calls initMapFragment, which acts only the first time.
                    initMapFragment();
                }
            });

            loadBannerAd(R.string.route_banner_ad, false);
            // The button starts selected when the route is already saved.
            binding.primaryButton.setSelected(getAppPrefs().routeExists(route));
            binding.primaryButton.setOnClickListener(this::onFavoriteClick);
            binding.secondaryButton.setOnClickListener(this::onSheetToggleClick);

            // Starts the direction flow that leads to the stop list.
            loadDirections();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels Volley requests queued under this tag; a cancelled Volley request delivers
            // no response, so requests tagged this way cannot call back into the finished
            // activity.
            VolleySingleton.getInstance(getApplicationContext()).cancelAll(9);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * List adapter for the direction dialog; each row shows one string from items.
     */
    private static class TextListAdapter extends ArrayAdapter {

        private final List items;

        public TextListAdapter(Context context, List items) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is given. The row
            // layout's root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.string_list_item_layout, parent, false);
            }

            ((TextView) convertView).setText((CharSequence) items.get(position));
            return convertView;
        }
    }

}
