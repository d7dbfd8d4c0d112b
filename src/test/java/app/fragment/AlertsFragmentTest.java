/*
 * Both tests start the app through TestHost and open agency "mbta"'s alerts with
 * UiHelper.openServiceAlerts on a CommonActivity. The first waits for rows and checks their texts
 * and order. The second takes the network away first and expects a toast and an empty list.
 */
package app.fragment;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Activity.CommonActivity;
import com.mellavio.myttc.old.Util.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service alerts screen, opened as the menu and the stop lists open it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlertsFragmentTest {

    @Test
    public void theAgencysAlertsComeUnderARouteHeaderEach() {
        TestHost.startApp();
        CommonActivity screen = TestHost.open(CommonActivity.class, host -> UiHelper.openServiceAlerts(host, -1, "mbta", null));
        RecyclerView list = screen.findViewById(R.id.alertsList);
        // Yields null until the adapter holds rows, then true.
        TestHost.until(() -> list.getAdapter().getItemCount() > 0 ? true : null);
        // Gives the list a size and lays it out, so RecyclerView creates and binds its row views
        // for texts to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);

        List<String> texts = TestHost.texts(list);
        // the agency-wide alert under the agency's header, then a header for each route with alerts;
        // an alert row shows its title, description and date
        assertEquals("MBTA", texts.get(0));
        // indexOf gives -1 for a missing text, so 0 < holiday also proves the holiday alert is
        // present and not first.
        int holiday = texts.indexOf("Holiday service"), red = texts.indexOf("Red Line"), delays = texts.indexOf("Red Line delays");
        assertTrue(texts.toString(), 0 < holiday && holiday < red && red < delays);
        assertTrue(texts.contains("All MBTA services run a Sunday schedule on December 25."));
        // Any text containing both "Dec" and "26" passes, so the date's exact format is not fixed.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Dec") && t.contains("26")));
        // three headers (the agency, Red, 1) and their three alerts
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheScreenSaysSoAndStaysEmpty() {
        ConnectivityManager connectivity = (ConnectivityManager) TestHost.startApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the screen opens, so its first load already finds no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommonActivity screen = TestHost.open(CommonActivity.class, host -> UiHelper.openServiceAlerts(host, -1, "mbta", null));

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.alertsList)).getAdapter().getItemCount());
    }
}
