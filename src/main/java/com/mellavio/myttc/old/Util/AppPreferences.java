/*
 * Static helpers around the default SharedPreferences, with every value stored under the name of a
 * PrefKey constant. Typed setters and getters sit beside deadline checks, which compare a stored
 * epoch-millisecond time with the current time and treat an unset value of 0 as no deadline.
 * Premium and trial flags are persisted and mirrored into App.legacyMode, either by setPremium or
 * by refreshPremiumState. City settings, agency maps and trip plan requests are stored as strings
 * or as Gson JSON. All writes use apply, which commits to disk in the background.
 */
package com.mellavio.myttc.old.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.R;
import com.mellavio.transitprediction.Database.Model.Agency;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Model.Request.TripPlanRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class AppPreferences {
    /**
     * The value is stored under the constant's name; apply writes asynchronously, but reads
     * through SharedPreferences see the new value at once.
     */
    public static void setInt(Context context, AppPreferences.PrefKey key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key.toString(), value);
        editor.apply();
    }
    /**
     * The deadline setters below store epoch milliseconds through this method.
     */
    public static void setLong(Context context, AppPreferences.PrefKey key, long value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key.toString(), value);
        editor.apply();
    }
    /**
     * Persists IS_PREMIUM and copies the same value into App.legacyMode, so the in-memory flag
     * matches the stored one without a refreshPremiumState pass.
     */
    public static  void setPremium(Context context, boolean value){
        setBooleanFlag(context, PrefKey.IS_PREMIUM, value);
        App.legacyMode = value;
    }
    /**
     * Reads a day count from an integer resource looked up by numeric id. When the count is
     * positive, it sets IS_PREMIUM_TEMP and stores the current time plus that many days as the
     * expiry; for example, 7 gives a timestamp one week ahead. A count of zero or less writes
     * nothing. Both values go through one editor, so they are applied together.
     */
    public static  void setPremiumTrial(Context context){
        int trialIn = context.getResources().getInteger(2131361792);
        if(trialIn > 0){

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, trialIn);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putBoolean(PrefKey.IS_PREMIUM_TEMP.toString(), true);
            editor.putLong(PrefKey.IS_PREMIUM_TEMP_TIME.toString(), c.getTimeInMillis());

            editor.apply();


        }


    }
    public static void setString(Context context, AppPreferences.PrefKey key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key.toString(), value);
        editor.apply();
    }
    /**
     * This method only ever clears IS_PREMIUM_TEMP, and only once the current time is past
     * IS_PREMIUM_TEMP_TIME. If the flag is true but no time was stored, the default of 0 is
     * already in the past, so the flag clears on the first call.
     */
    public static void expirePremiumTrial(Context context){

        AppPreferences.PrefKey key = PrefKey.IS_PREMIUM_TEMP;
        boolean alreadyPremium = getBooleanFlag(context, key);
        if(alreadyPremium){
            Calendar c = Calendar.getInstance();
            long tp = getLong2(context, PrefKey.IS_PREMIUM_TEMP_TIME);
            if(c.getTimeInMillis() > tp){
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean(key.toString(), false);
                editor.apply();
            }

        }

    }



    /**
     * Stores 2, which isOldFunctionalityEnabled does not treat as enabled.
     */
    public static void setOldFunctionalityFull(Context context) {
        setInt(context, PrefKey.OLD_FUNCTIONALITY_ENABLE,2);

    }
    public static void setOldFunctionalityBasic(Context context) {
        setInt(context, PrefKey.OLD_FUNCTIONALITY_ENABLE,1);
    }
    /**
     * A stored 0 means not expired; this covers a value never set and one cleared by
     * setSubscriptionCheck(true). Otherwise the result is true once the current time is after the
     * stored instant.
     */
    public static boolean isSubscriptionExpired(Context context) {
        boolean flag = false;
        long tp = getLong2(context, PrefKey.CHECK_SUBSCRIPTION);

        if(tp > 0){

            Date subscription =  new Date(tp);
            Date today = new Date();
            flag = today.after(subscription);

        }

        return flag;

    }


    /**
     * Returns true only for the value 1, written by setOldFunctionalityBasic. The 2 written by
     * setOldFunctionalityFull and the unset default of 0 both give false.
     */
    public static boolean isOldFunctionalityEnabled(Context context) {
        boolean flag = false;
        int tp = getInt2(context, PrefKey.OLD_FUNCTIONALITY_ENABLE);

        if(tp == 1){

            flag = true;
        }

        return flag;



    }

    /**
     * Applies the same deadline rule as isSubscriptionExpired to the time written by
     * setAppRatingDelay, so an unset time means not due.
     */
    public static boolean isAppRatingDue(Context context) {
        boolean flag = false;
        long tp = getLong2(context, PrefKey.SHOW_APP_RATING);

        if(tp > 0){

            Date subscription =  new Date(tp);
            Date today = new Date();
            flag = today.after(subscription);

        }

        return flag;

    }
    /**
     * Applies the same deadline rule to the time written by setUpgradeDelay.
     */
    public static boolean isUpgradeDue(Context context) {
        boolean flag = false;
        long tp = getLong2(context, PrefKey.SHOW_UPGRADE);

        if(tp > 0){

            Date subscription =  new Date(tp);
            Date today = new Date();
            flag = today.after(subscription);

        }

        return flag;

    }
    /**
     * Unlike the other deadline checks, a missing timestamp starts the clock. It writes a deadline
     * 14 days ahead and returns false, so the first true result comes at least 14 days after the
     * first call.
     */
    public static boolean isTransitDataStale(Context context) {
        boolean flag = false;
        long tp = getLong2(context, PrefKey.TRANSIT_DATA_MODIFIED);

        if(tp > 0){

            Date subscription =  new Date(tp);
            Date today = new Date();
            flag = today.after(subscription);

        }
        else{
            markTransitDataModified(context);
            flag = false;
        }


        return flag;

    }
    /**
     * The deadline is now plus 2 days in test mode and 10 days otherwise. Calendar.add rolls over
     * months and years as needed.
     */
    public static void setAppRatingDelay(Context context, boolean isTest) {
        int day = isTest ? 2: 10;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        setLong(context, PrefKey.SHOW_APP_RATING, c.getTime().getTime());


    }
    /**
     * Each call moves the staleness deadline to 14 days after the current time, restarting the
     * window.
     */
    public static void markTransitDataModified(Context context) {
        int day = 14;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        setLong(context, PrefKey.TRANSIT_DATA_MODIFIED, c.getTime().getTime());
    }
    /**
     * In test mode the deadline is the current time, so isUpgradeDue returns true as soon as the
     * clock moves past it.
     */
    public static void setUpgradeDelay(Context context, boolean isTest) {
        int day = isTest ? 0: 7;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        setLong(context, PrefKey.SHOW_UPGRADE, c.getTime().getTime());


    }
    /**
     * Clearing writes 0, which isSubscriptionExpired reads as not expired; otherwise the check
     * falls due one day from now.
     */
    public static void setSubscriptionCheck(Context context, boolean clear) {
        if(clear){
            setLong(context, PrefKey.CHECK_SUBSCRIPTION,0);
        }
        else{
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            setLong(context, PrefKey.CHECK_SUBSCRIPTION, c.getTime().getTime());
        }


    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanFlag(Context context, AppPreferences.PrefKey key) {
        boolean result = getBooleanByKey(context, key.toString());
        return result;
    }

    public static boolean getBooleanFlagOr(Context context, AppPreferences.PrefKey key, boolean defaultValue) {
        boolean result = getBooleanByKeyOr(context, key.toString(), defaultValue);
        return result;
    }

    public static boolean getBooleanByKey(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = sharedPreferences.getBoolean(key, false);
        return result;
    }

    public static boolean getBooleanByKeyOr(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = sharedPreferences.getBoolean(key, defaultValue);
        return result;
    }

    /**
     * A missing key reads as 0, while a key stored with a different type makes SharedPreferences
     * throw ClassCastException.
     */
    public static int getInt2(Context context, AppPreferences.PrefKey key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int count = sharedPreferences.getInt(key.toString(), 0);
        return count;
    }

    /**
     * A missing key reads as 0, which the deadline checks treat as unset.
     */
    public static long getLong2(Context context, AppPreferences.PrefKey key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long date = sharedPreferences.getLong(key.toString(), 0);
        return date;
    }

    /**
     * Returns null when the key is absent. Otherwise Gson parses the string using an anonymous
     * TypeToken subclass, which keeps the AgencyMap element type at runtime; saveMaps writes this
     * list under MAPS_JSON.
     */
    public static List getAgencyMaps(Context context, AppPreferences.PrefKey key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString(key.toString(), null);

        if (json == null)
            return null;
        else {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<com.mellavio.transitprediction.Model.Agency.AgencyMap>>() {
            }.getType());
        }
    }

    /**
     * Returns the new count, so the first call on an unset key stores and returns 1.
     */
    public static int incrementCounter(Context context, AppPreferences.PrefKey key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int count = sharedPreferences.getInt(key.toString(), 0);
        count = count + 1;
        editor.putInt(key.toString(), count);
        editor.apply();
        return count;
    }

    /**
     * A missing key reads as an empty string, whereas getAgencyMaps returns null for a missing
     * key.
     */
    public static String getString2(Context context, AppPreferences.PrefKey key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastRequest = sharedPreferences.getString(key.toString(), "");
        return lastRequest;
    }
    public static String getStringOr(Context context, AppPreferences.PrefKey key, String defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastRequest = sharedPreferences.getString(key.toString(), defaultValue);
        return lastRequest;
    }

    /**
     * A missing key yields a new default TripPlanRequest instead of null; stored JSON is the form
     * written by saveTripPlanRequest.
     */
    public static TripPlanRequest getTripPlanRequest(Context context, AppPreferences.PrefKey key) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString(key.toString(), null);
        TripPlanRequest lastRequest = null;
        if (json == null) {
            lastRequest = new TripPlanRequest();
        } else {
            Gson gson = new Gson();
            lastRequest = gson.fromJson(json, new TypeToken<TripPlanRequest>() {
            }.getType());
        }


        return lastRequest;
    }

    /**
     * Sets App.legacyMode from IS_PREMIUM. When that flag is false and the trial-day resource is
     * positive, it first expires an overdue trial and then uses IS_PREMIUM_TEMP. This order
     * matters: reading the temporary flag before expirePremiumTrial would keep an ended trial
     * active until the next call.
     */
    public static void refreshPremiumState(Context context){
        boolean isPremiumEnabled = getBooleanFlag(context, PrefKey.IS_PREMIUM);
        if(!isPremiumEnabled){
            int trialIn = context.getResources().getInteger(2131361792);
            if(trialIn > 0) {
                expirePremiumTrial(context);
                isPremiumEnabled = getBooleanFlag(context, PrefKey.IS_PREMIUM_TEMP);
            }
        }
        App.legacyMode = isPremiumEnabled;

    }

    /**
     * Serializes the whole request with Gson; getTripPlanRequest reads the same key back.
     */
    public static void saveTripPlanRequest(TripPlanRequest lastRequest, Context context, AppPreferences.PrefKey key) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString(key.toString(), gson.toJson(lastRequest));

        editor.apply();
    }


    /**
     * Stages every city field in one editor, including the maps from saveMaps, and applies them
     * once at the end. An exception before apply, for example from a null city or a null country,
     * discards the staged writes and returns false. The agency names are stored under AGENCY and
     * AGENCY_FILTER_AVAILABLE every time, and under AGENCY_FILTER only when the condition below
     * allows it.
     */
    public static boolean saveCity(Context context, City city, boolean isReset) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(AppPreferences.PrefKey.AGENCY.toString(), city.getAgencyNames());


            // On reset, the existing agency filter is kept unless StringUtils.isBlank returns true for
            // App.agencyFilter.
            if(!isReset || StringUtils.isBlank(App.agencyFilter)) {
                editor.putString(AppPreferences.PrefKey.AGENCY_FILTER.toString(), city.getAgencyNames());
                App.setAgencyFilter(city.getAgencyNames());
            }
            editor.putString(AppPreferences.PrefKey.AGENCY_FILTER_AVAILABLE.toString(), city.getAgencyNames());

            editor.putString(AppPreferences.PrefKey.AGENCY_CITY.toString(), city.getName());
            editor.putString(AppPreferences.PrefKey.AGENCY_REGION.toString(), city.getState());
            editor.putString(AppPreferences.PrefKey.AGENCY_COUNTRY.toString(), city.getCountry());

            // Coordinates are stored as strings through String.valueOf, and the city centre also
            // seeds LAST_LATITUDE and LAST_LONGITUDE.
            editor.putString(AppPreferences.PrefKey.CITY_LATITUDE.toString(), String.valueOf(city.getLat()));
            editor.putString(AppPreferences.PrefKey.CITY_LONGITUDE.toString(), String.valueOf(city.getLon()));

            editor.putString(AppPreferences.PrefKey.LAST_LATITUDE.toString(), String.valueOf(city.getLat()));
            editor.putString(AppPreferences.PrefKey.LAST_LONGITUDE.toString(), String.valueOf(city.getLon()));

            editor.putString(AppPreferences.PrefKey.WEATHER_CITY.toString(), city.getWeatherCity());
            editor.putBoolean(AppPreferences.PrefKey.IS_TRIP_PLANNER.toString(), city.isTrip_planner());
            // The country code is compared case-insensitively: "US" or "us" gives Fahrenheit and
            // any other code gives Celsius.
            if (city.getCountry().equalsIgnoreCase("us"))
                editor.putString(AppPreferences.PrefKey.TEMPERATURE.toString(), "Fahrenheit");
            else
                editor.putString(AppPreferences.PrefKey.TEMPERATURE.toString(), "Celsius");

            saveMaps(city, editor);
            editor.apply();
            return true;
        } catch (Exception e) {

        }
        return false;

    }

    public static void saveVersionInfo(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Records the transit data version from resources and sets NEW_VERSION_AVAILABLE and
        // FORCE_UPDATE to false in the same apply.
        editor.putInt(AppPreferences.PrefKey.TRANSIT_DATA_VERSION.toString(), context.getResources().getInteger(R.integer.transit_data_version));
        editor.putBoolean(AppPreferences.PrefKey.NEW_VERSION_AVAILABLE.toString(), false);
        editor.putBoolean(AppPreferences.PrefKey.FORCE_UPDATE.toString(), false);

        editor.putInt(AppPreferences.PrefKey.APP_VERSION.toString(), 129);
        editor.apply();
    }

    /**
     * Writes into the caller's editor without applying, so saveCity's apply commits the maps
     * together with the other city fields. The maps of all agencies are concatenated in agency
     * order, and agencies whose maps are null are skipped. When no maps are found, or when any
     * exception occurs, MAPS_NOT_AVAILABLE is set to true and MAPS_JSON is cleared.
     */
    private static void saveMaps(City city, SharedPreferences.Editor editor) {

        try {
            List<com.mellavio.transitprediction.Model.Agency.AgencyMap> mapList = new ArrayList<>();
            for(Agency agency:city.getAgencies()){
                if(agency.getMaps() != null){
                    mapList.addAll(agency.getMaps());
                }

            }

            if(mapList.size() > 0){
                Gson gson = new Gson();
                editor.putString(AppPreferences.PrefKey.MAPS_JSON.toString(), gson.toJson(mapList));
                editor.putBoolean(AppPreferences.PrefKey.MAPS_NOT_AVAILABLE.toString(), false);
            }
            else{
                editor.putBoolean(AppPreferences.PrefKey.MAPS_NOT_AVAILABLE.toString(), true);
                editor.putString(AppPreferences.PrefKey.MAPS_JSON.toString(), "");
            }

        } catch (Exception ex) {
            editor.putBoolean(AppPreferences.PrefKey.MAPS_NOT_AVAILABLE.toString(), true);
            editor.putString(AppPreferences.PrefKey.MAPS_JSON.toString(), "");
        }

    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setBooleanFlag(Context context, AppPreferences.PrefKey key, boolean value) {
        putBoolean(context, key.toString(), value);
    }

    /**
     * Each constant's name is its stored key, because an enum's toString returns the name by
     * default. Renaming or removing a constant orphans values saved under the old name, while
     * reordering constants has no effect on stored data.
     */
    public enum PrefKey {
        LOCAL_DATABASE_EXIST,LOCAL_DATABASE_MIGRATION_V1,DATABASE_EXIST,DATABASE_VERSION, AGENCY, AGENCY_CITY, AGENCY_TITLE, AGENCY_REGION, AGENCY_COUNTRY,
        CITY_LATITUDE, CITY_LONGITUDE,TRANSIT_DATA_VERSION,
        APP_VERSION,
        LAST_LATITUDE, LAST_LONGITUDE,CHANGE_CITY,NEW_VERSION_AVAILABLE,TWITTER_ID,TWITTER_AVAILABLE
        ,MAPS_TITLE,MAPS_NAME,
        IS_PREMIUM, COUNTER, COUNTER_PREDICTION,PREDICTION_VOICE_CLUE,ALARM_VOICE_COUNTDOWN,
        APP_RATED,COUNTER_NEARME,NEW_VERSION_DIALOG,FORCE_UPDATE,AGENCY_FILTER,WEATHER_CITY,IS_TRIP_PLANNER,TEMPERATURE,
        MAPS_NOT_AVAILABLE,MAPS_JSON,AGENCY_FILTER_AVAILABLE,QUICK_PREDICTION,COLORED_PREDICTION,SHOW_COVID19,COUNT_COVID19,TRANSIT_DATA_MODIFIED,
        TOKEN,NEXT_TOKEN_UPDATE,CUSTOM_THEME,WHATS_NEW_VERSION,IS_PREMIUM_TEMP,IS_PREMIUM_TEMP_TIME,OLD_FUNCTIONALITY_ENABLE,
        FIRST_TIME_LAUNCH,CHECK_SUBSCRIPTION,LAUNCH_COUNTER,SHOW_UPGRADE,SHOW_APP_RATING,VEHICLE_IN_BOTH_DIRECTION,TRIP_TRACKING_VOICE
        ,COUNTER_TRIP_TRACKING,TRIP_PLAN_REQUEST_JSON;
    }

}
