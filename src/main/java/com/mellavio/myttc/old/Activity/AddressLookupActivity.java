/*
 * Lets the user pick an address and returns it to the calling screen as a RESULT_OK intent. The
 * list starts with two fixed rows, choose on map and current location, followed by saved home,
 * work, favourite and recent addresses. Typing replaces the list with TransitApi results after a
 * 500 ms pause, and shortening the text restores the default rows. Choosing a saved or searched
 * row records it as a recent address (type 22) before returning it. The current-location row goes
 * through LocationFetcher, and the map row opens another activity whose answer arrives in
 * onActivityResult.
 */
package com.mellavio.myttc.old.Activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseAdActivity;
import app.databinding.ToolbarSearchBinding;
import app.location.LocationFetcher;
import app.transit.adapter.TransitItemAdapter;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.Server.VolleySingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddressLookupActivity extends BaseAdActivity implements TransitItemAdapter.OnItemClickListener {

    private ToolbarSearchBinding binding;
    private TransitItemAdapter adapter;
    private Timer searchTimer;
    /**
     * Holds the default rows built once by buildAddressList. These are put back whenever the
     * search text is shorter than three characters.
     */
    private List addresses;

    private void returnAddress(SavedAddress item) {
        Intent returnIntent = new Intent();
        // Copies the caller's addressType extra, or 2 when it is absent, onto the address before
        // it is packed into the result. finish() then closes the screen and delivers that result.
        item.setAddressType(getIntent().getIntExtra("addressType", 2));
        UiHelper.putAddressExtras(returnIntent, item);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void performSearch(String text) {
        try {
            // The clear button is hidden for empty text and shown as soon as there is any.
            if (text.length() == 0) {
                binding.image.setVisibility(View.INVISIBLE);
            }
            if (text.length() > 0) {
                binding.image.setVisibility(View.VISIBLE);
            }
            // Only three or more characters start a remote search. For example, "ma" keeps the
            // default rows and "mai" searches.
            if (text.length() > 2) {
                binding.progressBar.setVisibility(View.VISIBLE);
                // The search is biased toward the last stored latitude and longitude, falling back
                // to fixed coordinates when none are saved. Results go to showResults and failures
                // go to onSearchError.
                new TransitApi(getApplicationContext()).searchAddress(text,
                        Double.valueOf(AppPreferences.getStringOr(this, AppPreferences.PrefKey.LAST_LATITUDE, String.valueOf(42.3601))),
                        Double.valueOf(AppPreferences.getStringOr(this, AppPreferences.PrefKey.LAST_LONGITUDE, String.valueOf(-71.0589))),
                        results -> showResults((List) results), error -> onSearchError(error));
            } else {
                // A search still pending for longer text must not replace the default rows.
                VolleySingleton.getInstance(getApplicationContext()).cancelAll(19);
                binding.progressBar.setVisibility(View.INVISIBLE);
                adapter.setItems(addresses);
                showResultsList();
            }
        } catch (Exception ex) {
            // Any failure while searching leaves the user on the empty state rather than a stale
            // list.
            ErrorLogger.logException(logTag, ex);
            showEmpty();
        }
    }

    /**
     * The result arrives in onLocationReceived. If the location is null, nothing is returned and
     * the screen stays open, with the progress bar hidden again.
     */
    private void requestCurrentLocation() {
        try {
            binding.progressBar.setVisibility(View.VISIBLE);
            new LocationFetcher(this, location -> onLocationReceived(location));
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    /**
     * Builds the list only when it is null or empty, so later calls return the same list. The
     * order is: map row, current-location row, home (23), work (24), favourites (21), then the
     * recent header and recent (22) entries. For example, one home and one favourite address give
     * [map, current, frequently header, home, favourite].
     */
    private List buildAddressList() {
        try {
            if (addresses == null || addresses.size() == 0) {
                addresses = new ArrayList();
                addresses.add(new CommonModel(new SavedAddress(getString(R.string.address_lookup_choose_on_map_button_text), R.drawable.ic_location_on_black), 26));
                addresses.add(new CommonModel(new SavedAddress(getString(R.string.address_lookup_current_location), R.drawable.ic_my_location_black), 25));
                List home = getAppPrefs().getSavedAddressesByType(23, 23);
                if (home != null && home.size() > 0) {
                    addresses.addAll(home);
                }
                List work = getAppPrefs().getSavedAddressesByType(24, 24);
                if (work != null && work.size() > 0) {
                    addresses.addAll(work);
                }
                List favourites = getAppPrefs().getSavedAddressesByType(21, 21);
                if (favourites != null && favourites.size() > 0) {
                    addresses.addAll(favourites);
                }
                // A size above 2 means at least one home, work or favourite address was added.
                // Inserting at index 2 puts the header directly after the two fixed rows.
                if (addresses.size() > 2) {
                    addresses.add(2, new CommonModel(getString(R.string.frequently_search_header_text), 4));
                }
                List frequently = getAppPrefs().getSavedAddressesByType(22, 22);
                // The recent header is added only when there is at least one recent address, so an
                // empty section gets no heading.
                if (frequently != null && frequently.size() > 0) {
                    addresses.add(new CommonModel(getString(R.string.recently_search_header_text), 4));
                    addresses.addAll(frequently);
                }
            }
        } catch (Exception ex) {
            // If a step fails, the list is returned as far as it got.
            ErrorLogger.logException(logTag, ex);
        }
        return addresses;
    }

    private void showResults(List list) {
        binding.progressBar.setVisibility(View.INVISIBLE);
        // A null or empty result shows the empty state instead of an empty list.
        if (list != null && list.size() > 0) {
            adapter.setItems(list);
            showResultsList();
        } else {
            showEmpty();
        }
    }

    private void onSearchError(VolleyError error) {
        try {
            binding.progressBar.setVisibility(View.INVISIBLE);
            showEmpty();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }

    private void onLocationReceived(Location location) {
        if (location != null) {
            // The address built from a location has only a title, a blank subtitle and the fix's
            // coordinates, and it is returned at once.
            SavedAddress currentLocation = new SavedAddress();
            currentLocation.setTitle(getString(R.string.address_lookup_current_location));
            currentLocation.setSubTitle("");
            currentLocation.setLat(location.getLatitude());
            currentLocation.setLon(location.getLongitude());
            returnAddress(currentLocation);
        } else {
            binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void clearSearch(View view) {
        // Clearing the text fires the watcher. After the 500 ms pause, performSearch sees length
        // 0, hides the clear button and restores the default rows.
        binding.searchField.setText("");
    }

    private void setupViews() {
        UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
        setupToolbar("", "", true, true);
        int addressType = getIntent().getIntExtra("addressType", 2);
        // An addressType of 1 gets the "from" hint; every other value gets the general search
        // hint.
        if (addressType == 1) {
            binding.searchField.setHint(R.string.transit_map_search_from_hint);
        } else {
            binding.searchField.setHint(R.string.address_lookup_search_hint);
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        // The adapter starts with the default rows, and this activity receives its clicks through
        // onItemClick.
        adapter = new TransitItemAdapter(buildAddressList(), this);
        adapter.setContext(this);
        binding.recyclerView.setAdapter(adapter);
        binding.image.setVisibility(View.INVISIBLE);
        binding.image.setOnClickListener(view -> clearSearch(view));
        binding.searchField.requestFocus();
        binding.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling here as well as in afterTextChanged means a pending search never runs
                // against text that is still changing.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                    // Debounce: search only after typing pauses for 500 ms.
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // performSearch changes views, so the search is posted back to the UI
                            // thread.
                            runOnUiThread(() -> search(s));
                        }

                        private void search(Editable s) {
                            // The text is trimmed first, so spaces do not count toward the
                            // three-character threshold. For example, " ab " becomes "ab" and does
                            // not search.
                            performSearch(s.toString().trim());
                        }
                    }, 500);
                } catch (Exception ex) {
                    ErrorLogger.logException(logTag, ex);
                }
            }
        });
    }

    private void showEmpty() {
        binding.recyclerView.setVisibility(View.GONE);
        // The empty state is drawn into toolbarInclude, and showResultsList hides it again when
        // results arrive.
        UiHelper.bindEmptyState(this, binding.toolbarInclude);
    }

    private void showResultsList() {
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.toolbarInclude.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(CommonModel item, View view, int position) {
        // Types 20 to 24 carry an address, 25 is the current-location row and 26 is the
        // choose-on-map row. Header rows (type 4) and any other type do nothing when tapped.
        switch (item.getType()) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                // Each picked address is stored as recent (type 22), so it appears under the
                // recent header next time the screen opens.
                getAppPrefs().addSavedAddress(item.getAddress().getTitle(), item.getAddress().getSubTitle(), item.getAddress().getLat(), item.getAddress().getLon(), 22);
                returnAddress(item.getAddress());
                break;
            }
            case 25: {
                // Without location permission, only the permission dialog is shown and no location
                // is requested.
                if (UiHelper.hasLocationPermission(this)) {
                    requestCurrentLocation();
                } else {
                    UiHelper.showLocationPermissionDialog(this);
                }
                break;
            }
            case 26: {
                int addressType = getIntent().getIntExtra("addressType", 2);
                // Request code 337 ties this launch to the check in onActivityResult.
                UiHelper.openChooseLocation(this, 337, addressType);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful map pick with code 337 is handled. A cancelled pick leaves this screen
        // open.
        if (requestCode == 337 && resultCode == RESULT_OK) {
            try {
                SavedAddress savedAddress = UiHelper.readAddressExtras(data);
                // A map pick is recorded as a recent address, the same way a tapped list row is.
                getAppPrefs().addSavedAddress(savedAddress.getTitle(), savedAddress.getSubTitle(), savedAddress.getLat(), savedAddress.getLon(), 22);
                returnAddress(savedAddress);
            } catch (Exception ex) {
                ErrorLogger.logException(logTag, ex);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ToolbarSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting on its timer is dropped with the screen.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }
}
