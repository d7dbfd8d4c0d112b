/*
 * Stores a city parsed from JSON, together with its agencies and their routes, in the transit
 * database. It then lists routes by agency names, one title row per agency followed by that
 * agency's routes. It checks that storing the city again replaces the old rows. It also checks
 * that a city that fails to store leaves the earlier one in place and no transaction open.
 */
package com.mellavio.transitprediction.Database;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Database.Model.CommonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseTest {

    /**
     * Written in lenient JSON with single quotes and bare names, which Gson's fromJson accepts.
     * The mbta agency has routes 1 and Red, and the ttc agency has route 504.
     */
    private static final String CITY = "{name:'Boston',state:'Massachusetts',country:'US',agencies:["
            + "{name:'mbta',friendlyName:'MBTA',color:'#003DA5',textColor:'#FFFFFF',title:'MBTA',datasource:1,customTransitAlert:0,"
            + " routes:[{route_short_name:'1',route_long_name:'Harvard - Nubian',route_color:'#FFC72C',route_text_color:'#000000',route_type:3,routeBranch:''},"
            + "         {route_short_name:'Red',route_long_name:'Red Line',route_color:'#DA291C',route_text_color:'#FFFFFF',route_type:1,routeBranch:''}]},"
            + "{name:'ttc',friendlyName:'TTC',color:'#DA251D',textColor:'#FFFFFF',title:'TTC',datasource:0,customTransitAlert:0,"
            + " routes:[{route_short_name:'504',route_long_name:'King',route_color:'#DA251D',route_text_color:'#FFFFFF',route_type:0,routeBranch:''}]}]}";

    @Test
    public void storesACityAndListsItsRoutesByAgencyNames() {
        TransitDatabase db = TransitDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.insertCity(new Gson().fromJson(CITY, City.class)));

        List<CommonModel> mbta = db.getRoutesByAgencyNames("mbta");
        // That makes 3 rows: the mbta title row and its two routes, in the order they were stored.
        assertEquals(3, mbta.size());
        assertEquals(4, mbta.get(0).getType());
        assertEquals("1", mbta.get(1).getRoute().getRoute_short_name());
        assertEquals("Red", mbta.get(2).getRoute().getRoute_short_name());
        assertEquals(1, mbta.get(2).getRoute().getRoute_type());

        // one title row per agency, quoted names are accepted
        List<CommonModel> both = db.getRoutesByAgencyNames("'mbta','ttc'");
        assertEquals(5, both.size());
        assertEquals(4, both.get(3).getType());
        assertEquals("504", both.get(4).getRoute().getRoute_short_name());
        assertEquals("TTC", db.getAgencyByName("ttc").getFriendlyName());

        // storing a city again replaces what was there
        assertTrue(db.insertCity(new Gson().fromJson(CITY, City.class)));
        // Still 3 rows, not 6, because the second store replaced the first rather than adding to
        // it.
        assertEquals(3, db.getRoutesByAgencyNames("mbta").size());
    }

    @Test
    public void aCityThatFailsToStoreLeavesTheStoredOneAndTheDatabaseFree() {
        TransitDatabase db = TransitDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.insertCity(new Gson().fromJson(CITY, City.class)));
        // a route without a long name can't be stored
        assertFalse(db.insertCity(new Gson().fromJson(CITY.replace("route_long_name:'King',", ""), City.class)));
        // No transaction is left open after the failure, so later writes are not blocked.
        assertFalse(db.getWritableDatabase().inTransaction());
        // The ttc title row and 504 from the first store are still there, so the failed store
        // changed nothing.
        assertEquals(2, db.getRoutesByAgencyNames("ttc").size());
    }
}
