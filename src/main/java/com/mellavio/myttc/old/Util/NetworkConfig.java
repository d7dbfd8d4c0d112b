package com.mellavio.myttc.old.Util;

/**
 * Mutable static settings: branch text lengths for route badges, refresh intervals in
 * milliseconds (15000 is 15 s) and the server base.
 */
public abstract class NetworkConfig
{
    public static int maxRoundBadgeLength = 2;
    public static int retryBackoff = 4;
    public static int maxBadgeTextLength = 5;
    public static int refreshIntervalMs = 15000;
    public static int longRefreshIntervalMs = 20000;
    public static int readTimeoutMs = 15000;
    // Base of every TransitApi URL: the setting "transit.apiBaseUrl", so the start and the tests can
    // point it at the local server replacement.
    public static String apiBaseUrl = System.getProperty("transit.apiBaseUrl", "https://api.transit.example");
}
