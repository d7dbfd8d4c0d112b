/*
 * Both fields are static and public, so one value is shared across the process. authToken is null
 * until first written, and legacyUrl is read once, when the class loads.
 */
package util;

/**
 * The auth header ("Bearer <token>") that every authorised request sends, and the base URL of the
 * legacy XML prediction feed. App and TokenRegistrar write authToken; TransitApi reads both.
 */
public class AuthStore {
    public static String authToken;
    // The setting "transit.legacyUrl"; with none, the XML feed is unreachable and callers fall back
    // to the JSON API.
    public static String legacyUrl = System.getProperty("transit.legacyUrl");
}
