/*
 * Shows a list of service alerts, either taken from the public alerts list when it is filled
 * before the view exists, or fetched for the agency in the agency field. onViewCreated builds the
 * adapter from whatever alerts holds and only calls loadAlerts when that list is empty. The
 * fetch's success callback goes through showAlerts, which converts raw Alert objects into list
 * items with toAlertItems and swaps them into the adapter.
 */
package app.fragment;

import app.base.BaseAdFragment;
import app.databinding.AlertsBinding;
import app.transit.adapter.TransitItemAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.Alert;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Server.TransitApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists service alerts. They come either from the public alerts field, set before the view is
 * created, or from a fetch for the agency.
 */
public class AlertsFragment extends BaseAdFragment
{
    private TransitItemAdapter adapter;
    public List alerts = new ArrayList<>();
    public String agency;

    private AlertsBinding binding;

    private static void onAlertItemClick(CommonModel item, View v, int position)
    {
    }

    /**
     * Builds one list item per alert, in the same order. A layout-2 alert becomes an item built
     * from its title with type code 4; every other alert wraps the whole Alert with type code 14.
     * An empty input gives an empty list.
     */
    private List toAlertItems(List alerts)
    {
        List items = new ArrayList();

        // Layout 2 alerts are shown as section headers
        for(Iterator i = alerts.iterator(); i.hasNext();)
        {
            Alert alert = (Alert) i.next();
            if(alert.getLayout() == 2)
                items.add(new CommonModel(alert.getTitle(), 4));
            else
                items.add(new CommonModel(alert, 14));
        }

        return items;
    }

    /**
     * A null or empty response leaves the items already in the adapter in place. Any exception
     * during the swap is swallowed, so a bad response changes nothing on screen.
     */
    private void showAlerts(List response)
    {
        try
        {
            if(response != null && response.size() > 0)
                adapter.setItems(toAlertItems(response));
        } catch (Exception ex)
        {

        }
    }

    private static void onAlertsError(VolleyError error)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        binding = AlertsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            binding.alertsList.setHasFixedSize(true);
            binding.alertsList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.alertsList.addItemDecoration(new DividerItemDecoration(getContext(), null));

            // The adapter is created here even when alerts is empty, so a later fetch only has to
            // replace its items.
            adapter = new TransitItemAdapter(toAlertItems(alerts), (item, v, position) -> onAlertItemClick(item, v, position), getContext());
            binding.alertsList.setAdapter(adapter);

            showMessage(getString(R.string.ttcServiceAlertsTitle));

            // Preset alerts skip the network entirely; the fetch runs only when nothing was handed
            // in.
            if(alerts.size() == 0)
                loadAlerts(agency);
        } catch (Exception ex)
        {
            ErrorLogger.logException(logTag, ex);
        }
    }

    public void loadAlerts(String agency)
    {
        try
        {
            // With no network no request is sent and only a toast is shown, so the list keeps its
            // current items.
            if(UiHelper.isNetworkAvailable(getContext()))
            {
                TransitApi transit = new TransitApi(getContext());
                transit.fetchAlertsByVersion(agency, 129, "en",
                        response -> showAlerts((List) response),
                        error -> onAlertsError(error));
            }
            else
                UiHelper.showToast(getContext(), R.string.msgNoInternetConnection);
        } catch (Exception ex)
        {
            ErrorLogger.logException(logTag, ex);
        }
    }
}
