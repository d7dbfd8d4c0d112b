/*
 * Shows the scheduled arrivals of one stop for a day chosen in a spinner, and lets the user mark
 * the stop as a favourite. newInstance stores the Stop, which every later method reads.
 * onViewCreated sets up the header and list and loads day 0. Each later spinner choice calls
 * loadArrivals, which cancels any pending request under tag 8 before fetching again. The response
 * goes to showArrivals or showError, and onDestroy cancels whatever is still pending under the
 * same tag.
 */
package app.fragment;

import app.base.BaseAdActivity;
import app.base.BaseAdFragment;
import app.databinding.StopArrivalsBinding;
import app.transit.adapter.TransitItemAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StopArrivalsFragment extends BaseAdFragment
{
    private StopArrivalsBinding binding;
    private Stop stop;

    boolean isFavorite;

    /**
     * The stop is set straight on the field, not passed through arguments, so every method below
     * needs the fragment to have been made here.
     */
    public static StopArrivalsFragment newInstance(Stop stopArg)
    {
        StopArrivalsFragment fragment = new StopArrivalsFragment();
        fragment.stop = stopArg;
        return fragment;
    }

    /**
     * Clears the first and last labels and hides both the list and the error layout, so only the
     * progress bar shows while the request runs. selectedDay is the spinner position, with 0
     * meaning today.
     */
    private void loadArrivals(int selectedDay)
    {
        try
        {
            binding.arrivalsList.setVisibility(View.INVISIBLE);
            binding.errorLayout.getRoot().setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.firstArrival.setText("");
            binding.lastArrival.setText("");

            // A request for the day chosen before is cancelled, so its answer can't replace this one.
            VolleySingleton.getInstance(getActivity().getApplicationContext()).cancelAll(8);
            TransitApi transit = new TransitApi(getActivity().getApplicationContext());

            transit.fetchScheduledArrivals(stop.getRoute(), stop.getStop_id(), stop.getStop_code(), stop.getAgency(), selectedDay,
                    response -> showArrivals(selectedDay, (List) response),
                    error -> showError(error));
        } catch (Exception ex)
        {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * For today, works out how many arrivals have already passed and scrolls to them; other days
     * start at the top. A null list shows the error layout. An empty list throws at get(0), and
     * the catch only logs it.
     */
    private void showArrivals(int selectedDay, List arrivals)
    {
        try
        {
            if (arrivals != null)
            {
                int listPosToSelect = 0;
                if(selectedDay == 0)
                {
                    SimpleDateFormat format = new SimpleDateFormat("HHmmss", Locale.US);
                    // Gives the time of day as an HHmmss number, for example 14:05:30 becomes
                    // 140530. The numeric comparison below relies on arrival times using the same
                    // encoding.
                    final int currentTime = Integer.parseInt(format.format(new Date()));

                    // Skip the arrivals that have already passed today
                    for (Iterator iterator = arrivals.iterator(); iterator.hasNext(); )
                    {
                        CommonModel currentItem = (CommonModel)iterator.next();
                        // Counting stops at the first arrival not yet passed, so the list has to
                        // be in time order. For example, with arrivals 135000, 140000 and 141500
                        // at 140530, the count is 2.
                        if(currentItem.getArrival().getArrival_time() < currentTime)
                            listPosToSelect++;
                        else
                            break;
                    }
                }

                TransitItemAdapter adapter = new TransitItemAdapter(arrivals, listPosToSelect, getContext());
                adapter.arrivalBranch = stop.getRouteBranch();
                binding.arrivalsList.setAdapter(adapter);
                // Keep the last passed arrival visible above the next one
                binding.arrivalsList.scrollToPosition(listPosToSelect > 0 ? listPosToSelect - 1 : listPosToSelect);

                // The first and last labels take the list's first and last entries, which are the
                // day's earliest and latest only because the list is in time order.
                binding.firstArrival.setText(getString(R.string.prefixfirstCar, UiHelper.formatTime(((CommonModel)arrivals.get(0)).getArrival().getArrival_time())));
                binding.lastArrival.setText(getString(R.string.prefixlastCar, UiHelper.formatTime(((CommonModel)arrivals.get(arrivals.size() - 1)).getArrival().getArrival_time())));

                binding.progressBar.setVisibility(View.GONE);
                binding.arrivalsList.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.progressBar.setVisibility(View.GONE);
                binding.arrivalsList.setVisibility(View.INVISIBLE);
                UiHelper.showErrorLayout(getContext(), binding.errorLayout);
            }
        } catch (Exception ex)
        {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void showError(VolleyError error)
    {
        binding.progressBar.setVisibility(View.GONE);
        binding.arrivalsList.setVisibility(View.INVISIBLE);
        UiHelper.showErrorLayout(getContext(), binding.errorLayout);
    }

    /**
     * The current state is read from the app preferences, not from isFavorite, so the button
     * always follows what is stored.
     */
    private void toggleFavorite(View view)
    {
        if(getAppPrefs().isScheduledArrival(stop))
        {
            getAppPrefs().removeScheduledArrivalStop(stop);
            isFavorite = false;
        }
        else
        {
            getAppPrefs().addScheduledArrival(stop);
            isFavorite = true;
        }

        binding.favoriteButton.setSelected(isFavorite);
        // Lets other screens know that the saved favourites list has changed.
        UiHelper.notifyFavoritesChanged(getActivity());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Stops pending arrival requests from calling back into this fragment's views after it
            // is destroyed.
            VolleySingleton.getInstance(getActivity().getApplicationContext()).cancelAll(8);
        } catch (Exception ex)
        {
            ErrorLogger.logException(logTag, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        binding = StopArrivalsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        try
        {
            UiHelper.setupAdView(binding.adView, null);

            ((BaseAdActivity)getActivity()).setupToolbar("", "", true, false);

            // This Route only carries the type and branch that the header needs to draw itself.
            Route route = new Route();
            route.setRoute_type(stop.getRouteType());
            route.setRouteBranch(stop.getRouteBranch());
            UiHelper.bindRouteHeader(binding.routeHeader, getContext(), route, stop.getTitle());

            binding.arrivalsList.setHasFixedSize(true);
            binding.arrivalsList.addItemDecoration(new DividerItemDecoration(getContext(), null));
            binding.arrivalsList.setLayoutManager(new LinearLayoutManager(getContext()));

            // Loads today right away; every later change of the day goes through the spinner
            // listener.
            loadArrivals(0);

            binding.daySpinner.setAdapter(UiHelper.createSpinnerAdapter(getContext(), R.array.daysWithToday));
            binding.daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The spinner position is passed straight through as the day index used by
                    // loadArrivals and showArrivals.
                    loadArrivals(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            isFavorite = getAppPrefs().isScheduledArrival(stop);
            binding.favoriteButton.setSelected(isFavorite);
            binding.favoriteButton.setOnClickListener(v -> toggleFavorite(v));
        } catch (Exception ex)
        {
            ErrorLogger.logException(logTag, ex);
        }
    }
}
