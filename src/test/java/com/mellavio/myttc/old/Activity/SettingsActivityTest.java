/*
 * Drives the settings screen the way a rider reaches it. It builds the main screen for Boston and
 * takes the intent its menu action 1008 starts. It checks the texts the preference list shows. It
 * then picks entries in two list preferences through their dialogs. Light or dark takes effect in
 * the app-wide night mode straight away. The colour theme is applied only once the main screen
 * gets the settings result back, and the main screen then finishes and starts itself again.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;

import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the main screen's menu (action 1008). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsActivityTest {

    /**
     * The default night mode held by AppCompatDelegate is static, so a pick of Light made here
     * would carry into later tests unless the theme is put back after each one.
     */
    @After
    public void systemTheme() {
        App.applyTheme("default");
    }

    /** The preference list of the screen, laid out. */
    private static ListView shown(SettingsActivity settings) {
        ListView list = settings.findViewById(android.R.id.list);
        // The width spec is exactly 1080 px, and the height spec 0 is UNSPECIFIED. Without a
        // measure and layout the ListView has no child views, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        // The rows that fit in 3000 px get views, so pick can find only preferences within that
        // height.
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /** The rider taps the list preference with this title and picks the entry. */
    private static void pick(ListView list, String title, String entry) {
        // This scans the laid-out child rows from the top until one shows the given title, so the
        // row index is also the adapter position passed to performItemClick.
        int row = 0;
        while (!TestHost.texts(list.getChildAt(row)).contains(title))
            row++;
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = dialog.getListView();
        // This clicks every entry whose label equals the wanted text. If no label matches, nothing
        // is chosen and the old value stays.
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (choices.getAdapter().getItem(i).toString().equals(entry))
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        // The preference closes its dialog from a message posted to the dialog's window, which
        // Robolectric never runs; closing it here does what that message does. The preference
        // saves the choice once told that the dialog closed.
        dialog.dismiss();
        // Running the posted main-looper work lets the dismiss callback store the value and apply
        // it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsListTheirPreferencesAndAThemeChangeIsApplied() {
        Application app = TestHost.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.setUpCity(app, "Boston")).setup().get();
        // TestHost.menuAction fires menu item 1008 on the main screen and returns the intent it
        // started, which must target SettingsActivity.
        Intent toSettings = TestHost.menuAction(main, 1008, SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();

        ListView list = shown(settings);
        List<String> texts = TestHost.texts(list);
        // The list passed to containsAll holds both titles and current summaries, so the order of
        // rows is not checked.
        assertTrue(texts.toString(), texts.containsAll(List.of("Colour theme", "Black", "Light or dark", "System default",
                "Agencies to show", "What's new", "Website and beta version", "Version", "8.7.7")));

        // light or dark applies at once (light: the device's own mode here, so no screen of this
        // run is recreated)
        pick(list, "Light or dark", "Light");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // the colour theme applies when the rider is back on the main screen, which restarts
        pick(list, "Colour theme", "Teal");
        // Settings finishes and main receives RESULT_CANCELED for the same intent, as if the rider
        // pressed back; the theme name is read from that point.
        settings.finish();
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals("Teal", App.themeName);
        // A finishing main screen together with a fresh MainActivity start is how the restart
        // shows up under Robolectric.
        assertTrue(main.isFinishing());
        TestHost.started(main, MainActivity.class);
    }
}
