/*
 * Shows the app's settings as a preference fragment under a toolbar and links a few entries to
 * dialogs and actions. The activity only inflates the layout, sets up the app bar and adds the
 * fragment once. The fragment loads the preference XML, applies the stored theme as soon as it is
 * created and then listens for preference changes only between onResume and onPause. The theme key
 * is the only change it acts on; other keys are ignored.
 */
package com.mellavio.myttc.old.Activity;

import app.base.BaseAdActivity;
import app.databinding.AppBarScreenBinding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;

public class SettingsActivity extends BaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure while building the screen is logged and leaves the activity open with
            // whatever was set up.
            var binding= AppBarScreenBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            UiHelper.applyWindowInsets(binding.appBar,null);
            // The two final flags are passed to the base activity's toolbar setup.
            setupToolbar(getString(R.string.settings_menu_title), "", true,false);
            // The preferences fill the screen below the app bar. After a recreation the fragment
            // manager brings the fragment back itself.
            binding.content.setId(R.id.settings_content);
            // Adding the fragment only on a fresh start avoids stacking a second copy on the
            // restored one.
            if (savedInstanceState == null)
                getFragmentManager().beginTransaction().add(R.id.settings_content, new SettingsFragment()).commit();
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home (up) arrow closes the screen; every item reports as handled, so other menu
        // items do nothing further.
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Each fragment logs under its own class name, since it does not share the activity's tag.
         */
        private final String logTag = this.getClass().getSimpleName();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            try {
                super.onCreate(savedInstanceState);
                addPreferencesFromResource(R.xml.preferences);
                // Calling the change handler directly applies the stored theme when the screen is
                // built; the null preferences argument is safe because the handler reads only the
                // key.
                onSharedPreferenceChanged(null, "CUSTOM_THEME");
                Preference prf= findPreference("Version");
                // The version entry's summary is set from code, not from the preference XML.
                prf.setSummary("8.7.7");
                prf= findPreference("New");
                prf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        UiHelper.showWhatsNewDialog(getActivity());
                        // Returning false leaves the default click handling of the preference in
                        // place after the dialog opens.
                        return false;
                    }
                });
                prf= findPreference("Filter");
                prf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        // The filter dialog is opened with a null second argument.
                        UiHelper.showAgencyFilterDialog(getActivity(),null);
                        return false;
                    }
                });
                prf= findPreference("BETA_VERSION");
                prf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                       UiHelper.openWebsite(getActivity());
                        return false;
                    }
                });
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            try {
                // Unregistering here pairs with registering in onResume, so theme changes are
                // applied only while the screen is in front.
                getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            try {
                getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            try {
                Preference pref = findPreference(key);
                if (key.equalsIgnoreCase("CUSTOM_THEME")) {
                    // The theme preference is expected to be a ListPreference; its selected value
                    // is passed to App.applyTheme, and any error is only logged.
                    App.applyTheme(((ListPreference)pref).getValue());
                }
            } catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }
    }
}
