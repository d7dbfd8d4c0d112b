package com.mellavio.myttc.old.Util;

/**
 * Mutable static network settings. Timeouts are in milliseconds, e.g. 15000 is 15 s.
 */
public abstract class NetworkConfig
{
    public static int maxRetries = 2;
    public static int retryBackoff = 4;
    public static int maxAttempts = 5;
    public static int connectTimeoutMs = 15000;
    public static int longTimeoutMs = 20000;
    public static int readTimeoutMs = 15000;
    // Base of every TransitApi URL: the setting "transit.apiBaseUrl", so the start and the tests can
    // point it at the local server replacement.
    public static String apiBaseUrl = System.getProperty("transit.apiBaseUrl", "https://api.transit.example");
}
