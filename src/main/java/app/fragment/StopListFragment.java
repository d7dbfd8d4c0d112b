/*
 * Lists the user's saved stops, routes and scheduled arrivals, and lets the user open, rename,
 * delete and reorder them. StopLoadTask fetches the items from getAppPrefs off the main thread
 * each time the fragment resumes or the list is pulled to refresh, then hands them to the adapter.
 * onItemClicked either navigates by item type or opens a popup menu, and rename and delete change
 * the preferences before updating the row at the tapped position. Drag reordering goes through
 * ItemTouchCallback and comes back to submitResults for saving. The binding is created in
 * onCreateView and must exist before onViewCreated and the task's callbacks use it.
 */
package app.fragment;

import app.R;
import app.base.BaseAdFragment;
import app.databinding.RefreshListBinding;
import app.transit.adapter.ItemTouchCallback;
import app.transit.adapter.TransitItemAdapter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.EventTracker;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;

import java.util.ArrayList;
import java.util.List;

public class StopListFragment extends BaseAdFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RefreshListBinding binding;
    private TransitItemAdapter adapter;
    /**
     * Holds only the most recent load; loadStops and onDestroy cancel it before replacing it or
     * leaving.
     */
    private StopLoadTask loadTask;

    /**
     * When true, onPostExecute inserts a header row of type 10 titled headerTitle above the items.
     */
    private boolean showHeader = false;
    private String headerTitle = "";

    @Override
    public void onDestroy() {
        // Cancelling makes AsyncTask skip onPostExecute, so a load that finishes late does not
        // touch the views of a destroyed fragment.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads the list each time the fragment comes back into view.
        loadStops();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            UiHelper.applyWindowInsets(binding.appBar, null);
            setupRecyclerView();
            binding.refreshLayout.setOnRefreshListener(this);
            loadBannerAd(R.string.stop_list_banner_ad_unit_id, false);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh gesture runs the same load. onPreExecute turns the spinner on and
        // onPostExecute turns it off.
        loadStops();
    }

    public void loadStops() {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel, so an older, slower load could finish
        // after a newer one. Cancelling it first stops its stale result from overwriting the list.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new StopLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RefreshListBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    private class StopLoadTask extends AsyncTask<Void, Void, List> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, so the spinner is already
            // showing while the items load.
            binding.refreshLayout.setRefreshing(true);
        }

        @Override
        protected List doInBackground(Void... params) {
            try {
                // A failure returns null, which onPostExecute treats the same as an empty list.
                return getAppPrefs().getFavoriteItems(App.agencyFilter, getContext());
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List objects) {
            super.onPostExecute(objects);
            try {
                binding.refreshLayout.setRefreshing(false);
                // When showHeader is set, a type 10 row goes in at index 0, so every item row sits
                // one position lower. The list returned by getFavoriteItems must then accept add.
                if (objects != null && objects.size() > 0) {
                    // The includeHeader block, which the else branch fills through
                    // bindServerErrorState, is hidden when there are rows to show. That block also
                    // holds the language button.
                    binding.includeHeader.getRoot().setVisibility(View.INVISIBLE);
                    if(showHeader)
                        objects.add(0, new CommonModel(headerTitle, 10));
                    adapter.setItems(objects);
                } else {
                    // A null or empty result gets a fresh mutable list, so the header row can
                    // still be added. The adapter is cleared and the error state is shown.
                    List noData = new ArrayList();
                    if(showHeader)
                        noData.add(0, new CommonModel(headerTitle, 10));
                    adapter.setItems(noData);
                    UiHelper.bindServerErrorState(getContext(), binding.includeHeader);
                }
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }
    }

    private void setupRecyclerView() {
        try {
            setupHeaderButtons();
            binding.recyclerView.setHasFixedSize(true);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));

            // The adapter starts empty, and rows arrive later from StopLoadTask.
            adapter = new TransitItemAdapter(new ArrayList(), this::onItemClicked, getContext());
            adapter.clickable = true;
            binding.recyclerView.setAdapter(adapter);

            // Drag gestures are handled by ItemTouchCallback on the adapter. The adapter then
            // reports the reordered list and its item type to submitResults.
            ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            itemTouchHelper.attachToRecyclerView(binding.recyclerView);
            adapter.setListener(this::submitResults);

            // Reuses the action button of includeHeader as the entry to the language screen.
            binding.includeHeader.btnAction.setVisibility(View.VISIBLE);
            binding.includeHeader.btnAction.setText(R.string.menu_language);
            binding.includeHeader.btnAction.setOnClickListener(this::onLanguageClick);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void setupHeaderButtons(){
        // With the trip-planner flag set, the first footer button opens the address lookup.
        // Otherwise the app bar's back button is hidden and its add button is shown, and
        // firstButton keeps its layout defaults.
        if (AppPreferences.getBooleanFlag(getContext(), AppPreferences.PrefKey.IS_TRIP_PLANNER)) {
            binding.includeFooter.firstButton.setOnClickListener(this::onTripPlannerClick);
            binding.includeFooter.firstButton.setText(R.string.menu_trip_planner);
        } else {
            binding.appBar.findViewById(R.id.btnBack).setVisibility(View.GONE);
            binding.appBar.findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
        }

        // contains is a substring test, so any agencyFilter that includes "ttc" shows the second
        // footer button. Otherwise that button is removed from the layout.
        if (App.agencyFilter.contains("ttc")) {
            binding.includeFooter.secondButton.setOnClickListener(this::onMbtaClick);
            binding.includeFooter.secondButton.setText(R.string.menu_service_alerts);
        } else {
            binding.includeFooter.secondButton.setVisibility(View.GONE);
        }

        binding.includeFooter.footerView.setOnClickListener(this::onMenuClick);
        binding.includeFooter.footerView.setText(R.string.tab_menu);
    }

    // Persists the new order after a drag, by item type
    private void submitResults(List models, int itemType) {
        try {
            // Type 0 is a saved stop and 3 is a route. Every other type, such as 29 in
            // onItemClicked, is saved as scheduled-arrival order.
            if (itemType == 0) {
                getAppPrefs().updateFavoritesSortOrder(models);
            } else if (itemType == 3) {
                getAppPrefs().updateRouteOrder(models);
            } else {
                getAppPrefs().updateScheduledArrivalOrder(models);
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void onLanguageClick(View v) {
        UiHelper.openLanguageScreen(getActivity());
    }

    private void onTripPlannerClick(View v) {
        UiHelper.openAddressLookup(getActivity(), 833, 2);
    }

    private void onMbtaClick(View v) {
        UiHelper.openServiceAlerts(getActivity(), -1, "mbta", null);
    }

    private void onMenuClick(View v) {
        UiHelper.openNavigationDrawer(getActivity(), 1055);
    }

    private void onItemClicked(CommonModel model, View v, int position) {
        // A tap on the row's iconPrimary opens a popup instead of navigating. Stops (type 0) get
        // the rename/delete menu and all other types get menu_stop.
        if (v.getId() == R.id.iconPrimary) {
            if (model.getType() == 0) {
                showStopMenu(v, model.getStop(), position);
            } else {
                showModelMenu(v, model, position);
            }
            return;
        }
        // Type 0 opens predictions, 3 the route's stops, 29 the scheduled arrival, and 10 (the
        // header row) the service alerts. Any other type does nothing.
        if (model.getType() == 0) {
            UiHelper.openPredictionScreen(getActivity(), model.getStop());
        } else if (model.getType() == 3) {
            UiHelper.openStopsScreen(getActivity(), model.getRoute());
        } else if (model.getType() == 29) {
            UiHelper.openScheduledArrival(getActivity(), model.getStop());
        } else if (model.getType() == 10) {
            UiHelper.openServiceAlerts(getActivity(), -1, "ttc", null);
        }
    }

    private void showModelMenu(View anchor, CommonModel model, int position) {
        try {
            PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
            popupMenu.getMenuInflater().inflate(R.menu.menu_stop, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(it -> onModelMenuItemSelected(model, position, it));
            popupMenu.show();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void showStopMenu(View anchor, Stop stop, int position) {
        try {
            PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
            popupMenu.getMenuInflater().inflate(R.menu.ttc_stop, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(it -> onStopMenuItemSelected(stop, position, it));
            popupMenu.show();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private boolean onStopMenuItemSelected(Stop stop, int position, MenuItem item) {
        // The item is matched by its title text against rename_stop, so any other entry in
        // ttc_stop is treated as delete.
        if (item.getTitle().equals(getString(R.string.rename_stop))) {
            showRenameDialog(stop, position);
        } else {
            showDeleteDialog(stop, position);
        }
        return true;
    }

    private boolean onModelMenuItemSelected(CommonModel model, int position, MenuItem selected) {
        try {
            // Only the delete item is acted on, and true is returned either way so the click
            // counts as handled.
            if (selected.getItemId() == R.id.delete) {
                // Type 29 removes a scheduled arrival by its stop id, and any other type is
                // removed as a route.
                if (model.getType() == 29) {
                    if (getAppPrefs().removeScheduledArrival(model.getStop().getId())) {
                        // position is the adapter position from when the menu opened, and it
                        // already counts a header row if one was inserted. Removing that row
                        // avoids a reload; the reload runs only when there is no adapter.
                        if(adapter!=null)
                            adapter.removeItemAt(position);
                        else
                            loadStops();
                    }
                } else {
                    if (getAppPrefs().removeRoute(model.getRoute().getId())) {
                        if(adapter!=null)
                            adapter.removeItemAt(position);
                        else
                            loadStops();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
        return true;
    }

    private void showRenameDialog(Stop stop, int position) {
        try {
            UiHelper.showEditDialog(getActivity(), stop.getRoute(), 0, stop.getTitle(), true, (dialogInterface, i, editText) -> {
                onStopRenamed(stop,position,dialogInterface,i,editText);
            });
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void onStopRenamed(Stop stop, int position, DialogInterface dialogInterface, int i, EditText editText){
        try {
            Stop newStop = stop.getNewStop();
            // The trimmed text becomes the name both on newStop and in updateFavoriteTitle.
            newStop.setStop_name(editText.getText().toString().trim());

            // The row is updated in place only when updateFavoriteTitle reports success. The
            // loadStops call below then cancels any load started in the else branch, so only one
            // reload reaches the adapter.
            if (getAppPrefs().updateFavoriteTitle(newStop, editText.getText().toString().trim())) {
                if(adapter!=null)
                    adapter.updateStop(new CommonModel(newStop, 0), position);
                else
                    loadStops();
                UiHelper.showToastRes(getContext(), R.string.stop_renamed);
                EventTracker.trackEvent(getApp(), "Button", "Stop", "Stop Renamed");
                loadStops();
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void showDeleteDialog(final Stop stop, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertTheme);
            // Back presses and outside taps cannot close the dialog, so it ends only through OK or
            // Cancel.
            builder.setCancelable(false);
            builder.setMessage(R.string.delete_stop_message);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> onDeleteConfirmed(stop, position, dialog, which));

            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void onDeleteConfirmed(final Stop stop, final int position, DialogInterface dialog, int which) {
        try {
            // The row is removed only when removeFavorite reports success.
            if (getAppPrefs().removeFavorite(stop.getId())) {
                if(adapter!=null)
                    adapter.removeItemAt(position);
                else
                    loadStops();
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        // Cancel only closes the dialog and leaves the favorite untouched.
        dialog.dismiss();
    }
}
