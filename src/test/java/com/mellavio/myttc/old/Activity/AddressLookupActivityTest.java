/*
 * Tests the address lookup, opened through UiHelper.openAddressLookup from a host activity,
 * against the server replacement that TestHost provides. ChooseLocationActivityTest shares the
 * static helpers openLookup, screen and returned. The screen helper binds the activity's root view
 * to ToolbarSearchBinding, and rows reads the first text of each attached row. Search results
 * arrive after a debounce, so search sets the query and then polls with TestHost.until until the
 * expected first row shows. The database outlives each test, so the @After step deletes the rows
 * the tests add.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.SavedAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ToolbarSearchBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address lookup against the transit server replacement, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddressLookupActivityTest {

    private Application app;

    @Before
    public void startTheApp() {
        app = TestHost.startApp();
    }

    /** The database outlives the test: the recent addresses it added go. */
    @After
    public void forgetTheRecentAddresses() {
        ((SQLiteOpenHelper) App.getDatabase(app)).getWritableDatabase()
                .delete("saved_address", "(type = 22 and title = ?) or (type = 23 and title = ?)", new String[]{"Harvard Square", "Office at home"});
    }

    /**
     * Passes 833 as the request code and the side as addressType; the address handed back carries
     * the same type, as the pick test checks with 1.
     */
    static AddressLookupActivity openLookup(int addressType) {
        return TestHost.open(AddressLookupActivity.class, host -> UiHelper.openAddressLookup(host, 833, addressType));
    }

    static ToolbarSearchBinding screen(Activity activity) {
        // The layout's root is the first child of the content frame; binding it gives typed access
        // to the search field, the list, the clear icon and the toolbar include.
        return ToolbarSearchBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The first text of each shown row: an address's title or a header. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Reads only the attached children, so the result depends on how many rows fit the screen
        // size fixed by the class's Config qualifier.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(TestHost.texts(list.getChildAt(i)).get(0));
        return rows;
    }

    /** Types into the search field and waits out the debounce until the list shows firstRow. */
    private static List<String> search(ToolbarSearchBinding screen, String text, String firstRow) {
        screen.searchField.setText(text);
        // Returns null, which keeps until polling, until the list is visible, non-empty and starts
        // with firstRow; matching the first row keeps the test from taking the list left over from
        // the previous query.
        return TestHost.until(() -> screen.recyclerView.getVisibility() == View.VISIBLE && screen.recyclerView.getChildCount() > 0
                && rows(screen.recyclerView).get(0).equals(firstRow) ? rows(screen.recyclerView) : null);
    }

    static SavedAddress returned(Activity activity) {
        // The lookup must have finished with RESULT_OK; the address is then decoded from the
        // result intent by UiHelper.readAddressExtras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return UiHelper.readAddressExtras(shadowOf(activity).getResultIntent());
    }

    @Test
    public void typingSearchesAddressesNearestFirstAndShowsWhenNoneMatch() {
        ToolbarSearchBinding screen = screen(openLookup(2));
        // With an empty field the two fixed rows lead the list and the clear icon stays hidden.
        assertEquals(List.of("Choose on map", "Current location"), rows(screen.recyclerView).subList(0, 2));
        assertEquals(View.INVISIBLE, screen.image.getVisibility());

        // nearest to the last known position first (none is stored: the city's centre)
        assertEquals(List.of("Massachusetts Institute of Technology", "Symphony Hall", "Harvard Square"),
                search(screen, "massachusetts", "Massachusetts Institute of Technology"));
        assertEquals(View.VISIBLE, screen.image.getVisibility());

        // A query with no match hides the list entirely (GONE) and shows the toolbar include with
        // the empty message.
        screen.searchField.setText("no such street");
        TestHost.until(() -> screen.recyclerView.getVisibility() == View.GONE ? true : null);
        assertEquals("No address found", screen.toolbarInclude.titleText.getText().toString());
        assertEquals(View.VISIBLE, screen.toolbarInclude.getRoot().getVisibility());

        // under three characters the fixed rows come back; the clear icon empties the field
        search(screen, "ma", "Choose on map");
        assertEquals(View.GONE, screen.toolbarInclude.getRoot().getVisibility());
        screen.image.performClick();
        assertEquals("", screen.searchField.getText().toString());
    }

    @Test
    public void aPickIsStoredAsRecentAndReturnedForTheCallersSide() {
        // Stored with type 23 so that it shows in the next lookup's list ahead of the recent
        // header; the @After step deletes it.
        App.getDatabase(app).addSavedAddress("Office at home", "Boston", 42.35, -71.06, 23);
        AddressLookupActivity lookup = openLookup(1);
        ToolbarSearchBinding screen = screen(lookup);
        search(screen, "harvard", "Harvard Square");
        // Clicking the first result stores it as a recent address and finishes the lookup with it.
        screen.recyclerView.getChildAt(0).performClick();

        SavedAddress picked = returned(lookup);
        assertEquals("Harvard Square", picked.getTitle());
        assertEquals(42.3734, picked.getLat(), 1e-6);
        assertEquals(-71.119, picked.getLon(), 1e-6);
        assertEquals(1, picked.getAddressType());
        // the next lookup lists saved places under their header after the fixed rows, and the pick
        // first under the recent header after them
        List<String> rows = rows(screen(openLookup(2)).recyclerView);
        assertEquals(List.of("Choose on map", "Current location", "Saved places"), rows.subList(0, 3));
        int header = rows.indexOf("Recent searches");
        // The row list is passed as the message so a failed order check prints the whole list.
        assertTrue(rows.toString(), header > rows.indexOf("Office at home"));
        assertEquals("Harvard Square", rows.get(header + 1));
    }

    @Test
    public void currentLocationAsksForThePermissionThenReturnsTheFix() {
        AddressLookupActivity lookup = openLookup(1);
        ToolbarSearchBinding screen = screen(lookup);
        // the second fixed row; without permission it explains and asks
        screen.recyclerView.getChildAt(1).performClick();
        // Without location permission the click shows a dialog and the activity does not finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(lookup.isFinishing());

        TestHost.grantLocation(app);
        TestHost.setLocation(app, 42.3551, -71.0657);
        screen.recyclerView.getChildAt(1).performClick();
        // The fix is read asynchronously, so this polls and decodes the result only once the
        // activity is finishing.
        SavedAddress here = TestHost.until(() -> lookup.isFinishing() ? returned(lookup) : null);
        assertEquals("Current location", here.getTitle());
        assertEquals(42.3551, here.getLat(), 1e-6);
        assertEquals(1, here.getAddressType());
    }
}
