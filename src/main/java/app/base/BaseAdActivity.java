/*
 * Base activity that applies the saved theme and a locale-wrapped context before creation, sets up
 * the toolbar, and owns one adaptive banner in the adsLayout container. loadBannerAd() creates the
 * banner, stores it in adView and loads it, and the pause, resume and destroy callbacks pass the
 * activity's lifecycle on to that banner. Getters expose the app's preferences and databases
 * through App. The ad, toolbar and animation helpers catch exceptions and log them through
 * logException instead of throwing.
 */
package app.base;

import static com.mellavio.myttc.old.Util.ErrorLogger.logException;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Database.TtcStopDatabase;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.TransitDatabase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.model.LatLng;

import locale.LocaleContextWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import app.data.AppPrefs;
import org.apache.commons.lang3.StringUtils;

/**
 * This activity has basic functionalities to display admods and other options.
 */

public abstract class BaseAdActivity
    extends AppCompatActivity
{

  /**
   * Set by setupToolbar() and cleared in onDestroy(); BaseAdFragment reads it through
   * getToolbar().
   */
  public Toolbar toolbar;
  public App getApp() {
    return (App) getApplication();
  }
  /**
   * Simple name of the runtime subclass, so log entries name the concrete activity rather than
   * this base class.
   */
  public final String logTag = getClass().getSimpleName();
  public AppPrefs getAppPrefs() {
    return (App.getDatabase(this));
  }
  public TransitDatabase getTransitDatabase() {
    return (App.getTransitDatabase(this));
  }
  public TtcStopDatabase getLegacyDatabase() {
    return (App.getLegacyDatabase(this));
  }

  /**
   * The current banner, or null before the first loadBannerAd(); each load replaces it, and
   * pauseAdView(), resumeAdView() and destroyAdView() act only when it is non-null.
   */
  public AdView adView;

  private AdSize createAdSize() {
    final android.view.Display display = getWindowManager().getDefaultDisplay();
    final android.util.DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Converts the display width from pixels to density-independent units and truncates; for
    // example 1080 px at density 2.625 gives 411.43, so the banner is sized for 411 dp.
    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
        adWidth);
  }

  /** Called when leaving the activity */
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
   * Load Admob in activity.
   *
   * @param adId string resource holding the ad unit id
   * @param useCollapsible set true to use collapsible
   */
  public void loadBannerAd(int adId, boolean useCollapsible) {
    try {
      // In legacy mode no ads are initialized or loaded, and adView keeps whatever it held.
      if (App.legacyMode) {
        return;
      }
      // Initialization starts with an empty completion listener, and the load below does not wait
      // for it to finish.
      MobileAds.initialize(this, initStatus -> {
      });
      // The cast requires the adsLayout view to be a FrameLayout; a view of another type throws
      // ClassCastException, which the outer catch logs.
      ViewGroup adContainerView = (FrameLayout) findViewById(R.id.adsLayout);
      // A banner from an earlier call is released before it is replaced.
      destroyAdView();
      adView = new AdView(this);
      final String adUnitId = getString(adId);
      adView.setAdUnitId(adUnitId);
      // Clearing the container before adding keeps exactly one banner view in it.
      adContainerView.removeAllViews();
      adContainerView.addView(adView);

      final AdSize adSize = createAdSize();
      adView.setAdSize(adSize);
      if (adView != null) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A collapsible request adds AdMob network extras that ask for a bottom-anchored
        // collapsible banner, with a fresh random UUID as its request id on every call.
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

  /** Called when returning to the activity */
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
   * Set appbar title and subtitle.
   * @param title title
   * @param subtitle subtitle
   * @param homeEnabled show the up button
   * @param elevated give the appbar an elevation
   */
  public void setupToolbar(String title, String subtitle, boolean homeEnabled, boolean elevated) {
    try {

      // Any exception in these steps is logged, and the steps after the failing one are skipped.
      toolbar = (findViewById(R.id.toolbar));
      setSupportActionBar(toolbar);
      if (StringUtils.isNotBlank(title) || StringUtils.isNotBlank(subtitle)) {
        // The titles are set in a Runnable posted to the toolbar, so they take effect after the
        // current work on its thread; a blank title or subtitle leaves the existing one unchanged.
        toolbar.post(new Runnable() {
          @Override
          public void run() {
            if (!StringUtils.isBlank(title))
              getSupportActionBar().setTitle(title);
            if (!StringUtils.isBlank(subtitle))
              getSupportActionBar().setSubtitle(subtitle);
          }
        });
      }

      if (homeEnabled)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // ActionBar.setElevation takes pixels, so 13.0F is 13 px, not 13 dp.
      if (elevated)
        getSupportActionBar().setElevation(13.0F);
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // The base context is wrapped by LocaleContextWrapper.wrap before the activity attaches it, so
    // resources resolved through this activity go through that wrapper.
    super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    try {
      // The theme is applied before super.onCreate() so that views inflated afterwards use it. An
      // empty name maps to Red, and a name matching no case leaves the theme from the manifest. A
      // null name makes the switch throw, which is logged before creation continues.
      switch (App.themeName) {
        case "":
        case "Red":
          setTheme(R.style.AppThemeRed);
          break;
        case "Orange":
          setTheme(R.style.AppThemeOrange);
          break;
        case "Teal":
          setTheme(R.style.AppThemeTeal);
          break;
        case "Green":
          setTheme(R.style.AppThemeGreen);
          break;
        case "Lime":
          setTheme(R.style.AppThemeLime);
          break;
        case "Purple":
          setTheme(R.style.AppThemePurple);
          break;
        case "Ottawa":
          setTheme(R.style.AppThemeOttawa);
          break;
        case "Black":
          setTheme(R.style.AppThemeBlack);
          break;
        case "Gray":
          setTheme(R.style.AppThemeGray);
          break;
      }
    } catch (Exception ex) {
      logException(logTag, ex);
    }
    super.onCreate(savedInstanceState);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyAdView();
    toolbar = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      // The up button finishes the activity, and the event is still passed to the superclass,
      // whose result is returned.
      case android.R.id.home:
        finish();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    // The banner is paused after the superclass pause and resumed after the superclass resume, so
    // it runs only while the activity is resumed.
    super.onPause();
    pauseAdView();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // For request code 7800, if the first requested permission is denied, the app's settings
    // screen opens; other codes and empty results go straight to the superclass.
    if (requestCode == 7800) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
        UiHelper.openAppSettings(this);
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumeAdView();
  }

  /**
   * The Handler is bound to the calling thread's Looper, so the call must come from a thread that
   * has one, such as the main thread; without one, its constructor throws and the exception is
   * logged. Frames then run on that thread about every 16 ms.
   */
  public void animateMarker(GoogleMap map, Marker marker, LatLng targetPoint, boolean hideAtEnd) {
    try {
      final Handler handler = new Handler();
      final long start = SystemClock.uptimeMillis();
      final long durationInMs = 500;
      final Projection proj = map.getProjection();
      final LatLng markerLatLng = marker.getPosition();
      // The start point is the marker position passed through the current projection's integer
      // screen coordinates and back, so it is rounded to the nearest on-screen pixel at call time.
      Point markerPoint = proj.toScreenLocation(markerLatLng);
      final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
      final LatLng endLatLng = targetPoint;

      final android.view.animation.Interpolator interpolator = new LinearInterpolator();

      handler.post(new Runnable() {
        @Override
        public void run() {
          // An exception in a frame ends the animation silently, because that frame posts no
          // follow-up.
          try {
            // Calculate progress using interpolator
            long elapsed = SystemClock.uptimeMillis() - start;
            // Linear progress over 500 ms, at most 1. After 250 ms, t is 0.5 and the marker sits
            // halfway between start and end.
            float t = Math.min(1f, interpolator.getInterpolation((float) elapsed / durationInMs));
            double lng = t * endLatLng.longitude + (1 - t) * startLatLng.longitude;
            double lat = t * endLatLng.latitude + (1 - t) * startLatLng.latitude;
            marker.setPosition(new LatLng(lat, lng));

            // Repeat till progress is complete.
            if (t < 1.0) {
              // Post again 16ms later.
              handler.postDelayed(this, 16);
            } else {
              // When the animation ends, the marker is hidden if hideAtEnd is true and shown
              // otherwise.
              marker.setVisible(!hideAtEnd);
            }
          } catch (Exception ex) { /* Ignored */}
        }
      });
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }

  /** Called when the activity is destroyed */
  public void destroyAdView() {
    // Destroys the banner without clearing adView. loadBannerAd() calls this before creating a
    // replacement, and onDestroy() calls it after super.onDestroy().
    try {
      if (adView != null) {
        adView.destroy();
      }
    } catch (Exception ex) {
      logException(logTag, ex);
    }
  }
}
