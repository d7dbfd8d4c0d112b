/*
 * Holds a flat set of string keys as public compile-time constants, each equal to its own field
 * name, so code on both sides of a hand-off can name the same key without retyping the literal;
 * there is no logic, state or instance, only the grouped names.
 */
package com.mellavio.transitprediction.Database.Model;

/**
 * Each value is a static final String literal, so the compiler copies it into every class that
 * reads it; changing a value without rebuilding those classes leaves them using the old text.
 */
public class MyIntent {
    /**
     * Every value matches its identifier exactly and no two values are equal, so two different
     * constants can never land on the same key; keep both properties when adding entries.
     */
    public static final String dataSource="dataSource";
    public static final String alarm="alarm";
    public static final String agency="agency";
    public static final String towards="towards";
    public static final String trip="trip";
    public static final String inTransit="inTransit";
    public static final String address="address";
    public static final String voice="voice";
    public static final String fancyTowards="fancyTowards";
    /**
     * addressLat and addressLon are keys separate from lat and lon and from stopLat and stopLon
     * below, so each coordinate pair is stored and read on its own.
     */
    public static final String addressLat="addressLat";
    public static final String addressLon="addressLon";
    public static final String addressTitle="addressTitle";
    public static final String addressSubTitle="addressSubTitle";
    public static final String addressType="addressType";
    public static final String lat="lat";
    public static final String lon="lon";
    public static final String stopName="stopName";
    public static final String stopCode="stopCode";
    public static final String stopId="stopId";
    public static final String stopLat="stopLat";
    public static final String stopLon="stopLon";
    public static final String routeShortName="routeShortName";
    public static final String routeLongName="routeLongName";
    public static final String routeColor="routeColor";
    public static final String routeTextColor="routeTextColor";
    public static final String agencyColor="agencyColor";
    public static final String agencyTextColor="agencyTextColor";
    public static final String routeId="routeId";
    public static final String directionId="directionId";
    public static final String alertHtml="alertHtml";
    public static final String alerts="alerts";
    public static final String routeSpecificPrediction="routeSpecificPrediction";
    public static final String serviceEnd="serviceEnd";
    public static final String routeType="routeType";
    /**
     * These two keys are spelled transculant in both name and value; the value is the key that is
     * matched, so changing the spelling on only one side would break the lookup.
     */
    public static final String transculantStatusBar="transculantStatusBar";
    public static final String transculantBottomBar="transculantBottomBar";
    public static final String noToolbar="noToolbar";
    public static final String startLat="startLat";
    public static final String startLon="startLon";
    public static final String endLat="endLat";
    public static final String endLon="endLon";
    public static final String startAddress="startAddress";
    public static final String endAddress="endAddress";
    public static final String isThisUpdate="isThisUpdate";
    public static final String remindBefore="remindBefore";
    public static final String scheduledArrival="scheduledArrival";
    public static final String killBusArrivalService="killBusArrivalService";
    public static final String stopBusArrivalService="stopBusArrivalService";
    public static final String minute="minute";
    public static final String which="which";
    public static final String notificationId="notificationId";
    public static final String arriveBy="arriveBy";
    public static final String routeBranch="routeBranch";
    public static final String killTripTracker="killTripTracker";
    public static final String isStart="isStart";
    public static final String isNewUser="isNewUser";
    public static final String itineraryId="itineraryId";
    public static final String showPrediction="showPrediction";
    public static final String showTripDetail="showTripDetail";
}
