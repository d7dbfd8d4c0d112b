/*
 * Reads route 504 from the bundled TTC stop asset. It reads the route's directions, the stops of
 * one direction, already shaped as stop rows, and the route's paths as lists of points. An unknown
 * route gives an empty result.
 */
package com.mellavio.myttc.old.Database;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.LatLng;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TtcStopDatabaseTest {

    @Test
    public void listsTowardsStopsAndPathOfARouteFromTheAsset() {
        TtcStopDatabase db = TtcStopDatabase.getInstance(RuntimeEnvironment.getApplication());
        List<?> towards = db.getTowardsForRoute("504");
        assertEquals(2, towards.size());
        String east = (String) towards.get(0);
        // The first direction returned is the eastbound one.
        assertTrue(east.startsWith("East"));

        List<?> stops = db.getStopsForRoute("504", east);
        assertEquals(4, stops.size());
        Stop first = ((CommonModel) stops.get(0)).getStop();
        // Rows from the asset are type 6 stop rows, each with its agency set to ttc.
        assertEquals(6, ((CommonModel) stops.get(0)).getType());
        assertEquals("ttc", first.getAgency());
        // a stop stored for every direction takes the asked one; coordinates are stored times 1e6
        assertEquals(east, first.getTowards());
        // These are degrees after the stored integers are divided by a million, compared within
        // 1e-6.
        assertEquals(43.64395, first.getStop_lat(), 1e-6);
        assertEquals(-79.40247, first.getStop_lon(), 1e-6);

        List<?> paths = db.getPathsForRoute("504");
        assertEquals(1, paths.size());
        // The route has one path of four points, each a LatLng ready for a map polyline.
        assertEquals(4, ((List<?>) paths.get(0)).size());
        assertTrue(((List<?>) paths.get(0)).get(0) instanceof LatLng);

        // An unknown route gives an empty list, so callers need no null check.
        assertTrue(db.getTowardsForRoute("no-such-route").isEmpty());
    }
}
