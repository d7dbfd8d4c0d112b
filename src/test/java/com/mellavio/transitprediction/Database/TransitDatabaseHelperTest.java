/*
 * Exercises two parts of the app database that App.getDatabase returns. One is the favourite-stops
 * table: adding, finding and removing a stop, with or without a stop code or a towards. The other
 * is the saved-addresses table, which drops exact duplicates and returns the newest entries of a
 * type first, up to a limit.
 */
package com.mellavio.transitprediction.Database;

import org.robolectric.RuntimeEnvironment;

import com.mellavio.myttc.old.App;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.data.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseHelperTest {

    /**
     * Stops built here differ only in id and code. The agency, route, towards and empty branch are
     * the same for all of them, so finding one stop rather than another depends on id or code.
     */
    private static Stop stop(String id, String code) {
        Stop stop = new Stop();
        stop.setStop_id(id);
        stop.setStop_code(code);
        stop.setStop_name("Stop " + id);
        stop.setAgency("mbta");
        stop.setRoute("1");
        stop.setTowards("Harvard");
        stop.setRouteBranch("");
        return stop;
    }

    @Test
    public void addsFindsAndRemovesAFavouriteStop() {
        AppPrefs db = App.getDatabase(RuntimeEnvironment.getApplication());
        Stop withCode = stop("fav-1", "9001");
        // An empty code makes the lookup fall back to the stop id.
        Stop withoutCode = stop("fav-2", "");
        assertFalse(db.isFavorite(withCode));
        assertTrue(db.addFavorite(withCode));
        assertTrue(db.addFavorite(withoutCode));
        assertTrue(db.isFavorite(withCode));
        // a stop without a code is found by its id
        assertTrue(db.isFavorite(withoutCode));
        assertTrue(db.removeFavoriteStop(withCode));
        assertFalse(db.isFavorite(withCode));
        // Removing one favourite leaves the other stop with the same route and direction in place.
        assertTrue(db.isFavorite(withoutCode));
        db.removeFavoriteStop(withoutCode);

        // a stop whose direction has no towards is saved too
        Stop withoutTowards = stop("fav-3", "9003");
        // A null towards must not stop the insert or the lookup.
        withoutTowards.setTowards(null);
        assertTrue(db.addFavorite(withoutTowards));
        assertTrue(db.isFavorite(withoutTowards));
        db.removeFavoriteStop(withoutTowards);
    }

    @Test
    public void keepsTheTwentyNewestRecentAddresses() {
        AppPrefs db = App.getDatabase(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 25; i++) {
            // These are 25 type 22 addresses, Place 0 to Place 24, with latitudes from 42.350 to
            // 42.374.
            assertTrue(db.addSavedAddress("Place " + i, "Boston", 42.35 + i / 1000.0, -71.06, 22));
        }
        // the same title and subtitle again is a duplicate
        assertFalse(db.addSavedAddress("Place 24", "Boston", 42.35, -71.06, 22));
        assertTrue(db.addSavedAddress("Home", "Boston", 42.36, -71.05, 23));

        // With a limit of 20, newest first, the list runs from Place 24 down to Place 5 (24 − 19 =
        // 5). Place 0 to Place 4 are not returned.
        List<?> recent = db.getSavedAddressesByType(22, 20);
        assertEquals(20, recent.size());
        CommonModel newest = (CommonModel) recent.get(0);
        // The model for a saved address carries type 20, even though it was stored and queried as
        // type 22.
        assertEquals(20, newest.getType());
        assertEquals("Place 24", newest.getAddress().getTitle());
        assertEquals("Place 5", ((CommonModel) recent.get(19)).getAddress().getTitle());
        // Type 23 is kept apart, so Home is its only entry and does not count toward type 22.
        assertEquals(1, db.getSavedAddressesByType(23, 20).size());
    }
}
