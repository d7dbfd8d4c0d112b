/*
 * Lists transit routes for the current agency filter, read from the local database on a background
 * task and shown in a filterable list. Every resume, pull to refresh and agency filter
 * confirmation calls loadRoutes, which cancels the previous task and starts a new one. The task
 * turns the refresh spinner on, queries routes and puts recent routes under a header ahead of
 * them. It then replaces the adapter contents on the main thread. Text typed in the footer field
 * filters the adapter in place.
 */
package app.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.R;
import app.base.BaseAdFragment;
import app.databinding.RefreshListWithFooterBinding;
import app.transit.adapter.TransitItemAdapter;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteListFragment extends BaseAdFragment implements SwipeRefreshLayout.OnRefreshListener {


    private RefreshListWithFooterBinding binding;
    private TransitItemAdapter routeAdapter;
    /**
     * Holds the latest task; loadRoutes and onPause cancel it.
     */
    private LoadRoutesTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RefreshListWithFooterBinding.inflate(inflater, container, false);
        
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            UiHelper.applyWindowInsets(binding.appBar, null);
            setupRecycler();
            setupSearch();
            binding.refreshLayout.setOnRefreshListener(this);
            loadBannerAd(R.string.route_list_banner_ad_unit_id, false);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Cancelled with interrupt here, unlike in loadRoutes, so a query still running at pause
        // time may be interrupted.
        if (loadTask != null)
            loadTask.cancel(true);
    }


    private void setupRecycler() {
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
        (routeAdapter = new TransitItemAdapter(new ArrayList<>(), new TransitItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommonModel commonModel, View view, int pos) {
                // A tapped route opens its stops screen and is passed to insertRouteIfAbsent with
                // true.
                UiHelper.openStopsScreen(getActivity(), commonModel.getRoute());
                getAppPrefs().insertRouteIfAbsent(commonModel.getRoute(), true);
            }
        })).setContext(getContext());
        binding.recyclerView.setAdapter(routeAdapter);
    }

    private void setupSearch() {
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
        binding.includeFooter.firstButton.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);

        binding.includeFooter.firstButton.setOnClickListener(view -> onFilterClick(view));
        binding.includeFooter.firstButton.setText(R.string.tab_agencies);
        binding.includeFooter.firstButton.setVisibility(View.VISIBLE);
        binding.includeFooter.titleView.setVisibility(View.GONE);
        binding.includeFooter.inputField.setVisibility(View.VISIBLE);
        binding.includeFooter.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filter text is lower-cased with the default locale and trimmed, so " Red "
                // filters by "red".
                if (routeAdapter != null)
                    routeAdapter.filter(s.toString().toLowerCase(Locale.getDefault()).trim());

            }
        });

        binding.includeFooter.secondButton.setOnClickListener(view -> onHelpClick(view));
        binding.includeFooter.secondButton.setText(R.string.tab_menu);
    }



    public void loadRoutes() {
        // Each call cancels the task before it, so only the latest one shows its routes.
        if (loadTask != null)
            loadTask.cancel(false);
        loadTask = new LoadRoutesTask();
        // Runs on the thread pool executor, so it does not wait behind other tasks on the serial
        // executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onHelpClick(View view) {
        UiHelper.openNavigationDrawer(getActivity(), 1055);
    }

    @Override
    public void onRefresh() {
        loadRoutes();
    }

    private void onFilterClick(View view) {
        UiHelper.showAgencyFilterDialog(getActivity(), (dialog, which, newAgency) -> onDialogConfirm(dialog, which, newAgency));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the list.
        loadRoutes();
    }

    /**
     * The dialog arguments are unused; confirming just reloads with the current filter.
     */
    private void onDialogConfirm(DialogInterface dialog, int which, EditText newAgency) {
        loadRoutes();
    }

    public class LoadRoutesTask extends AsyncTask<Void, Void, List<CommonModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (binding.refreshLayout != null)
                    binding.refreshLayout.setRefreshing(true);
            } catch (Exception ex) {
                ErrorLogger.logException(logTag, ex);
            }
        }

        @Override
        protected List<CommonModel> doInBackground(Void... params) {
            return queryRoutes(params);
        }

        @Override
        protected void onPostExecute(List<CommonModel> routeModels) {
            showRoutes(routeModels);
        }

        /**
         * Reads routes for App.agencyFilter; if both reads fail, the result stays null and the
         * recent-routes step is skipped.
         */
        protected List<CommonModel> queryRoutes(Void... params) {
            List<CommonModel> result = null;
            try {
                result = getTransitDatabase().getRoutesByAgencyNames(App.agencyFilter);
            } catch (SQLiteException ex) {
                // One retry; a second failure is logged like any other and leaves the result null.
                try {
                    result = getTransitDatabase().getRoutesByAgencyNames(App.agencyFilter);
                } catch (Exception e) {
                    ErrorLogger.logException(logTag, e);
                }
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
            try {
                if (result != null) {
                    List<CommonModel> favs = getAppPrefs().getRecentRoutes(App.agencyFilter);
                    if (favs != null && favs.size() > 0) {
                        // Recent routes go in first and the header is then placed ahead of them,
                        // so routes [A, B] with recent [R1] become [header, R1, A, B]. Type 4
                        // marks the header item.
                        result.addAll(0, favs);
                        result.add(0, new CommonModel(getString(R.string.recent_routes_header), 4));
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
            return result;
        }

        protected void showRoutes(List<CommonModel> routeModels) {
            // A cancelled task leaves the list and the spinner as they are.
            if (isCancelled()) return;
            try {
                // The recycled view pool is cleared so views built for the old items are not
                // reused for the new list.
                binding.recyclerView.getRecycledViewPool().clear();
                // replaceItems and setAllItems both receive the same list, which is null when the
                // query failed.
                routeAdapter.replaceItems(routeModels);
                routeAdapter.setAllItems(routeModels);
                if (binding.refreshLayout != null)
                    binding.refreshLayout.setRefreshing(false);
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
            super.onPostExecute(routeModels);
        }
    }

}
