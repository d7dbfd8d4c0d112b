/*
 * Reads route directions, path shapes and stops from a prepackaged SQLite database opened through
 * SQLiteAssetHelper. Each query method gets the readable database, walks a cursor into a new list
 * and returns that list. Any exception ends the walk, and the method returns whatever was
 * collected so far, which may be an empty list. For stops, buildStop maps each row to a Stop,
 * which is then wrapped in a CommonModel.
 */
package com.mellavio.myttc.old.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellavio.myttc.R;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TtcStopDatabase extends SQLiteAssetHelper
{
    /**
     * Shared instance that getInstance creates on its first call and returns on every later call.
     */
    private static TtcStopDatabase instance = null;

    /**
     * Synchronized, so two threads calling at the same time cannot both see null and each build an
     * instance.
     */
    public static synchronized TtcStopDatabase getInstance(Context context)
    {
        if (instance == null)
            instance = new TtcStopDatabase(context);

        return instance;
    }

    public TtcStopDatabase(Context context)
    {
        // The database file name is fixed, and the version comes from an integer resource;
        // setForcedUpgrade is set here, before any getReadableDatabase call opens the file.
        super(context, "myttc_db", null, context.getResources().getInteger(R.integer.myttc_db_version));
        setForcedUpgrade();
    }

    public List getTowardsForRoute(String selectedRoute)
    {
        List list = new ArrayList();
        try {

            SQLiteDatabase db = getReadableDatabase();
            // The distinct flag returns each towards value once, sorted by towards.
            Cursor cursor = db.query(true, "tbl_direction", new String[]{"towards"}, "route=?",
                    new String[]{selectedRoute}, null, null, "towards", null);

            if (cursor.moveToFirst()) {
                do {
                    String towards = cursor.getString(cursor.getColumnIndex("towards"));
                    list.add(towards);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){

        }
        return list;
    }

    public List getPathsForRoute(String selectedRoute)
    {
        List list = new ArrayList();
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            // The outer cursor yields path ids; for each one, a second query collects that path's
            // points in cursor order.
            Cursor pathCursor = db.query("tbl_path", new String[]{"id"}, "route=?", new String[]{selectedRoute}, null, null, null);
            if (pathCursor.moveToFirst())
            {
                do
                {
                    String path_id = pathCursor.getString(pathCursor.getColumnIndex("id"));
                    Cursor pointCursor = db.query("tbl_point", new String[]{"lat", "lon"}, "Path=?", new String[]{path_id}, null, null, null);
                    List points = new ArrayList();
                    if (pointCursor.moveToFirst())
                    {
                        do
                        {
                            Double lat = pointCursor.getDouble(pointCursor.getColumnIndex("lat"));
                            Double lon = pointCursor.getDouble(pointCursor.getColumnIndex("lon"));
                            points.add(new LatLng(lat, lon));
                        } while (pointCursor.moveToNext());
                    }
                    pointCursor.close();
                    // A path with no points still adds an empty list, so the result holds one
                    // entry per path row read.
                    list.add(points);
                } while (pathCursor.moveToNext());
            }

            pathCursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    public List getStopsForRoute(String selectedRoute, String towards)
    {
        List list = new ArrayList();
        try {
            // Stops whose towards is empty match every direction of the route, so they are
            // returned for any requested towards.
            Cursor cursor = getReadableDatabase().rawQuery("select * from tbl_stop where route = ? and (towards = ? or towards = '')", new String[]{selectedRoute, towards});
            if (cursor.moveToFirst()) {
                do {
                    CommonModel commonModel = new CommonModel(buildStop(cursor,towards),6);
                    list.add(commonModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){

        }
        return list;
    }


    private Stop buildStop(Cursor cursor, String towards) {
        Stop s = new Stop();
        s.setAgency("ttc");
        s.setStop_code(cursor.getString(cursor.getColumnIndex("stop_code")));
        s.setStop_id(cursor.getString(cursor.getColumnIndex("stop_id")));
        s.setTowards(cursor.getString(cursor.getColumnIndex("towards")));
        s.setStop_name(cursor.getString(cursor.getColumnIndex("title")));
        s.setRoute(cursor.getString(cursor.getColumnIndex("route")));
        // A row with an empty towards takes the requested direction, so every returned stop
        // carries either its stored direction or the one asked for.
        if("".equals(s.getTowards()))
            s.setTowards(towards);
        // coordinates are stored multiplied by 1e6
        s.setStop_lat(cursor.getDouble(cursor.getColumnIndex("lat")) / 1000000.0d);
        // Longitude is scaled the same way as latitude; for example, a stored 12345678 becomes
        // 12.345678.
        s.setStop_lon(cursor.getDouble(cursor.getColumnIndex("lon")) / 1000000.0d);
        return s;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
