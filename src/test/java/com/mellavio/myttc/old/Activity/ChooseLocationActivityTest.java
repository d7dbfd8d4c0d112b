/*
 * Tests choose on map as the lookup opens it. Clicking the lookup's first fixed row starts
 * ChooseLocationActivity, and that one intent is used to build the chooser twice. The first copy
 * is confirmed before any address is found and must cancel. The second copy pans the map next to a
 * known place, waits for the address found there, and confirms. Its result is then fed back to the
 * lookup with receiveResult, and the lookup finishes with the address and keeps it under type 22,
 * which the @After step deletes.
 */
package com.mellavio.myttc.old.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mellavio.myttc.TestHost;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Model.SavedAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.databinding.ButtonFrameBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose on map, started from the address lookup's row as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChooseLocationActivityTest {

    private Application app;

    @Before
    public void startTheApp() {
        app = TestHost.startApp();
    }

    @After
    public void forgetTheRecentAddress() {
        ((SQLiteOpenHelper) App.getDatabase(app)).getWritableDatabase()
                .delete("saved_address", "type = 22 and title = ?", new String[]{"Harvard Square"});
    }

    private static ButtonFrameBinding screen(Activity activity) {
        // The content frame's first child is the ButtonFrame layout; binding it gives the address
        // text and the Select button.
        return ButtonFrameBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static GoogleMap map(ChooseLocationActivity activity) {
        // getMapAsync answers through a callback later, so the map is kept in a reference that
        // until polls.
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready::set);
        return TestHost.until(ready::get);
    }

    @Test
    public void theAddressNearestTheMapCentreIsReturnedToTheLookupAndStoredAsRecent() {
        AddressLookupActivity lookup = AddressLookupActivityTest.openLookup(1);
        // the lookup's first fixed row opens the map for the same side
        AddressLookupActivityTest.screen(lookup).recyclerView.getChildAt(0).performClick();
        Intent started = shadowOf(lookup).getNextStartedActivity();
        assertEquals(ChooseLocationActivity.class.getName(), started.getComponent().getClassName());

        // Select before any address is found returns nothing
        ChooseLocationActivity early = Robolectric.buildActivity(ChooseLocationActivity.class, started).setup().get();
        screen(early).button.performClick();
        assertTrue(early.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(early).getResultCode());

        ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, started).setup().get();
        ButtonFrameBinding screen = screen(chooser);
        // The address is looked up around the map's centre after the pan, and this point lies
        // close enough that the nearest one found is Harvard Square.
        map(chooser).panTo(new LatLng(42.3736, -71.1185)); // 47 m from Harvard Square
        // The button turns enabled only once an address is shown, so polling on both keeps the
        // click from landing on a disabled button.
        TestHost.until(() -> screen.text.getText().toString().startsWith("Harvard Square") && screen.button.isEnabled() ? true : null);
        assertEquals("Harvard Square, 1400 Massachusetts Ave, Cambridge, MA", screen.text.getText().toString());
        screen.button.performClick();

        SavedAddress chosen = AddressLookupActivityTest.returned(chooser);
        assertEquals("Harvard Square", chosen.getTitle());
        assertEquals(1, chosen.getAddressType());
        // the lookup hands the map's address on and keeps it as recent
        shadowOf(lookup).receiveResult(started, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Harvard Square", AddressLookupActivityTest.returned(lookup).getTitle());
        // Type 22 is where the lookup keeps recent addresses; each entry comes back as a
        // CommonModel holding its address.
        List<?> recent = lookup.getAppPrefs().getSavedAddressesByType(22, 22);
        assertTrue(recent.stream().anyMatch(a -> ((CommonModel) a).getAddress().getTitle().equals("Harvard Square")));
    }
}
