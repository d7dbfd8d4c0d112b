package util;

/**
 * The auth header ("Bearer <token>") that every authorised request sends, and the base URL of the
 * legacy XML prediction feed. App and TokenRegistrar write authToken; TransitApi reads both.
 */
public class AuthStore {
    public static String authToken;
    public static String legacyUrl;
}
