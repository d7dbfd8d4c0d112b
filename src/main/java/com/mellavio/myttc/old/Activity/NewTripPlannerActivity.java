/*
 * Plans a transit trip between two saved places and lists the itineraries that come back. The two
 * addresses come from the launching or returning intent, or start as current-location placeholders
 * that a location fix fills in. Changes of place, time or trip settings lead into searchTrips,
 * which updates the request loaded from preferences and sends it through TransitApi. The reply
 * goes to showItineraries or onTripPlanError, and both can fall back to showEmptyState. A latitude
 * of exactly 0 marks a side with no place yet, and setupViews must set binding, tripRequest and
 * timeOption before the first search.
 */
package com.mellavio.myttc.old.Activity;

import app.base.BaseAdActivity;
import app.databinding.DetailScreenBinding;
import app.databinding.TimeSpinnerBinding;
import app.location.LocationFetcher;
import app.transit.adapter.ItineraryAdapter;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.Request.TripPlanRequest;
import com.mellavio.transitprediction.Model.Request.TripPlanRequestPlace;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.TripPlanner.Model.TimeOption;
import com.mellavio.transitprediction.TripPlanner.Model.TripResponse;

import java.util.Calendar;
import java.util.Locale;

public class NewTripPlannerActivity extends BaseAdActivity {
    private DetailScreenBinding binding;
    private ItineraryAdapter adapter;
    private SavedAddress fromAddress;
    private SavedAddress toAddress;
    /**
     * Loaded from preferences by loadTripRequest; searchTrips overwrites agency, both places,
     * date, time and arrive-by before each call, so any other fields keep their loaded values.
     */
    private TripPlanRequest tripRequest;
    /**
     * Created in setupViews as a "now" option; onTimeConfirmed replaces the whole object when a
     * specific day and time are confirmed, and the other handlers change it in place.
     */
    private TimeOption timeOption;

    /**
     * Read by ItineraryClickHandler, which maps both addresses into the model handed to the trip
     * screen.
     */
    SavedAddress getFromAddress() {
        return fromAddress;
    }

    /**
     * Besides the mapping, its title replaces the name of a final walking leg whose end is named
     * with "destination".
     */
    SavedAddress getToAddress() {
        return toAddress;
    }

    /**
     * The fix arrives later through the callback, so the titles and the search are updated in
     * setAddressFromLocation, not here.
     */
    private void findLocation(final int addressType) {
        try {
            new LocationFetcher(this, location -> setAddressFromLocation(addressType, location));
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }
    private void loadTripRequest(){
        //get last trip request from preferences
        tripRequest = AppPreferences.getTripPlanRequest(this,AppPreferences.PrefKey.TRIP_PLAN_REQUEST_JSON);
        // The divider is visible only while the stored request reports itself as modified; it is
        // re-evaluated whenever the request is reloaded after trip settings return.
        binding.dividerView.setVisibility(tripRequest.isModified()?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * addressType 1 sets from and any other value sets to, matching handleIntentAddresses. A null
     * fix is ignored and leaves the placeholder in place.
     */
    private void setAddressFromLocation(int addressType, Location location) {
        if (location != null) {
            try {
                var currentLocation=new SavedAddress();
                currentLocation.setTitle(getString(R.string.current_location_title));
                currentLocation.setSubTitle("");
                currentLocation.setLat(location.getLatitude());
                currentLocation.setLon(location.getLongitude());
                if(addressType==1)
                    fromAddress =currentLocation;
                else
                    toAddress=currentLocation;

                // Titles are refreshed before searching because searchTrips can return early, and
                // the new label must show either way.
                updateAddressTitles();
                searchTrips();
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }
    }

    private void showItineraries(TripResponse tripResponse){
        try{
            if(tripResponse!=null){
                // A new adapter is built per response, so results from an earlier search are
                // replaced, not merged.
                adapter = new ItineraryAdapter(tripResponse.getPlan().getItineraries(), tripResponse.getPlan().getItineraries().size(), 0, this, new ItineraryClickHandler(this));
                binding.recyclerView.setAdapter(adapter);
                binding.progressBar.setVisibility(View.INVISIBLE);
                showResults();
            }else showEmptyState();
        } catch (Exception e) {
            ErrorLogger. logException(logTag, e);
            // A response with no plan throws here and is shown as the empty state, the same as a
            // null response.
            showEmptyState();
        }
    }

    /**
     * The error details are not used; only the loading indicator is hidden and the empty or walk
     * state is shown.
     */
    private void onTripPlanError(VolleyError error) {
        binding.progressBar.setVisibility(View.INVISIBLE);
        showEmptyState();
    }

    private void onEarlierClick(final View v) {
        // The result of addMinutes(-15) decides whether the earlier button stays enabled, so it
        // can be switched off once TimeOption refuses to move further back.
        v.setEnabled(timeOption.addMinutes(-15));
        searchTrips();
    }

    private void onLaterClick( View v) {
        timeOption.addMinutes(15);
        searchTrips();
        // Moving later always re-enables the earlier button, which a previous earlier click may
        // have disabled.
        binding.secondButton.setEnabled(true);
    }

    private void onDateTimeClick(View v) {
        showTimeDialog();
    }

    private void onPickFromClick(View v) {
        // Request code 833 is handled in onActivityResult; the last argument is 1 here and 2 for
        // the to row, the same from/to codes handleIntentAddresses reads back.
        UiHelper.openAddressLookup(this,833,1);
    }

    private void onPickToClick(View v) {
        UiHelper.openAddressLookup(this,833,2);
    }

    private void onSwapClick(View v) {
        // The spin is decoration only; the actual exchange happens in swapAddresses.
        ObjectAnimator.ofFloat(v, View.ROTATION, 0, 360).setDuration(300).start();
        UiHelper.vibrateShort(this);
        swapAddresses();
    }

    private void onResetTimeClick(View v) {
        timeOption.resetTime();
        searchTrips();
    }

    private void onRefreshClick(View v) {
        searchTrips();
    }

    private void onMapClick(View v) {
        // Request code 7852 brings control back to onActivityResult, which reloads the stored
        // request and searches again whatever the result code.
        if (fromAddress != null)
            UiHelper.openTripSettings(this,fromAddress.getLat(),fromAddress.getLon(),7852);
        else
            UiHelper.openTripSettings(this,toAddress.getLat(),toAddress.getLon(),7852);
    }
    private static void onTimePicked(TimeSpinnerBinding binding, TimePicker view, int hourOfDay, int minute) {
        // Choosing a time while the mode spinner is on its first entry moves it to entry 1, so
        // picking a time leaves the first entry (now) and turns on a depart-at choice.
        if(binding.endSpinner.getSelectedItemPosition() == 0) {binding.endSpinner.setSelection(1);}
    }

    private void onTimeConfirmed(TimeSpinnerBinding binding, DialogInterface dialog, int which) {
        // Mode entry 0 discards the picked time and resets to now; entry 1 means depart at, and
        // any later entry means arrive by.
        if(binding.endSpinner.getSelectedItemPosition() == 0){
            timeOption.resetTime();
        }
        else {
            var newTime = Calendar.getInstance();
            // The day spinner's position is added as a day offset from the current date; for
            // example position 2 with 08:30 picked gives a time two days from now at 08:30.
            newTime.add(Calendar.DAY_OF_MONTH, binding.startSpinner.getSelectedItemPosition());
            newTime.set(Calendar.HOUR_OF_DAY, binding.timePicker.getCurrentHour());
            newTime.set(Calendar.MINUTE, binding.timePicker.getCurrentMinute());
            // A fresh TimeOption replaces the old one, so the earlier/later shifts applied before
            // are dropped.
            timeOption = new TimeOption(newTime.getTime());
            if (binding.endSpinner.getSelectedItemPosition() == 1) {
                timeOption.setDepartureTimeSet(true);
                timeOption.setArrivalTimeSet(false);
            } else {
                timeOption.setDepartureTimeSet(false);
                timeOption.setArrivalTimeSet(true);
            }
        }
        searchTrips();
        dialog.dismiss();
    }

    private static void onTimeCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void searchTrips() {
        try {
            //if current location is not set in from then ask for it
            if (fromAddress.getLat() == 0) {
                // The from label shakes to point at the side that still lacks a place; the refresh
                // button is shown so the search can be retried later.
                binding.subtitleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_icon));
                binding.firstButton.setVisibility(View.VISIBLE);
                UiHelper.vibrateLight(this);
                return;
            }
            //if current location is not set in to then ask for it
            if (toAddress.getLat() == 0) {
                binding.bodyView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_icon));
                binding.firstButton.setVisibility(View.VISIBLE);
                UiHelper.vibrateLight(this);
                return;
            }
            //check if network is not connected
            if (!UiHelper.isNetworkConnected(this)) {
                // With no connection the list is hidden and a retry state is bound; the refresh
                // button stays visible to search again.
                binding.firstButton.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.INVISIBLE);
                UiHelper.bindRetryState(this,binding.stateLayout);
                binding.recyclerView.setVisibility(View.GONE);
                return;
            }
            // show loading icon
            showLoading();
            binding.firstButton.setVisibility(View.GONE);
            // The labels are set from timeOption before the request is sent, so they show the
            // chosen time even if the request then fails.
            binding.titleView.setText(timeOption.getTimeShort());
            if (timeOption.isArrivalTimeSet()) {
                binding.fourthButton.setText(getString(R.string.arrive_time_message,timeOption.getFullDateTime()));
                // The close icon, which resets to now, is visible only while an arrival or
                // departure time is set.
                binding.closeIcon.setVisibility(View.VISIBLE);
            }
            else if (timeOption.isDepartureTimeSet()) {
                binding.fourthButton.setText(getString(R.string.depart_time_message, timeOption.getFullDateTime()));
                binding.closeIcon.setVisibility(View.VISIBLE);
            }
            else{
                binding.fourthButton.setText(R.string.now_button_message);
                binding.closeIcon.setVisibility(View.INVISIBLE);
            }
            // Only these fields are taken from the screen; the agency is read from App each time.
            tripRequest.setAgency(App.agencyName);
            tripRequest.setFrom(new TripPlanRequestPlace(fromAddress.getLat(),fromAddress.getLon()));
            tripRequest.setTo(new TripPlanRequestPlace(toAddress.getLat(),toAddress.getLon()));
            tripRequest.setDate(timeOption.getDate());
            tripRequest.setTime(timeOption.getTime());
            // Arrive-by follows the arrival flag, so a departure time or now both send false.
            tripRequest.setArriveBy(timeOption.isArrivalTimeSet());
             //request the trip plan
            new TransitApi(getApplicationContext()).planTrip(tripRequest,response->{showItineraries((TripResponse) response);},error->{onTripPlanError(error);});
        } catch (Exception e) {
            ErrorLogger. logException(logTag, e);
            // Any failure while building or sending the request ends in the empty state, and
            // showEmptyState also needs both addresses to hold locations.
            showEmptyState();
        }
    }

    private void setupViews() {
        UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
        setupToolbar(getString(R.string.job_planner_page_title), "", true,false);
        loadBannerAd(R.string.job_planner_banner_id,false);
        // The stored request must be loaded before handleIntentAddresses below can trigger a
        // search that writes into it.
        loadTripRequest();

        //earlier/later and time selection buttons
        binding.secondButton.setText(String.format(Locale.ENGLISH,"-%d %s",15,getString(R.string.minutes_title)));
        binding.secondButton.setOnClickListener(this::onEarlierClick);
        binding.thirdButton.setText(String.format(Locale.ENGLISH,"+%d %s",15,getString(R.string.minutes_title)));
        binding.thirdButton.setOnClickListener(this::onLaterClick);
        binding.fourthButton.setText(R.string.now_button_message);
        binding.fourthButton.setOnClickListener(this::onDateTimeClick);


        //hide the state layout initially
        binding.stateLayout.getRoot().setVisibility(View.GONE);

        //address click handlers
        binding.firstRow.setOnClickListener(this::onPickFromClick);
        binding.thirdRow.setOnClickListener(this::onPickToClick);

        //recycler setup
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, null));

        //other click handlers
        binding.heroImage.setOnClickListener(this::onSwapClick);
        binding.closeIcon.setOnClickListener(this::onResetTimeClick);
        // timeOption must exist before handleIntentAddresses, because a search started from there
        // reads it immediately.
        timeOption = new TimeOption();
        binding.titleView.setText(timeOption.getTimeShort());

        //addresses passed from intent
        handleIntentAddresses(getIntent());
        // The refresh button re-runs the search, including its location and network checks.
        binding.firstButton.setOnClickListener(this::onRefreshClick);
        binding.avatarImage.setOnClickListener(this::onMapClick);
    }

    private void handleIntentAddresses(Intent data) {
        var addressType = -1;
        // The addressType extra is only a presence check here; the side actually chosen comes from
        // the address read back from the extras.
        if (data.getIntExtra("addressType",-1)!=-1) {
            var address = UiHelper.readAddressExtras(data);
            if (address.getAddressType() == 1)//from
                fromAddress = address;
            else if(address.getAddressType() == 2)//to
                toAddress = address;
        }
        // Only one side is given a current-location placeholder, and to is checked first.
        // addressType records which side, with 1 for from and 2 for to. With neither side given,
        // from takes the current location and to waits to be chosen.
        if (toAddress == null) {
            toAddress = new SavedAddress();
            // With both sides empty the to placeholder asks for a destination; with a from address
            // already given it is labelled as the current location and gets the fix instead.
            toAddress.setTitle(getString(fromAddress == null ? R.string.pick_destination : R.string.current_location_title));
            toAddress.setSubTitle("");
            addressType = 2;
        }
        if (fromAddress == null) {
            fromAddress = new SavedAddress();
            fromAddress.setTitle(getString(R.string.current_location_title));
            fromAddress.setSubTitle("");
            addressType = 1;
        }
        updateAddressTitles();

        // A placeholder was created, so a location fix is needed before a search; without one both
        // sides came from intents and the search runs at once.
        if (addressType != -1) {
            if (UiHelper.hasLocationPermission(this))
                findLocation(addressType);
            else {
                //without location permission show the settings state
                if (addressType == 1)
                    fromAddress.setTitle(getString(R.string.pick_origin));
                else toAddress.setTitle(getString(R.string.pick_destination));
                updateAddressTitles();
                binding.firstButton.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.INVISIBLE);
                // The state layout is bound to a location-permission prompt;
                // onRequestPermissionsResult hides it and finds a location once permission is
                // granted.
                UiHelper.bindLocationPermissionState(this,binding.stateLayout);
                binding.recyclerView.setVisibility(View.GONE);
            }
        }
        else if (toAddress != null && fromAddress != null) {
            // Reached only when no placeholder was created in this call, for example when a
            // looked-up address replaces one side after setup.
            searchTrips();
        }
    }

    private void showEmptyState() {
        binding.recyclerView.setVisibility(View.INVISIBLE);
        // Under a distanceTo of 1000 the places are treated as close enough to walk, so the walk
        // state is shown instead of the no-trips state.
        if (fromAddress.getLocationObject().distanceTo(toAddress.getLocationObject()) < 1000)
            UiHelper.bindWalkState(this,binding.stateLayout);
        else
            UiHelper.bindNoTripsState(this,binding.stateLayout);
    }

    private void showResults() {
        binding.recyclerView.setVisibility(View.VISIBLE);
        // The state layout is hidden, not removed, so the loading and error paths can bind and
        // show it again.
        binding.stateLayout.getRoot().setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.INVISIBLE);
        binding.stateLayout.getRoot().setVisibility(View.INVISIBLE);
    }
    private void showTimeDialog() {
        var builder = new AlertDialog.Builder(this, R.style.DateTimePicker_Theme);
        var binding= TimeSpinnerBinding.inflate(LayoutInflater.from(this));
        builder.setView(binding.getRoot());
        binding.startSpinner.setAdapter(UiHelper.createDateAdapter(this,android.R.layout.simple_list_item_1));
        binding.timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> onTimePicked(binding,view, hourOfDay, minute));
        // Day position 0 is selected before the listener is attached.
        binding.startSpinner.setSelected(true);
        binding.startSpinner.setSelection(0, true);
        binding.startSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a day while the mode spinner is on its first entry moves it to entry 1,
                // as onTimePicked does for the time.
                if(binding.endSpinner.getSelectedItemPosition() == 0) binding.endSpinner.setSelection(1);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}

        });
        // The inflated binding is passed into the handler, because this local binding shadows the
        // activity's field.
        builder.setPositiveButton(R.string.ok_title, (dialog, which) -> onTimeConfirmed(binding,dialog, which));
        builder.setNegativeButton(R.string.cancel_title, (dialog, which) -> onTimeCancelled(dialog, which));
        builder.create().show();
    }
    private void swapAddresses() {
        // Both sides are copied before the exchange; a side with latitude 0 has its title
        // rewritten before its copy is taken, so the swapped labels say which side still needs
        // choosing.
        SavedAddress from = new SavedAddress(toAddress);
        if (fromAddress.getLat() == 0)
            fromAddress.setTitle(getString(R.string.pick_origin));
        toAddress = new SavedAddress(fromAddress);
        if (from.getLat() == 0)
            from.setTitle(getString(R.string.pick_destination));
        fromAddress = from;
        updateAddressTitles();
        // Searching right after the swap runs the usual checks, so a side without a place makes
        // the search stop with the shake prompt.
        searchTrips();
    }
    private void updateAddressTitles() {
        binding.subtitleView.setText(fromAddress.getTitle());
        binding.bodyView.setText(toAddress.getTitle());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 833:
                    // A cancelled address lookup leaves both sides as they were.
                    if (resultCode != RESULT_OK) return;
                    handleIntentAddresses(data);
                    break;
                case 7852: {
                    // Trip settings may have changed the stored request, so it is read again
                    // before searching.
                    loadTripRequest();
                    searchTrips();
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger. logException(logTag, e);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews, which uses it throughout.
        binding = DetailScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first grant result is checked; then the state layout is hidden and the side
        // still without a place is given the current location.
        if (requestCode == 7800
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            binding.stateLayout.getRoot().setVisibility(View.INVISIBLE);
            // When both sides lack a place, from is filled first; a side already holding a place
            // is left as it is.
            if (fromAddress.getLat() == 0 || toAddress.getLat() == 0)
                findLocation(fromAddress.getLat() == 0 ? 1 : 2);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
