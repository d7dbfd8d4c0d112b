/*
 * Holds one reminder's settings: a trip id, a lead time in minutes, a voice flag and a service end
 * time. Each has a getter and setter, so a reminder can be filled in step by step before it is
 * used.
 */
package com.mellavio.transitprediction.Model;

/**
 * An arrival reminder: the trip to watch, how many minutes before arrival to remind, whether to
 * speak it, and the time the watching stops.
 */
public class Alarm {
    private String trip_id;
    private int remindBefore;
    /**
     * Defaults to false, so a reminder is silent unless setVoice(true) is called.
     */
    private boolean voice;
    private int serviceEndTime;

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public int getRemindBefore() {
        return remindBefore;
    }

    public void setRemindBefore(int remindBefore) {
        this.remindBefore = remindBefore;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public int getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(int serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }
}
