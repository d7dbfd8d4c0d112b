/*
 * Test helper that polls a supplier on the main looper until it returns a value, failing after a
 * fixed number of tries.
 */
package com.mellavio.transitprediction.Server;

import android.os.Looper;

import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for an answer that Volley delivers on the main looper, which Robolectric runs only when it
 * is idled: idles it until the value is there, for ten seconds at most.
 */
public final class MainLooperWait {

    /**
     * The wait is at most 500 steps of 20 ms each, which makes the ten seconds. The first non-null
     * value is returned.
     */
    public static <T> T until(Supplier<T> value) {
        // counted in steps, not by the clock, which Robolectric holds still
        for (int step = 0; step < 500; step++) {
            // Idling runs the answers already posted to the main looper before the supplier is
            // asked.
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null)
                return v;
            try {
                // Sleeping on the real clock gives the network threads time to receive the
                // server's reply.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("No answer within ten seconds");
    }
}
