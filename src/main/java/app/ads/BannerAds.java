/*
 * Puts an adaptive banner into the given container and starts loading it, or hides the container
 * when App.legacyMode is set. Earlier child views are removed first, so a repeat call replaces the
 * old banner instead of adding a second one.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mellavio.myttc.old.App;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

public abstract class BannerAds {
    public static void loadBanner(Context context, String id, FrameLayout bannerAdContainer) {
        if (App.legacyMode) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        // The width of 320 is in density-independent pixels, and the SDK picks the height for the
        // current orientation.
        AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, 320);

        BaseAdView adView = new AdView(context);
        adView.setAdUnitId(id);
        adView.setAdSize(adSize);

        bannerAdContainer.removeAllViews();
        bannerAdContainer.addView(adView);
        bannerAdContainer.setVisibility(View.VISIBLE);

        adView.loadAd(new AdRequest.Builder().build());
    }
}
