/*
 * Fragment counterpart of BaseAdActivity. It builds, loads and manages one adaptive banner inside
 * the adsLayout container of the fragment's own view, pausing, resuming and destroying it with the
 * fragment's lifecycle. Getters reach the app's preferences, the transit database and the host
 * activity's toolbar. The ad methods log errors instead of throwing them. loadBannerAd() only
 * works once the fragment's view exists, since it finds the container through getView().
 */
package app.base;

import static com.mellavio.myttc.old.Util.ErrorLogger.logException;

import com.google.android.gms.ads.initialization.InitializationStatus;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.transitprediction.Database.TransitDatabase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import app.data.AppPrefs;

/**
 * This fragment has basic functionalities to display admods and other options.
 */

public class BaseAdFragment
    extends Fragment
{

  public App getApp() {
    // Needs the fragment to be attached, since getActivity() returns null otherwise.
    return (App) getActivity().getApplication();
  }
  public AppPrefs getAppPrefs() {
    return (App.getDatabase(getContext()));
  }
  public TransitDatabase getTransitDatabase() {
    return (App.getTransitDatabase(getContext()));
  }

  /**
   * Assumes getActivity() returns a BaseAdActivity. Any other type throws ClassCastException.
   */
  public Toolbar getToolbar() {
    return (((BaseAdActivity) getActivity()).toolbar);
  }

  public final String logTag = getClass().getSimpleName();
  public AdView adView;

  private AdSize createAdSize() {
    // Same pixel-to-dp conversion as in BaseAdActivity, but it needs an attached activity for the
    // window manager.
    final android.view.Display display = getActivity().getWindowManager().getDefaultDisplay();
    final android.util.DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
  }



  public void pauseAdView() {
    try {
      if (adView != null) {
        adView.pause();
      }
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }

  /**
   * Completion handler that does nothing, passed to MobileAds.initialize() below.
   */
  private static final void ignoreInit(final InitializationStatus initializationStatus) {
  }

  public void loadBannerAd(int adId, boolean useCollapsible) {
    try {
      if (App.legacyMode) return;
      MobileAds.initialize(getContext(),
          initStatus -> ignoreInit(initStatus));

      // getView() is null before the view is created or after it is destroyed; the resulting
      // exception is caught and logged. A view without adsLayout returns early and leaves any
      // previous banner in place.
      ViewGroup adContainerView = (FrameLayout) getView().findViewById(R.id.adsLayout);
      if (adContainerView == null) return;
      // A banner from an earlier call is released before it is replaced.
      destroyAdView();
      adView = new AdView(getContext());
      final String adUnitId = getString(adId);
      adView.setAdUnitId(adUnitId);
      adContainerView.removeAllViews();
      adContainerView.addView(adView);

      final AdSize adSize = createAdSize();
      adView.setAdSize(adSize);
      if (adView != null) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Same collapsible extras as the activity: a bottom position plus a new random request id
        // on each call.
        if (useCollapsible) {
          Bundle extras = new Bundle();
          extras.putString("collapsible", "bottom");
          extras.putString("collapsible_request_id", java.util.UUID.randomUUID().toString());
          builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        final AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        // A failed load hides the banner, and the onAdLoaded() override makes it visible again.
        adView.setAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(final LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            try {
              adView.setVisibility(View.GONE);
            } catch (Exception ignored) {}
          }

          @Override
          public void onAdLoaded() {
            super.onAdLoaded();
            try {
              adView.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {}
          }
        });
      }
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }

  /**
   * The banner is paused after the fragment pauses and resumed after it resumes, so it runs only
   * while the fragment is resumed.
   */
  @Override
  public void onPause() {
    super.onPause();
    pauseAdView();
  }

  public void destroyAdView() {
    try {
      if (adView != null) {
        adView.destroy();
      }
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    resumeAdView();
  }

  public void resumeAdView() {
    try {
      if (adView != null) {
        adView.resume();
      }
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }

  /**
   * Looks up tvError in the host activity, not in this fragment's view, and sets its text; the
   * activity's layout must contain a TextView with that id.
   */
  public void showMessage(String message) {
    getActivity().findViewById(R.id.tvError).setVisibility(View.VISIBLE);
    ((TextView) getActivity().findViewById(R.id.tvError)).setText(message);
  }

  @Override
  public void onDestroy() {
    // The banner is destroyed after the superclass onDestroy(), and adView keeps the reference.
    super.onDestroy();
    destroyAdView();
  }
}
