package app.location;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mellavio.myttc.old.App;

import y1.h_2;
import y1.i_2;
import y1.k_2;

public abstract class BannerAds {
    public static void loadBanner(Context context, String id, FrameLayout bannerAdContainer) {
        if (App.legacyMode) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        h_2 adSize = h_2.b(context, 320);

        k_2 adView = new i_2(context);
        adView.setAdUnitId(id);
        adView.setAdSize(adSize);

        bannerAdContainer.removeAllViews();
        bannerAdContainer.addView(adView);
        bannerAdContainer.setVisibility(View.VISIBLE);

        adView.b(new y1.g_2.a_2().g());
    }
}
