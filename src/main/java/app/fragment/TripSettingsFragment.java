/*
 * Loads the stored trip request into the settings form and lets the user change it. On save, the
 * form is written back into the same request object, which is stored under the same key.
 * onViewCreated must finish before saving works, because it fills tripRequest and routeTypeChecks
 * and only then attaches the save listener. Route types are matched to check boxes by index.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.R;
import app.base.BaseAdFragment;
import app.databinding.TripSettingsBinding;

import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.transitprediction.Model.Request.TripPlanRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip planner's settings: the preferences the stored trip request carries to the server
 * (accessible trips, slow walking, route preference, route types and agencies to avoid). Save
 * stores the request marked as modified and returns to the planner, which reloads it and plans
 * again.
 */
public class TripSettingsFragment extends BaseAdFragment {

    private TripSettingsBinding binding;
    /**
     * Read once in onViewCreated and changed in place by onSaveClick, so settings not shown on
     * this form keep their stored values.
     */
    private TripPlanRequest tripRequest;
    // One check box per route type; its index is the type the request bans when it is unchecked.
    private final List<CheckBox> routeTypeChecks = new ArrayList<>();

    /**
     * lat and lon are the trip's start point; the settings kept here apply to every trip.
     */
    public static TripSettingsFragment newInstance(double lat, double lon) {
        return new TripSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TripSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            tripRequest = AppPreferences.getTripPlanRequest(getContext(), AppPreferences.PrefKey.TRIP_PLAN_REQUEST_JSON);
            binding.accessibleCheck.setChecked(tripRequest.isAccessible());
            binding.slowWalkerCheck.setChecked(tripRequest.isSlowWalker());
            // The route preference number is used directly as the spinner position, so the
            // spinner's entries must be in the same order as those numbers.
            binding.routePreferenceSpinner.setSelection(tripRequest.getRoutePreference());
            String[] routeTypes = getResources().getStringArray(R.array.trip_settings_route_type_names);
            for (int type = 0; type < routeTypes.length; type++) {
                CheckBox check = new CheckBox(getContext());
                check.setText(routeTypes[type]);
                // A box starts checked unless its index is in the banned list; for example, banned
                // [2] leaves only the third box unchecked.
                check.setChecked(!tripRequest.getBannedRouteTypes().contains(type));
                binding.routeTypesLayout.addView(check);
                routeTypeChecks.add(check);
            }
            binding.bannedAgenciesInput.setText(TextUtils.join(",", tripRequest.getBannedAgencies()));
            // Attached last, so if anything above throws, the save button does nothing and the
            // stored request is left as it was.
            binding.saveButton.setOnClickListener(this::onSaveClick);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void onSaveClick(View view) {
        try {
            tripRequest.setAccessible(binding.accessibleCheck.isChecked());
            tripRequest.setSlowWalker(binding.slowWalkerCheck.isChecked());
            tripRequest.setRoutePreference(binding.routePreferenceSpinner.getSelectedItemPosition());
            List<Integer> bannedRouteTypes = new ArrayList<>();
            // Unchecked boxes become banned types by position; with four boxes and the second
            // unchecked, the request bans [1].
            for (int type = 0; type < routeTypeChecks.size(); type++) {
                if (!routeTypeChecks.get(type).isChecked())
                    bannedRouteTypes.add(type);
            }
            tripRequest.setBannedRouteTypes(bannedRouteTypes);
            List<String> bannedAgencies = new ArrayList<>();
            // Splitting " A, ,B " gives [" A", " ", "B "]; trimming and skipping blanks stores [A,
            // B], and an empty field stores an empty list.
            for (String agency : binding.bannedAgenciesInput.getText().toString().split(",")) {
                if (!agency.trim().isEmpty())
                    bannedAgencies.add(agency.trim());
            }
            tripRequest.setBannedAgencies(bannedAgencies);
            // The planner shows its divider for a modified request.
            tripRequest.setModified(true);
            // The request is saved before finish, so the stored value is complete by the time the
            // activity closes.
            AppPreferences.saveTripPlanRequest(tripRequest, getContext(), AppPreferences.PrefKey.TRIP_PLAN_REQUEST_JSON);
            getActivity().finish();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }
}
