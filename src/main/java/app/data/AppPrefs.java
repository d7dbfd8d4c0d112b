/*
 * Declares the operations the app calls to read and change the user's saved stops, routes,
 * addresses and itineraries, and leaves storage to the implementing class. Callers pass entries in
 * either as model objects (Stop, Route, ItineraryVM) or by int id, so a caller that holds only a
 * row id can still remove one. The list methods return raw Lists, which callers must cast. Each of
 * the three order methods takes a whole list rather than one moved item.
 */
package app.data;

import android.content.Context;

import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;

import java.util.List;

/**
 * The user's saved data: favorite stops and routes, recent routes, timetable stops, saved
 * addresses and planned itineraries. TransitDatabaseHelper keeps them in SQLite. Lists hold
 * CommonModel rows.
 */
public interface AppPrefs {

    void createTables();

    List getSavedAddressesByType(int type, int viewType);

    ItineraryVM getItinerary(long id);

    long saveItinerary(ItineraryVM item);

    void updateFavoritesSortOrder(List favoriteItems);

    void updateScheduledArrivalOrder(List favoriteItems);

    void updateRouteOrder(List favoriteItems);

    boolean isScheduledArrival(Stop stop);

    boolean isFavorite(Stop stop);

    boolean addSavedAddress(String title, String subTitle, double lat, double lon, int type);

    boolean removeScheduledArrivalStop(Stop stop);

    boolean addFavorite(Stop stop);

    boolean addScheduledArrival(Stop stop);

    boolean updateFavoriteTitle(Stop stop, String newTitle);

    boolean removeFavoriteStop(Stop stop);

    boolean removeScheduledArrival(int id);

    boolean removeFavorite(int id);

    boolean removeRoute(int id);

    List getFavoriteItems(String sortOrder, Context context);

    boolean routeExists(Route route);

    boolean deleteRoute(Route route);

    boolean insertRouteIfAbsent(Route route, boolean isRecentRoute);

    List getRecentRoutes(String sortOrder);
}
