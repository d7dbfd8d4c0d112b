/*
 * Keeps a local SQLite copy of agencies and their routes and answers lookups over it. insertCity
 * replaces everything in one transaction: recreateTables rebuilds both tables, agencies go in
 * first so their new row ids can fill each route's agency_id, and routes follow. The read methods
 * turn rows into Agency and Route objects through readAgency and readRoute, and they log and
 * return null on any exception. Every method reaches the database through the static instance, so
 * getInstance must run first.
 */
package com.mellavio.transitprediction.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.mellavio.transitprediction.Database.Model.Agency;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;

import com.mellavio.myttc.old.Util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate and onUpgrade do nothing, so the tables exist only after insertCity has run
 * recreateTables; a read before that throws, is logged, and returns null.
 */
public class TransitDatabase extends SQLiteOpenHelper {
    private static TransitDatabase instance;

    public TransitDatabase(Context context) {
        super(context, "transitDB", null, 1);
    }
    /**
     * Positions 1 to 7 follow the column list of the route insert compiled in insertCity. The new
     * row id is written back onto the Route, and clearing the bindings keeps one route's values
     * out of the next. A null text value makes bindString throw, which aborts the whole city
     * insert.
     */
    private void insertRoute(SQLiteStatement route,Agency agency, Route model){
        route.bindString(1, model.getRoute_short_name());
        route.bindString(2, model.getRoute_long_name());
        route.bindString(3, model.getRoute_color());
        route.bindString(4, model.getRoute_text_color());
        route.bindLong(5, model.getRoute_type());
        route.bindLong(6, agency.getId());
        route.bindString(7, model.getRouteBranch());
        model.setId((int) route.executeInsert());
        route.clearBindings();
    }

    private Agency readAgency(Cursor cr){
        // Columns are read by position, so this depends on the table's column order. A select * on
        // the table built by recreateTables returns 10 columns and takes the last branch, which
        // turns a routeServiceAlert of 1 into true. With 7 columns, the last two constructor
        // arguments get 0 and null.
        if (cr.getColumnCount() == 7) {
            return new Agency(
                    cr.getInt(0),
                    cr.getString(1),
                    cr.getString(2),
                    cr.getString(3),
                    cr.getString(4),
                    cr.getString(5),
                    cr.getInt(6),
                    0,
                    null
                    );
        } else if (cr.getColumnCount() == 9) {
            return new Agency(
                    cr.getInt(0),
                    cr.getString(1),
                    cr.getString(2),
                    cr.getString(3),
                    cr.getString(4),
                    cr.getString(5),
                    cr.getInt(6),
                    cr.getInt(7),
                    cr.getString(8));
        } else {
            return new Agency(
                    cr.getInt(0),
                    cr.getString(1),
                    cr.getString(2),
                    cr.getString(3),
                    cr.getString(4),
                    cr.getString(5),
                    cr.getInt(6),
                    cr.getInt(7),
                    cr.getString(8),
                    cr.getInt(9) == 1);
        }
    }
    /**
     * Columns are looked up by name, and agencyName and datasource are not columns of tbl_route,
     * so this works only on rows from the join in getRoutesByAgencyNames.
     */
    private Route readRoute(Cursor cr){
        Route model = new Route();
        model.setId(cr.getInt(cr.getColumnIndex("id")));
        model.setRoute_short_name(cr.getString(cr.getColumnIndex("route_short_name")));
        model.setRouteBranch(cr.getString(cr.getColumnIndex("routeBranch")));
        model.setRoute_long_name(cr.getString(cr.getColumnIndex("route_long_name")));
        model.setRoute_color(cr.getString(cr.getColumnIndex("route_color")));
        model.setRoute_text_color(cr.getString(cr.getColumnIndex("route_text_color")));
        model.setRoute_type(cr.getInt(cr.getColumnIndex("route_type")));
        model.setAgency_id(cr.getInt(cr.getColumnIndex("agency_id")));
        model.setAgency(cr.getString(cr.getColumnIndex("agencyName")));
        model.setDatasource(cr.getInt(cr.getColumnIndex("datasource")));
        return model;
    }

    /**
     * Parses a comma-separated list of names, where a name may be wrapped in single or double
     * quotes. For example, TTC, 'GO ''A''', York Region gives TTC, GO 'A' and York Region; the
     * unquoted York Region runs to the next comma and is trimmed, so it stays one name. Null or
     * empty input gives an empty array.
     */
    private static String[] splitNameList(String names) {
        List<String> values = new ArrayList<>();
        if (names == null)
            return new String[0];
        int i = 0, n = names.length();
        while (i < n) {
            char c = names.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if (c == '\'' || c == '"') {
                i++;
                while (i < n) {
                    char d = names.charAt(i++);
                    if (d == c) {
                        // A second quote right after the closing one is an escape: one quote is
                        // kept and the scan goes on, otherwise the name ends. A quote that is
                        // never closed takes the rest of the input.
                        if (i < n && names.charAt(i) == c) {
                            sb.append(c);
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(d);
                    }
                }
                values.add(sb.toString());
            } else {
                while (i < n && names.charAt(i) != ',')
                    sb.append(names.charAt(i++));
                values.add(sb.toString().trim());
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * Builds count comma-joined markers for an IN list: 3 gives ?,?,? and 0 gives an empty string.
     * With one marker per parsed name, the names travel as bound arguments rather than as SQL
     * text.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /**
     * Synchronized so that two threads arriving first at the same time cannot create two helpers;
     * later calls get the first instance whatever context they pass.
     */
    public static synchronized TransitDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TransitDatabase(context);
        }
        return instance;
    }

    public boolean insertCity(City city) {
        SQLiteDatabase sdb = null;
        try {
            sdb = instance.getWritableDatabase();
            sdb.beginTransaction();
            // Because the drop and the rebuild happen inside the transaction, a later failure
            // rolls the old tables back as well.
            recreateTables(sdb);

            SQLiteStatement agency = sdb.compileStatement("insert into tbl_agency (name,friendlyName,color,text_color,title,datasource,customTransitAlert,twitterId,routeServiceAlert) values (?,?,?,?,?,?,?,?,?);");
            for (Agency model : city.getAgencies()) {
                agency.bindString(1, model.getName());
                agency.bindString(2, model.getFriendlyName());
                agency.bindString(3, model.getColor());
                agency.bindString(4, model.getTextColor());
                agency.bindString(5, model.getTitle());
                agency.bindLong(6, model.getDatasource());
                // A missing twitterId is set to an empty string on the model itself before
                // binding, because binding null text would throw and roll back the whole city.
                if (model.getTwitterId() == null || model.getTwitterId().isEmpty())
                    model.setTwitterId("");
                agency.bindLong(7, model.getCustomTransitAlert());
                agency.bindString(8, model.getTwitterId());
                agency.bindLong(9, model.isRouteServiceAlert() ? 1 : 0);
                model.setId((int) agency.executeInsert());
                agency.clearBindings();
            }
            agency.close();

            // This second pass reads the ids set by the first loop, so every agency must be
            // inserted before any route. An agency with a null or empty route list gets no
            // statement compiled.
            for (Agency agencyModel : city.getAgencies()) {
                if (agencyModel.getRoutes() != null && !agencyModel.getRoutes().isEmpty()) {
                    SQLiteStatement route = sdb.compileStatement("insert into tbl_route (route_short_name , route_long_name , route_color , route_text_color , route_type , agency_id, routeBranch ) values (?,?,?,?,?,?,?)");
                    for (Route model : agencyModel.getRoutes())
                        insertRoute(route, agencyModel, model);
                    route.close();
                }
            }
            // Marking success before returning lets the finally block commit; every exception path
            // skips this, so endTransaction rolls back instead.
            sdb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            ErrorLogger.logException("TransitDB",e);
            return false;
        } finally {
            // A failed insert rolls back, and the database is free for later operations.
            if (sdb != null && sdb.inTransaction())
                sdb.endTransaction();
        }
    }

    /**
     * Exceptions here are only logged and insertCity carries on; if a table was not created, its
     * inserts then fail and the caller's transaction rolls back.
     */
    public void recreateTables(SQLiteDatabase sdb) {
        try {
            sdb.execSQL("DROP TABLE IF EXISTS tbl_agency;");
            sdb.execSQL("DROP TABLE IF EXISTS tbl_route;");
            sdb.execSQL(" create table tbl_agency (id INTEGER PRIMARY KEY, name TEXT, friendlyName TEXT,color TEXT,text_color TEXT, title TEXT, datasource INTEGER, customTransitAlert INTEGER, twitterId TEXT, routeServiceAlert INTEGER)");
            sdb.execSQL("create table tbl_route (id INTEGER PRIMARY KEY, route_short_name TEXT, route_long_name TEXT, route_color TEXT, route_text_color TEXT, route_type INTEGER, agency_id INTEGER, routeBranch TEXT)");

            sdb.execSQL("DROP INDEX IF EXISTS agency_index;");
            sdb.execSQL("DROP INDEX IF EXISTS route_index;");
            sdb.execSQL("create index agency_index on tbl_agency(name)");
            sdb.execSQL("create index route_index on tbl_route(agency_id,route_short_name)");
        } catch (Exception e) {
            ErrorLogger.logException("TransitDB",e);
        }
    }

    // Agency Service
    public Agency getAgencyByName(String name) {
        try {
            SQLiteDatabase sdb = instance.getReadableDatabase();
            // Only the first matching row is read; no match, or any error, gives null.
            Cursor cr = sdb.rawQuery("select * from tbl_agency where name=?", new String[]{name});
            Agency model = null;
            if (cr.moveToFirst())
                model = readAgency(cr);
            cr.close();
            return model;
        } catch (Exception e) {
            ErrorLogger.logException("TransitDB",e);
            return null;
        }
    }

    public List<Agency> getAllAgencies() {
        try {
            SQLiteDatabase sdb = instance.getReadableDatabase();
            // Ordering by id returns agencies in insertion order; no rows give an empty list.
            Cursor cr = sdb.rawQuery("select * from tbl_agency order by id", null);
            List<Agency> list = new ArrayList<>();
            if (cr.moveToFirst()) {
                do {
                    list.add(readAgency(cr));
                } while (cr.moveToNext());
            }
            cr.close();
            return list;
        } catch (Exception e) {
            ErrorLogger.logException("TransitDB",e);
            return null;
        }
    }

    public List<Agency> getAgenciesByNames(String agencyNames) {
        try {
            SQLiteDatabase sdb = instance.getReadableDatabase();
            String[] names = splitNameList(agencyNames);
            // A name repeated in the input still returns its row only once.
            Cursor cr = sdb.rawQuery("select * from tbl_agency where name in (" + placeholders(names.length) + ") order by id", names);
            List<Agency> list = new ArrayList<>();
            if (cr.moveToFirst())
                do {
                    list.add(readAgency(cr));
                } while (cr.moveToNext());

            cr.close();
            return list;
        } catch (Exception e) {
            ErrorLogger.logException("TransitDB",e);
            return null;
        }
    }

    // Route Service
    public List<CommonModel> getRoutesByAgencyNames(String agencyNames) {
        try {
            List<CommonModel> list = new ArrayList<>();
            SQLiteDatabase sdb = instance.getReadableDatabase();
            String[] names = splitNameList(agencyNames);
            // Route ids follow insertion order, and insertCity inserts each agency's routes
            // together, so one agency's rows arrive in a single run. For rows of TTC, TTC, GO this
            // builds a TTC title, two routes, a GO title and one route.
            Cursor cr = sdb.rawQuery("SELECT r.*, a.name AS agencyName, a.datasource FROM tbl_route AS r INNER JOIN tbl_agency AS a ON r.agency_id = a.id WHERE a.name in (" + placeholders(names.length) + ") order by id", names);
            String agency = "";
            if (cr.moveToFirst())
                do {
                    Route route = readRoute(cr);
                    // agency title row (type 4) before the first route of each agency (type 3)
                    if (!agency.equalsIgnoreCase(route.getAgency())) {
                        agency = route.getAgency();
                        // The title comes from a separate query for each new agency; if that
                        // lookup gives null, the exception is caught and the whole method returns
                        // null.
                        list.add(new CommonModel(getAgencyByName(agency).getTitle(), 4));
                    }
                    // The row is read a second time here, so the stored Route is a different
                    // object from the one used in the comparison.
                    list.add(new CommonModel(readRoute(cr), 3));
                } while (cr.moveToNext());

            cr.close();
            return list;
        } catch (Exception e) {
            ErrorLogger.logException("TransitDB",e);
            return null;
        }
    }

    /**
     * Left empty because the tables are built by recreateTables during insertCity, not when the
     * database is first opened.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * With the version fixed at 1 in the constructor, no version change ever calls this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
