/*
 * Wraps a single TripPlan; getPlan returns null until setPlan is called.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

public class TripResponse {
    private TripPlan plan;

    public TripPlan getPlan ( )
    { return plan; }

    public void setPlan (TripPlan plan )
    { this.plan = plan; }
}
