/*
 * Keeps a transit app's local data in SQLite: favorite stops, scheduled-arrival stops, favorite
 * and recent routes, saved addresses, and trip itineraries stored as JSON text. Callers share one
 * helper from getInstance. onCreate builds the current schema through createTables, and onUpgrade
 * moves older files forward one version step at a time. The cursorTo methods turn rows into Stop
 * and Route objects, which are wrapped in CommonModel with a type code: 0 for a favorite stop, 3
 * for a route, 29 for a scheduled arrival, 4 for a title row and 27 for a footer row.
 * getFavoriteItems joins these into one list, and the update...Order methods write that list's
 * order back as sort_order.
 */
package com.mellavio.transitprediction.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;
import com.google.gson.Gson;

import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.ErrorLogger;
import app.data.AppPrefs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A SQLiteOpenHelper that also serves as the AppPrefs store, so callers reach the database only
 * through the interface methods below. Each public method opens the readable or writable database
 * on demand, and most of them catch and log their own errors.
 */
public class TransitDatabaseHelper extends SQLiteOpenHelper implements AppPrefs {
    /**
     * Lazily created by getInstance and reused afterwards. updateFavoriteTitle and
     * insertRouteIfAbsent go through this field rather than this object.
     */
    private static TransitDatabaseHelper instance;

    /**
     * The null factory gives the platform's default cursors. Schema version 6 must stay one above
     * the highest case in onUpgrade, because a file at version 5 has to reach
     * migrateTempItinerary.
     */
    public TransitDatabaseHelper(Context context, String name) {
        super(context, name, null, 6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // None of the cases ends in break, so each case falls through into all later ones. A
        // database at version 3 runs addRouteBranchColumns, then addScheduledArrivalColors, then
        // migrateTempItinerary. A new step for version 6 must be added as case 6 at the bottom so
        // that it keeps this order.
        switch (oldVersion) {
            case 1:
                addRouteColorColumns(db);
            case 2:
                addFancyTowardsColumns(db);
            case 3:
                addRouteBranchColumns(db);
            case 4:
                addScheduledArrivalColors(db);
            case 5:
                migrateTempItinerary(db);
        }
    }

    /**
     * Tables are created by createTables, which a fresh database runs from here to get the latest
     * schema; onUpgrade never runs for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Version 1 to 2: adds the colour columns to favorites and recent_stops. It backfills existing
     * rows with grey on white so that cursorToFavoriteStop never reads a missing colour for old
     * rows.
     */
    private void addRouteColorColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE favorites ADD routeColor TEXT");
        db.execSQL("ALTER TABLE favorites ADD routeTextColor TEXT");
        db.execSQL("UPDATE favorites SET routeColor = '666666', routeTextColor = 'FFFFFF'");
        db.execSQL("ALTER TABLE recent_stops ADD routeColor TEXT");
        db.execSQL("ALTER TABLE recent_stops ADD routeTextColor TEXT");
        db.execSQL("UPDATE recent_stops SET routeColor = '666666', routeTextColor = 'FFFFFF'");
    }

    /**
     * Version 2 to 3: adds fancyTowards and sets it to an empty string on existing rows, so old
     * rows hold text rather than NULL.
     */
    private void addFancyTowardsColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE favorites ADD fancyTowards TEXT");
        db.execSQL("UPDATE favorites SET fancyTowards = ''");
        db.execSQL("ALTER TABLE recent_stops ADD fancyTowards TEXT");
        db.execSQL("UPDATE recent_stops SET fancyTowards = ''");

    }

    /**
     * Version 3 to 4: adds routeBranch to all five route-bearing tables. Each table's branch is
     * seeded from its existing route key, which is route for the stop tables and tag for the route
     * tables, so a lookup by branch finds old rows unchanged.
     */
    private void addRouteBranchColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE favorites ADD routeBranch TEXT");
        db.execSQL("UPDATE favorites SET routeBranch = route");
        db.execSQL("ALTER TABLE recent_stops ADD routeBranch TEXT");
        db.execSQL("UPDATE recent_stops SET routeBranch = route");
        db.execSQL("ALTER TABLE scheduled_arrival ADD routeBranch TEXT");
        db.execSQL("UPDATE scheduled_arrival SET routeBranch = route");
        db.execSQL("ALTER TABLE routes ADD routeBranch TEXT");
        db.execSQL("UPDATE routes SET routeBranch = tag");
        db.execSQL("ALTER TABLE recent_routes ADD routeBranch TEXT");
        db.execSQL("UPDATE recent_routes SET routeBranch = tag");
    }

    /**
     * Version 4 to 5: gives scheduled_arrival its own colour pair. It uses the same grey-on-white
     * default as the favorites backfill.
     */
    private void addScheduledArrivalColors(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE scheduled_arrival ADD color TEXT");
        db.execSQL("ALTER TABLE scheduled_arrival ADD opposite_color TEXT");
        db.execSQL("UPDATE scheduled_arrival SET color = '666666', opposite_color = 'FFFFFF'");
    }

    /**
     * Version 5 to 6. The order matters: the old address column has to be renamed to title by the
     * rebuild before the title split runs. Otherwise splitSavedAddressTitles would query a title
     * column that does not exist.
     */
    private void migrateTempItinerary(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS temp_itinerary (id INTEGER PRIMARY KEY, data TEXT)");

        // Check if the table has the address column
        if (columnExists(db, "saved_address", "address")) {
            recreateSavedAddressTable(db);
        }

        // Split titles for existing saved addresses + populate it to new columns
        splitSavedAddressTitles(db);
    }

    /**
     * Moves everything after the first comma of a saved title into subTitle. For example, "Home,
     * 12 Main St" becomes title "Home" and subTitle " 12 Main St", keeping the leading space.
     * Titles without a comma are left as they are.
     */
    private void splitSavedAddressTitles(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT id, title FROM saved_address", null);
        // An empty table skips the transaction entirely. When there are rows, all updates commit
        // together in one transaction, or none of them do.
        if (cursor.moveToFirst()) {
            db.beginTransaction();
            try {
                do {
                    int id = cursor.getInt(0);
                    String title = cursor.getString(1);
                    if (title.contains(",")) {
                        db.execSQL("UPDATE saved_address SET title = ?, subTitle = ? WHERE id = ?",
                                new Object[]{title.substring(0, title.indexOf(",")), title.substring(title.indexOf(",") + 1), id});
                    }
                } while (cursor.moveToNext());
                // Without this mark, endTransaction rolls back every split made in the loop.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        cursor.close();
    }

    /**
     * SQLite here cannot rename a column in place, so the table is rebuilt instead. The code
     * creates saved_address_new with the current columns, copies each row across with address
     * going into title, drops the old table and renames the new one. subTitle starts as NULL on
     * every copied row.
     */
    public void recreateSavedAddressTable(SQLiteDatabase db) {
        try {
            // The current saved_address definition is reused by renaming it in the text, so the
            // rebuilt table has exactly the columns that createTables would create.
            String TABLE_SAVED_ADDRESS_NEW = "CREATE TABLE IF NOT EXISTS saved_address (id INTEGER PRIMARY KEY, type INTEGER, title TEXT, lat TEXT, lon TEXT, subTitle TEXT)".replace("saved_address", "saved_address_new");
            db.execSQL(TABLE_SAVED_ADDRESS_NEW);
            db.execSQL("INSERT INTO saved_address_new (id, type, title, lat, lon) SELECT id, type, address, lat, lon FROM saved_address;");
            db.execSQL("DROP TABLE saved_address;");
            db.execSQL("ALTER TABLE saved_address_new RENAME TO saved_address;");
        } catch (SQLException ignored) {
        }
    }

    /**
     * Public entry point: passes null so that the private overload opens the writable database
     * itself.
     */
    @Override
    public void createTables() {
        createTables(null);
    }

    /**
     * onCreate passes the database being created, which getWritableDatabase may not open again.
     */
    private void createTables(SQLiteDatabase newDb) {
        try {
            SQLiteDatabase db = newDb != null ? newDb : getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT,stopid TEXT,towards TEXT, route TEXT, sort_order INTEGER, agency TEXT,mode INTEGER, source INTEGER, routeColor TEXT, routeTextColor TEXT, fancyTowards TEXT, routeBranch TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS recent_stops (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT, stopid TEXT,towards TEXT, route TEXT, agency TEXT,mode INTEGER, source INTEGER, routeColor TEXT, routeTextColor TEXT, fancyTowards TEXT, routeBranch TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER, routeBranch TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS recent_routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER, routeBranch TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS saved_address (id INTEGER PRIMARY KEY, type INTEGER, title TEXT, lat TEXT, lon TEXT, subTitle TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS scheduled_arrival (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT,stopid TEXT,towards TEXT, route TEXT, sort_order INTEGER, agency TEXT,mode INTEGER, source INTEGER, routeBranch TEXT, color TEXT, opposite_color TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS temp_itinerary (id INTEGER PRIMARY KEY, data TEXT)");
        } catch (Exception e) {
            // Any failure is only logged, so a caller of createTables cannot tell whether the
            // tables exist.
            ErrorLogger.logException("AppDB", e);
        }
    }

    /**
     * Maps one routes or recent_routes row by column name, so the column order does not matter.
     * The tag column becomes the short name and title becomes the long name. color and
     * opposite_color become the route and text colours, and mode becomes the route type.
     */
    private Route cursorToRoute(Cursor cursor) {
        Route route = new Route();
        route.setId(cursor.getInt(cursor.getColumnIndex("id")));
        route.setRoute_short_name(cursor.getString(cursor.getColumnIndex("tag")));
        route.setRouteBranch(cursor.getString(cursor.getColumnIndex("routeBranch")));
        route.setRoute_long_name(cursor.getString(cursor.getColumnIndex("title")));
        route.setRoute_color(cursor.getString(cursor.getColumnIndex("color")));
        route.setRoute_text_color(cursor.getString(cursor.getColumnIndex("opposite_color")));
        route.setAgency(cursor.getString(cursor.getColumnIndex("agency")));
        route.setRoute_type(cursor.getInt(cursor.getColumnIndex("mode")));
        route.setSort_order(cursor.getInt(cursor.getColumnIndex("sort_order")));
        route.setDatasource(cursor.getInt(cursor.getColumnIndex("source")));
        return route;
    }

    /**
     * Reads a scheduled_arrival row. That table has its own color and opposite_color columns and
     * no towards column, which is why it has a separate reader from favorites. lat and lon are
     * TEXT columns, and getDouble lets SQLite convert them to numbers.
     */
    private Stop cursorToScheduledStop(Cursor cursor) {
        Stop stop = new Stop();
        stop.setId(cursor.getInt(cursor.getColumnIndex("id")));
        stop.setStop_name(cursor.getString(cursor.getColumnIndex("title")));
        stop.setRoute(cursor.getString(cursor.getColumnIndex("route")));
        stop.setRouteBranch(cursor.getString(cursor.getColumnIndex("routeBranch")));
        stop.setStop_id(cursor.getString(cursor.getColumnIndex("tag")));
        stop.setStop_code(cursor.getString(cursor.getColumnIndex("stopid")));
        stop.setStop_lat(cursor.getDouble(cursor.getColumnIndex("lat")));
        stop.setStop_lon(cursor.getDouble(cursor.getColumnIndex("lon")));
        stop.setAgency(cursor.getString(cursor.getColumnIndex("agency")));
        stop.setSort_order(cursor.getInt(cursor.getColumnIndex("sort_order")));
        stop.setDataSource(cursor.getInt(cursor.getColumnIndex("source")));
        stop.setRouteType(cursor.getInt(cursor.getColumnIndex("mode")));
        stop.setRoute_color(cursor.getString(cursor.getColumnIndex("color")));
        stop.setRoute_text_color(cursor.getString(cursor.getColumnIndex("opposite_color")));
        return stop;
    }

    /**
     * Reads a favorites row. The route colours come from routeColor and routeTextColor and are
     * also copied into the agency colours, so both colour pairs on the returned Stop are the same.
     */
    private Stop cursorToFavoriteStop(Cursor cursor) {
        Stop stop = new Stop();
        stop.setId(cursor.getInt(cursor.getColumnIndex("id")));
        stop.setRoute(cursor.getString(cursor.getColumnIndex("route")));
        stop.setRouteBranch(cursor.getString(cursor.getColumnIndex("routeBranch")));
        stop.setStop_lat(cursor.getDouble(cursor.getColumnIndex("lat")));
        stop.setStop_lon(cursor.getDouble(cursor.getColumnIndex("lon")));
        stop.setStop_id(cursor.getString(cursor.getColumnIndex("tag")));
        stop.setStop_code(cursor.getString(cursor.getColumnIndex("stopid")));
        stop.setStop_name(cursor.getString(cursor.getColumnIndex("title")));
        stop.setTowards(cursor.getString(cursor.getColumnIndex("towards")));
        stop.setFancyTowards(cursor.getString(cursor.getColumnIndex("fancyTowards")));
        stop.setAgency(cursor.getString(cursor.getColumnIndex("agency")));
        stop.setSort_order(cursor.getInt(cursor.getColumnIndex("sort_order")));
        stop.setDataSource(cursor.getInt(cursor.getColumnIndex("source")));
        stop.setRouteType(cursor.getInt(cursor.getColumnIndex("mode")));
        stop.setRoute_color(cursor.getString(cursor.getColumnIndex("routeColor")));
        stop.setRoute_text_color(cursor.getString(cursor.getColumnIndex("routeTextColor")));
        stop.setAgency_color(stop.getRoute_color());
        stop.setAgency_text_color(stop.getRoute_text_color());
        return stop;
    }

    /**
     * Synchronized so that two threads cannot each build a helper. dbName only matters on the
     * first call; later calls return the existing helper whatever name they pass.
     */
    public static synchronized AppPrefs getInstance(Context context, String dbName) {
        if (instance == null)
            instance = new TransitDatabaseHelper(context, dbName);
        return instance;
    }

    @Override
    public List getSavedAddressesByType(int type, int viewType) {
        try {
            List values = new ArrayList();
            Cursor cursor = getReadableDatabase().rawQuery("select * from saved_address where type = " + type + " order by id desc LIMIT 20", null);
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position, which depends on the createTables order: id,
                    // type, title, lat, lon, subTitle. Index 1 (type) is skipped because it equals
                    // the requested type.
                    values.add(new CommonModel(new SavedAddress(cursor.getInt(0), type, cursor.getString(2),
                            cursor.getDouble(3), cursor.getDouble(4), cursor.getString(5)),viewType));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return values;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
            // A failed read is taken to mean the table is missing. The code creates it and an
            // index on type, then still returns null for this call. The index creation fails, and
            // is logged, if the index already exists.
            try {
                getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS saved_address (id INTEGER PRIMARY KEY, type INTEGER, title TEXT, lat TEXT, lon TEXT, subTitle TEXT)");
                getWritableDatabase().execSQL("create index saved_address_type on saved_address(type)");
            } catch (Exception ee) {
                ErrorLogger.logException("AppDB", ee);
            }
            return null;
        }
    }

    @Override
    public ItineraryVM getItinerary(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT data FROM temp_itinerary Where Id = " + id, null);
        if (cursor.moveToFirst()) {
            String json = cursor.getString(cursor.getColumnIndex("data"));
            // The anonymous TypeToken subclass gives Gson the full ItineraryVM type to deserialise
            // into.
            Type type = new TypeToken<ItineraryVM>() {
            }.getType();
            cursor.close();
            db.close();
            return new Gson().fromJson(json, type);
        }
        cursor.close();
        return null;
    }

    @Override
    public long saveItinerary(ItineraryVM item) {
        SQLiteDatabase db = getWritableDatabase();
        String deleteQuery = "DELETE FROM temp_itinerary WHERE id NOT IN ( SELECT id FROM temp_itinerary ORDER BY id DESC LIMIT 25)";
        db.execSQL(deleteQuery);
        ContentValues values = new ContentValues();
        // Convert ItineraryVM object to JSON
        String json = new Gson().toJson(item);
        values.put("data", json);
        long id = db.insert("temp_itinerary", null, values);
        db.close();
        return id;

    }

    @Override
    public void updateFavoritesSortOrder(List favoriteItems) {
        int sortOrder = 1;
        for (CommonModel item : (List<CommonModel>) favoriteItems) {
            if (item.getType() == 0) {
                // rawQuery only runs its statement when the cursor is first stepped, so moveToNext
                // is what actually performs this update before close.
                Cursor cursor = getWritableDatabase().rawQuery("update favorites set sort_order = ? where id = ?",
                        new String[]{String.valueOf(sortOrder), String.valueOf(item.getStop().getId())});
                cursor.moveToNext();
                cursor.close();
                sortOrder = sortOrder + 1;
            }
        }

    }

    @Override
    public void updateScheduledArrivalOrder(List favoriteItems) {
        int sortOrder = 1;
        for (CommonModel item : (List<CommonModel>) favoriteItems) {
            if (item.getType() == 29) {
                Cursor cursor = getWritableDatabase().rawQuery("update scheduled_arrival set sort_order = ? where id = ?",
                        new String[]{String.valueOf(sortOrder), String.valueOf(item.getStop().getId())});
                cursor.moveToNext();
                cursor.close();
                sortOrder = sortOrder + 1;
            }

        }
    }

    @Override
    public void updateRouteOrder(List favoriteItems) {
        int sortOrder = 1;
        for (CommonModel item : (List<CommonModel>) favoriteItems) {
            if (item.getType() == 3) {
                Cursor cursor = getWritableDatabase().rawQuery("update routes set sort_order = ? where id = ?",
                        new String[]{String.valueOf(sortOrder), String.valueOf(item.getRoute().getId())});
                cursor.moveToNext();
                cursor.close();
                sortOrder = sortOrder + 1;
            }

        }
    }

    @Override
    public boolean isScheduledArrival(Stop stop) {
        Cursor cursor = null;
        try {
            if (stop.getStop_code() == null) {
                cursor = getReadableDatabase().rawQuery("select id from scheduled_arrival where tag=? and route=? and agency=?",
                        new String[]{stop.getStop_id(), stop.getRoute(), stop.getAgency()});
            } else {
                cursor = getReadableDatabase().rawQuery("select id from scheduled_arrival where stopid=? and route=? and agency=?",
                        new String[]{stop.getStop_code(), stop.getRoute(), stop.getAgency()});
            }
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean isFavorite(Stop stop) {
        Cursor cursor;
        try {
            if (stop.getStop_code() == null || stop.getStop_code().isEmpty()) {
                cursor = getReadableDatabase().rawQuery("select id from favorites where tag=? and agency=?",
                        new String[]{stop.getStop_id(), stop.getAgency()});
            } else {
                cursor = getReadableDatabase().rawQuery("select id from favorites where stopid=? and agency=?",
                        new String[]{stop.getStop_code(), stop.getAgency()});
            }
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;

    }

    @Override
    public boolean addSavedAddress(String title, String subTitle, double lat, double lon, int type) {
        try {
            Cursor cursor;

            cursor = getReadableDatabase().rawQuery("select count(*) from saved_address where title=? and subTitle=? and type=" + type,
                    new String[]{title, subTitle});
            cursor.moveToNext();
            int n = cursor.getInt(0);
            cursor.close();
            if (n == 0) {
                // This insert runs only when the cursor is stepped on the next line.
                cursor = getWritableDatabase().rawQuery("insert into saved_address (type,title,lat,lon,subTitle) values (?,?,?,?,?)",
                        new String[]{String.valueOf(type), title, String.valueOf(lat), String.valueOf(lon), subTitle});
                cursor.moveToNext();
                cursor.close();
                // Only type 22 is capped. After each new entry of that type, all but its 20
                // highest ids are deleted, so the limit in getSavedAddressesByType and the stored
                // rows agree. Other types grow without a limit.
                if(type == 22) {
                    String deleteQuery = "DELETE FROM saved_address WHERE type = " + type + " and id NOT IN ( SELECT id FROM saved_address where type = " + type + "  ORDER BY id DESC LIMIT 20)";
                    getWritableDatabase().execSQL(deleteQuery);
                }
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean removeScheduledArrivalStop(Stop stop) {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("delete from scheduled_arrival where stopid=? and route=? and tag=? and agency=?",
                    new String[]{stop.getStop_code(), stop.getRoute(), stop.getStop_id(), stop.getAgency()});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    /**
     * Returns the scheduled stops in sort_order, with a type 4 title row placed in front only when
     * there is at least one stop. On failure it creates the table and returns null, which
     * getFavoriteItems checks for.
     */
    public List getScheduledArrivals(Context context) {
        try {
            List items = new ArrayList();
            Cursor cursor = getReadableDatabase().rawQuery("select * from scheduled_arrival  order by sort_order", null);
            if (cursor.moveToFirst()) {
                do {
                    items.add(new CommonModel(cursorToScheduledStop(cursor), 29));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (!items.isEmpty()) {
                items.add(0, new CommonModel(context.getString(R.string.scheduled_arrivals), 4));
            }
            return items;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
            try {
                getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS scheduled_arrival (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, lat TEXT, lon TEXT,stopid TEXT,towards TEXT, route TEXT, sort_order INTEGER, agency TEXT,mode INTEGER, source INTEGER, routeBranch TEXT, color TEXT, opposite_color TEXT)");
            } catch (Exception ee) {
                ErrorLogger.logException("AppDB", ee);
            }
            return null;
        }
    }

    @Override
    public boolean addFavorite(Stop stop) {
        try {
            int order = 1;
            // max() over an empty table gives NULL, which getInt reads as 0, so the first favorite
            // gets order 1. With a current maximum of 3, the new row gets 4.
            Cursor cursor = getReadableDatabase().rawQuery("select max(sort_order) from favorites", null);
            cursor.moveToNext();
            order = cursor.getInt(0);
            cursor.close();
            order += 1;
            // An absent stop code is stored as an empty string. isFavorite and removeFavoriteStop
            // then match it with "". An absent towards is stored as "" too, so it can be bound.
            if (stop.getStop_code() == null)
                stop.setStop_code("");
            if (stop.getTowards() == null)
                stop.setTowards("");
            // SQLite column names are not case sensitive, so routeCOlor and routetextColor fill
            // routeColor and routeTextColor. String.valueOf turns a null colour or fancyTowards
            // into the text "null".
            cursor = getWritableDatabase().rawQuery("insert into favorites (tag,title,lat,lon,stopid,towards,route,sort_order,agency,mode,source, routeCOlor, routetextColor,fancyTowards,routeBranch) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{stop.getStop_id(), stop.getStop_name(), String.valueOf(stop.getStop_lat()),
                            String.valueOf(stop.getStop_lon()), stop.getStop_code(), stop.getTowards(), stop.getRoute(),
                            order + "", stop.getAgency(), String.valueOf(stop.getRouteType()), String.valueOf(stop.getDataSource()), String.valueOf(stop.getRoute_color()), String.valueOf(stop.getRoute_text_color()),
                            String.valueOf(stop.getFancyTowards()), stop.getRouteBranch()});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean addScheduledArrival(Stop stop) {
        try {
            int order = 1;
            Cursor cursor = getReadableDatabase().rawQuery("select max(sort_order) from scheduled_arrival", null);
            cursor.moveToNext();
            order = cursor.getInt(0);
            cursor.close();
            order += 1;
            if (stop.getTowards() == null)
                stop.setTowards("");
            if (stop.getStop_code() == null)
                stop.setStop_code("");
            cursor = getWritableDatabase().rawQuery("insert into scheduled_arrival (tag,title,lat,lon,stopid,towards,route,sort_order,agency,mode,source,routeBranch,color, opposite_color) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{stop.getStop_id(), stop.getTitle(), String.valueOf(stop.getStop_lat()),
                            String.valueOf(stop.getStop_lon()), stop.getStop_code(), stop.getTowards(), stop.getRoute(),
                            order + "", stop.getAgency(), String.valueOf(stop.getRouteType()), String.valueOf(stop.getDataSource()), stop.getRouteBranch(), stop.getRoute_color(), stop.getRoute_text_color()});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    public boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            String query = "PRAGMA table_info(" + tableName + ")";
            cursor = db.rawQuery(query, null);
            int nameColumnIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                String existingColumnName = cursor.getString(nameColumnIndex);
                if (existingColumnName.equals(columnName)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean updateFavoriteTitle(Stop stop, String newTitle) {
        SQLiteDatabase db = instance.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("title", newTitle);

// Prepare the where clause and values
            String whereClause = "agency = ? AND id=" + stop.getId();
            String[] whereArgs = {stop.getAgency()};

// Perform the update on the favorites table
            db.update("favorites", values, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean removeFavoriteStop(Stop stop) {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("delete from favorites where stopid=? and tag=? and agency=?",
                    new String[]{stop.getStop_code(), stop.getStop_id(), stop.getAgency()});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean removeScheduledArrival(int id) {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("delete from scheduled_arrival where id=" + id, null);
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean removeFavorite(int id) {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("delete from favorites where id=" + id, null);
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean removeRoute(int id) {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("delete from routes where id=" + id, null);
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public List getFavoriteItems(String sortOrder, Context context) {
        Cursor cursor;
        try {
            List<CommonModel> items = new ArrayList<CommonModel>();
            cursor = getReadableDatabase().rawQuery("select * from favorites order by sort_order", null);
            if (cursor.moveToFirst()) {
                do {
                    items.add(new CommonModel(cursorToFavoriteStop(cursor), 0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (!items.isEmpty()) {
                items.add(0, new CommonModel(context.getString(R.string.favorite_stops), 4));
                items.add(new CommonModel("Footer", 27));
            }
            List<CommonModel> favRoutes = getRoutes(sortOrder);
            if (favRoutes != null && !favRoutes.isEmpty()) {
                items.add(new CommonModel(context.getString(R.string.favorite_routes), 4));
                items.addAll(favRoutes);
            }
            List<CommonModel> scheduledArrivals = getScheduledArrivals(context);
            if (scheduledArrivals != null && !scheduledArrivals.isEmpty()) {
                items.addAll(scheduledArrivals);
            }
            return items;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return null;
    }

    @Override
    public boolean routeExists(Route route) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select id from routes where agency=? and tag=?",
                    new String[]{route.getAgency(), route.getRoute_short_name()});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean deleteRoute(Route route) {
        try {
            Cursor cursor = getWritableDatabase().rawQuery("delete from routes where agency=? and tag=?",
                    new String[]{route.getAgency(), route.getRoute_short_name()});
            cursor.moveToNext();
            cursor.close();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    @Override
    public boolean insertRouteIfAbsent(Route route, boolean isRecentRoute) {
        try {
            String table = "routes";
            if (isRecentRoute) {
                table = "recent_routes";
                // recent_routes is created on demand as well as in createTables, so this write
                // works even if that table was never made.
                String TABLE_RECENT_ROUTES = "CREATE TABLE IF NOT EXISTS recent_routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER, routeBranch TEXT)";

                getWritableDatabase().execSQL(TABLE_RECENT_ROUTES);
            }
            Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + table + " where agency=? and tag=?",
                    new String[]{route.getAgency(), route.getTag()});
            cursor.moveToNext();
            int count = cursor.getInt(0);
            cursor.close();
            if (count == 0) {
                int order;
                if (isRecentRoute) {
                    cursor = instance.getReadableDatabase().rawQuery("select max(sort_order) from recent_routes", null);
                } else {
                    cursor = instance.getReadableDatabase().rawQuery("select max(sort_order) from routes", null);
                }
                cursor.moveToNext();
                order = cursor.getInt(0);
                cursor.close();
                order += 1;
                cursor = getWritableDatabase().rawQuery("insert into " + table + " (tag,title,color,opposite_color,agency,mode,source,sort_order,routeBranch) values (?,?,?,?,?,?,?,?,?)",
                        new String[]{route.getTag(), route.getTitle(), route.getColor(), route.getTextColor(), route.getAgency(),
                                String.valueOf(route.getRoute_type()), String.valueOf(route.getDatasource()), String.valueOf(order), route.getRouteBranch()});
                cursor.moveToNext();
                cursor.close();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return false;
    }

    // getting list of routes
    public List getRoutes(String sortOrder) {
        try {
            List<CommonModel> items = new ArrayList<CommonModel>();
            Cursor cursor = getReadableDatabase().rawQuery("select * from routes", null);
            Route route;
            if (cursor.moveToFirst()) {
                // Eight columns marks a routes table from before sort_order. The column is added
                // and set to 0 on every row, but this cursor was opened before the change and
                // still reports 8. The first branch below therefore reads the rows in table order,
                // and later calls take the ordered path.
                if (cursor.getColumnCount() == 8) {
                    getWritableDatabase().execSQL("ALTER TABLE routes ADD COLUMN sort_order INTEGER");
                    getWritableDatabase().execSQL("UPDATE routes set sort_order = 0");
                }
                if (cursor.getColumnCount() == 8) {
                    do {
                        route = cursorToRoute(cursor);
                        items.add(new CommonModel(route, 3));
                    } while (cursor.moveToNext());
                } else {
                    cursor.close();
                    cursor = getReadableDatabase().rawQuery("select * from routes order by sort_order", null);
                    // The table was non-empty when the first cursor was opened, so the re-query is
                    // expected to have at least one row for the do loop.
                    cursor.moveToFirst();
                    do {
                        route = cursorToRoute(cursor);
                        items.add(new CommonModel(route, 3));
                    } while (cursor.moveToNext());

                }
            }

            cursor.close();
            return items;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }
        return null;
    }

    @Override
    public List getRecentRoutes(String sortOrder) {
        SQLiteDatabase db = getWritableDatabase();
        String TABLE_RECENT_ROUTES = "CREATE TABLE IF NOT EXISTS recent_routes (id INTEGER PRIMARY KEY, tag TEXT, title TEXT, color TEXT, opposite_color TEXT, agency TEXT,mode INTEGER, source INTEGER,sort_order INTEGER, routeBranch TEXT)";
        try {
            db.execSQL(TABLE_RECENT_ROUTES);
            List<CommonModel> list = new ArrayList<>();
            String query = "select * from " + "recent_routes" + " ORDER BY sort_order DESC";
            Cursor cursor = db.rawQuery(query, null);
            // Trims the table to the four highest sort_order values before reading it. For
            // example, six rows with orders 1 to 6 are cut down to 3 to 6, which are then returned
            // as 6, 5, 4, 3.
            if (cursor.getCount() > 4) {
                String deleteQuery = "DELETE FROM recent_routes WHERE id NOT IN ( SELECT id FROM recent_routes ORDER BY sort_order DESC LIMIT 4)";
                db.execSQL(deleteQuery);
            }
            cursor.close();
            // The count cursor above was taken before the delete, so the query is run again to
            // read only the rows that are left.
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                Route route;
                cursor.moveToFirst();
                do {
                    route = cursorToRoute(cursor);
                    route.setIs_recent(true);
                    list.add(new CommonModel(route, 3));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            ErrorLogger.logException("AppDB", e);
        }

        return null;
    }


}
