/*
 * Stand-in for fused location's Priority (play-services-location): the accuracy a location request
 * asks for. The stand-in always asks Android's GPS provider.
 */
package com.google.android.gms.location;

public final class Priority {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
