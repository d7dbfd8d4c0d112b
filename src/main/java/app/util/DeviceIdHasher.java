/*
 * Hashes a string with SHA-256 and returns the digest as 64 lowercase hex characters.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash of the device's ANDROID_ID, so registration never sends the id as read.
 */
public abstract class DeviceIdHasher {
    /**
     * Hex SHA-256 of the id; a null id hashes as the empty string.
     */
    public static String hash(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((id == null ? "" : id).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte unsigned, so byte
                // -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
