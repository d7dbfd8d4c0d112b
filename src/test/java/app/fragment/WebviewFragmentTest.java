/*
 * Checks that CommonActivity, given a web address as its "which" extra, shows a WebView in its
 * main frame that has loaded that address.
 */
package app.fragment;

import android.content.Intent;
import android.webkit.WebView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewFragmentTest {

    @Test
    public void aWebAddressOpensInTheAppsOwnPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("which", "https://transit.example/news");
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();

        // The fragment's root view itself must be the WebView, or the cast throws.
        WebView page = (WebView) screen.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
        assertEquals("https://transit.example/news", shadowOf(page).getLastLoadedUrl());
    }
}
