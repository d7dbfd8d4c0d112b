package com.mellavio.myttc.old.Activity;

import app.base.BaseAdActivity;
import app.fragment.AlertsFragment;
import app.fragment.NavigationDrawerFragment;
import app.fragment.PurchaseFragment;
import app.fragment.StopArrivalsFragment;
import app.fragment.TripSettingsFragment;
import app.fragment.TripTrackingFragment;
import app.fragment.WebviewFragment;

import locale.LocaleContextWrapper;

import app.databinding.FrameAppBarBinding;
import app.databinding.SimpleFrameBinding;

import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CommonActivity extends BaseAdActivity {
    /**
     * Starts true, and only onCreate reads or writes it. Any "which" value other than a URL or
     * "subscription" therefore keeps the banner.
     */
    private boolean bannerEnabled = true;

    /**
     * Each field holds the fragment this activity added, or the one it found after recreation. A
     * single onCreate assigns at most one of them, so the others stay null.
     */
    private TripTrackingFragment tripFragment;
    private WebviewFragment webviewFragment;
    private StopArrivalsFragment scheduledArrivalFragment;
    private NavigationDrawerFragment navigationDrawerFragment;
    private PurchaseFragment subscriptionFragment;
    private AlertsFragment serviceAlertFragment;
    private TripSettingsFragment tripSettingsFragment;

    /**
     * Adds a new drawer fragment under the tag that onCreate's restore branch looks up. Any
     * exception is logged rather than thrown, as in the other show methods.
     */
    private void showNavigationDrawer() {
        try {
            navigationDrawerFragment = new NavigationDrawerFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, navigationDrawerFragment, "mFragmentNavigationDrawer");
            ft.commit();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * The optional "agency" string and "alerts" parcelable list go straight into the fragment's
     * public fields. A missing extra leaves that field at the fragment's own initial value.
     */
    private void showServiceAlert() {
        try {
            serviceAlertFragment = new AlertsFragment();

            if (getIntent().hasExtra("agency"))
                serviceAlertFragment.agency = getIntent().getStringExtra("agency");

            if (getIntent().hasExtra("alerts"))
                serviceAlertFragment.alerts = getIntent().getParcelableArrayListExtra("alerts");

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, serviceAlertFragment, "mFragmentServiceAlert");
            ft.commit();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Takes nothing from the intent; the fragment is created with its default constructor.
     */
    private void showSubscription() {
        try {
            subscriptionFragment = new PurchaseFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, subscriptionFragment, "mFragmentSubscription");
            ft.commit();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }
    
    /**
     * UiHelper.readStopExtras converts the intent's stop extras into the single argument that
     * StopArrivalsFragment.newInstance receives.
     */
    private void showScheduledArrival() {
        try {
            scheduledArrivalFragment = StopArrivalsFragment.newInstance(UiHelper.readStopExtras(getIntent()));

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, scheduledArrivalFragment, "mScheduledArrivalFragment");
            ft.commit();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void showTrip() {
        try {
            // A missing "itineraryId" extra yields 0, and that 0 is passed on unchanged.
            long itineraryId = getIntent().getLongExtra("itineraryId",0);
            tripFragment = TripTrackingFragment.newInstance(itineraryId);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, tripFragment, "mTripFragment");
            ft.commit();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void showTripSettings()
    {
        try {
            // Each missing coordinate defaults to 0.0, so an intent with neither extra gives the
            // fragment (0.0, 0.0).
            double lat = getIntent().getDoubleExtra("lat",0.0);
            double lon = getIntent().getDoubleExtra("lon",0.0);
            tripSettingsFragment = TripSettingsFragment.newInstance(lat,lon);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, tripSettingsFragment, "mFragmentTripSettings");
            ft.commit();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Receives the whole "which" value as its URL. Unlike the other show methods, an exception
     * here returns silently instead of reaching ErrorLogger.
     */
    private void showWebview(String url) {
        try {
            webviewFragment = WebviewFragment.newInstance(url);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, webviewFragment, "mWebviewFragment");
            ft.commit();

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sets up a toolbar with empty title and subtitle only when "noToolbar" is absent. This
     * matches onCreate's choice of the app-bar layout.
     */
    public void initToolbar() {
        try {
           if (!getIntent().hasExtra("noToolbar")) {
               setupToolbar("","", true, false);
           }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context that
        // LocaleContextWrapper.wrap returns.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 555 is acted on. The result code and data are ignored, and
        // UiHelper.restartToMain is called with this activity.
        if (requestCode == 555) {
            try {
                UiHelper.restartToMain(this);
            }
            catch (Exception e) {
                ErrorLogger.logException(logTag, e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then UiHelper.applyFadeTransition, even when the
        // activity is finishing.
        super.onBackPressed();

        try {
            UiHelper.applyFadeTransition(this);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both layouts must contain main_frame, because every show method adds its fragment there.
        // Only the presence of "noToolbar" matters here, not its value.
        if (!getIntent().hasExtra("noToolbar")) {
            FrameAppBarBinding binding = FrameAppBarBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            // With "transculantBottomBar" present, insets go to the app bar alone (root passed as
            // null). Otherwise both the app bar and the root receive them.
            if (getIntent().hasExtra("transculantBottomBar"))
            {
                UiHelper.applyWindowInsets(binding.appBar,null);
            }
            else {
                UiHelper.applyWindowInsets(binding.appBar,binding.getRoot());
            }

        }
        else {
            SimpleFrameBinding binding = SimpleFrameBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            // In the plain layout, insets reach the root only when "transculantBottomBar" is
            // absent. With that extra, no insets are applied at all.
            if (!getIntent().hasExtra("transculantBottomBar")) {
                UiHelper.applyWindowInsets(null, binding.getRoot());
            }
        }

        try {
            initToolbar();

            // A non-null bundle means the activity was recreated and the fragment manager has
            // re-added the earlier fragment. This branch therefore only finds that fragment by tag
            // and adds no second copy. The else-if chain stops at the first tag present as a key
            // in the bundle.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("mTripFragment")) {
                    tripFragment = (TripTrackingFragment) getSupportFragmentManager().findFragmentByTag("mTripFragment");
                }
                else if (savedInstanceState.containsKey("mWebviewFragment")) {
                    webviewFragment = (WebviewFragment) getSupportFragmentManager().findFragmentByTag("mWebviewFragment");
                }
                else if (savedInstanceState.containsKey("mScheduledArrivalFragment"))
                    scheduledArrivalFragment = (StopArrivalsFragment) getSupportFragmentManager().findFragmentByTag("mScheduledArrivalFragment");
                else if (savedInstanceState.containsKey("mFragmentNavigationDrawer"))
                    navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentByTag("mFragmentNavigationDrawer");
                else if (savedInstanceState.containsKey("mFragmentServiceAlert"))
                    serviceAlertFragment = (AlertsFragment) getSupportFragmentManager().findFragmentByTag("mFragmentServiceAlert");
                else if (savedInstanceState.containsKey("mFragmentSubscription"))
                    subscriptionFragment = (PurchaseFragment) getSupportFragmentManager().findFragmentByTag("mFragmentSubscription");
                else if (savedInstanceState.containsKey("mFragmentTripSettings"))
                    tripSettingsFragment = (TripSettingsFragment) getSupportFragmentManager().findFragmentByTag("mFragmentTripSettings");

                // The restored webview and subscription screens keep their banner off.
                bannerEnabled = getSupportFragmentManager().findFragmentByTag("mWebviewFragment") == null
                        && getSupportFragmentManager().findFragmentByTag("mFragmentSubscription") == null;
            }
            else {
                String which = getIntent().getStringExtra("which");

                if (which.startsWith("http://") || which.startsWith("https://"))
                {
                    showWebview(which);
                    bannerEnabled = false;
                }
                else {

                    // A value matching no case adds nothing, but the banner still loads because
                    // bannerEnabled stays true.
                    switch (which) {
                        // Each case calls exactly one show method, and only "subscription" also
                        // turns the banner off.
                        case "trip":
                            showTrip();
                            break;
                        case "scheduledArrival":
                            showScheduledArrival();
                            break;
                        case "navigationDrawer":
                            showNavigationDrawer();
                            break;
                        case "serviceAlert":
                            showServiceAlert();
                            break;
                        case "subscription":
                            showSubscription();
                            bannerEnabled = false;
                            break;
                        case "tripSettings":
                            showTripSettings();
                            break;

                    }
                }
            }

            // The banner loads only after the fragment choice, because the webview and
            // subscription branches, first shown or restored, clear bannerEnabled.
            if (bannerEnabled)
                loadBannerAd(R.string.bannerAdUnitId, false);


        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The flags are added on every resume and cleared in onStop under the same conditions.
            // Exceptions in either method are swallowed without logging.
            if (getIntent().hasExtra("transculantBottomBar")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            if (getIntent().hasExtra("transculantStatusBar")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Clears the same two flags that onResume added, keyed by the same extras.
            if (getIntent().hasExtra("transculantBottomBar")) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            if (getIntent().hasExtra("transculantStatusBar")) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        } catch (Exception e) {
        }
    }

}
