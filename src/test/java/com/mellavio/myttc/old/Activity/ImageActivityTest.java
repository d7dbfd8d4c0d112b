/*
 * Tests the transit map screen, opened either from the main screen's maps menu action or with
 * Navigator.openImage. The shown helper waits until the progress spinner turns invisible, then
 * checks that the PDF view is visible. The list of maps comes from the MAPS_JSON preference. One
 * map is shown alone in main_frame, several get a tab and a pager page each, and none gives no
 * tabs. A downloaded map is kept in the app's files directory and fetched again depending on its
 * age and on whether a network is present.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import app.location.Navigator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The transit maps, opened from the menu's map actions; the city's maps are those setup stored. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImageActivityTest {

    /** Waits until the map is shown: the spinner goes once the PDF is open. */
    private static ImageActivity shown(ImageActivity screen) {
        View spinner = screen.findViewById(R.id.progressBar);
        // The spinner goes invisible only once the PDF has opened, so until polls for that.
        TestHost.until(() -> spinner.getVisibility() == View.INVISIBLE ? true : null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdfView).getVisibility());
        return screen;
    }

    @Test
    public void aMapIsDownloadedOnceStoredAndTheStoredCopyServesOffline() throws IOException {
        Application app = TestHost.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Boston")).setup().get();
        File stored = new File(app.getFilesDir(), "transit_map.pdf");
        // Deleting the stored copy forces a download, so the byte comparison below checks the file
        // that this download wrote.
        stored.delete();

        // the city has one map: the menu's maps action shows it alone in main_frame, from the
        // server's file, now stored
        Intent toMaps = TestHost.menuAction(main, 1006, ImageActivity.class);
        ImageActivity screen = shown(Robolectric.buildActivity(ImageActivity.class, toMaps).setup().get());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_frame).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewPager).getVisibility());
        try (InputStream served = getClass().getResourceAsStream("/server/transit_map.pdf")) {
            // The stored file must match the server's copy byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(stored.toPath()));
        }

        // a copy older than a month: offline it is shown as it is, online it is downloaded again
        long old = System.currentTimeMillis() - 40L * 24 * 3600 * 1000;
        stored.setLastModified(old);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline; the previous value is kept so it
        // can be put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shown(Robolectric.buildActivity(ImageActivity.class, toMaps).setup().get());
        // Times are compared in whole seconds because file systems may keep coarser modified
        // times; an unchanged time means no download happened.
        assertEquals(old / 1000, stored.lastModified() / 1000);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        shown(Robolectric.buildActivity(ImageActivity.class, toMaps).setup().get());
        // Back online the old copy is downloaded again, which moves its modified time.
        assertNotEquals(old / 1000, stored.lastModified() / 1000);
    }

    @Test
    public void aRecreatedScreenShowsItsOneMapAgain() {
        Application app = TestHost.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Boston")).setup().get();
        ActivityController<ImageActivity> screen = Robolectric.buildActivity(ImageActivity.class,
                TestHost.menuAction(main, 1006, ImageActivity.class)).setup();
        shown(screen.get());

        // after a rotation the restored fragment shows the same map, and no second one is added
        shown(screen.recreate().get());
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withNoStoredMapsTheScreenOpensWithNoTabs() {
        Application app = TestHost.startApp();
        // Removing MAPS_JSON leaves the screen with no maps to list.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(AppPreferences.PrefKey.MAPS_JSON.toString()).commit();

        ImageActivity screen = TestHost.open(ImageActivity.class, host -> Navigator.openImage(host, 0));
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void severalMapsGetATabEachAndTheMenuActionPicksItsPage() {
        Application app = TestHost.startApp();
        // the maps of a city with two, as setup stores them
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreferences.PrefKey.MAPS_JSON.toString(),
                "[{\"name\":\"transit_map.pdf\",\"title\":\"Rapid transit map\"},"
                        + "{\"name\":\"ttc-ttcsubway.pdf\",\"title\":\"Subway map\"}]").commit();

        // Action 1003 opens the screen; the pager check below shows it selects the second map's
        // page.
        ImageActivity screen = TestHost.open(ImageActivity.class, host -> Navigator.openImage(host, 1003));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Rapid transit map", tabs.getTabAt(0).getText().toString());
        assertEquals("Subway map", tabs.getTabAt(1).getText().toString());
        // the subway map action opens the subway map's page
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
