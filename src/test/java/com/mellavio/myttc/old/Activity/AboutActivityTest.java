/*
 * Drives the about screen the way the app reaches it. The test sets up Boston, opens MainActivity
 * and builds AboutActivity from the intent that menu action 1012 starts. It then lays out the row
 * list by hand and checks the row labels and the version text. Finally it clicks each row in turn
 * and reads the next started activity from the application's shadow, so each click must be
 * followed by its own read before the next click.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen, opened from the main screen's menu (action 1012). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutActivityTest {

    @Test
    public void eachRowSendsItsIntent() {
        Application app = TestHost.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Boston")).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, TestHost.menuAction(main, 1012, AboutActivity.class)).setup().get();
        RecyclerView rows = about.findViewById(R.id.recyclerView);
        // RecyclerView creates its row views only during layout, and Robolectric does not lay
        // views out by itself, so without measure and layout getChildAt would find no rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        assertEquals(List.of("Send feedback", "Rate the app", "Share the app"), TestHost.texts(rows));
        assertTrue(TestHost.texts(about.getWindow().getDecorView()).contains("Version 8.7.7"));

        rows.getChildAt(0).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@transit.example", mail.getDataString());

        rows.getChildAt(1).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mellavio.myttc", store.getDataString());

        rows.getChildAt(2).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the real send intent is carried inside the chooser as
        // its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.mellavio.myttc"));
    }
}
