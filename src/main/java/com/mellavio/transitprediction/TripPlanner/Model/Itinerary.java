/*
 * Carries one planned trip as plain fields, with its ordered Leg list as the main payload. Each
 * total is stored on its own, and no method computes one from another. Nothing keeps duration
 * equal to endTime minus startTime, or to walkTime plus transitTime plus waitingTime. A caller
 * that changes legs must update the totals itself.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

import java.util.List;

public class Itinerary {
    private int duration;
    private int elevationGained;

    private int elevationLost;

    private long endTime;

    /**
     * Null until setLegs is called; getLegs returns this same list, not a copy, so edits made
     * through it change the itinerary.
     */
    private List<Leg> legs;

    /**
     * Instants are long while the durations are int, and the two are never converted between here.
     */
    private long startTime;

    /**
     * Stored as given; it is not derived from the number of legs.
     */
    private int transfers;

    private int transitTime;

    private int waitingTime;

    /**
     * The only fractional total; like the int fields it reads 0 until set.
     */
    private float walkDistance;

    private int walkTime;

    public int getDuration ( )
    { return duration; }

    public int getElevationGained ( )
    { return elevationGained; }

    public int getElevationLost ( )
    { return elevationLost; }

    public long getEndTime ( )
    { return endTime; }

    public List<Leg> getLegs ( )
    { return legs; }

    public long getStartTime ( )
    { return startTime; }

    public int getTransfers ( )
    { return transfers; }

    public int getTransitTime ( )
    { return transitTime; }

    public int getWaitingTime ( )
    { return waitingTime; }

    public float getWalkDistance ( )
    { return walkDistance; }

    public int getWalkTime ( )
    { return walkTime; }

    public void setDuration (int duration )
    { this.duration = duration; }

    public void setElevationGained (int elevationGained )
    { this.elevationGained = elevationGained; }

    public void setElevationLost (int elevationLost )
    { this.elevationLost = elevationLost; }

    public void setEndTime (long endTime )
    { this.endTime = endTime; }

    public void setLegs (List<Leg> legs )
    { this.legs = legs; }

    public void setStartTime (long startTime )
    { this.startTime = startTime; }

    public void setTransfers (int transfers )
    { this.transfers = transfers; }

    public void setTransitTime (int transitTime )
    { this.transitTime = transitTime; }

    public void setWaitingTime (int waitingTime )
    { this.waitingTime = waitingTime; }

    public void setWalkDistance (float walkDistance )
    { this.walkDistance = walkDistance; }

    public void setWalkTime (int walkTime )
    { this.walkTime = walkTime; }
}
