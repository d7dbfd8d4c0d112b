/*
 * initialize returns at once without side effects, so any number of calls in any order leave
 * nothing changed.
 */
package compat;

/**
 * Called before a worker creates its notification channel. The app keeps no notification
 * preferences of its own (the channel's settings are the system's), so there is nothing to load.
 */
public class NotificationPrefs {

    public static void initialize() {
    }
}
