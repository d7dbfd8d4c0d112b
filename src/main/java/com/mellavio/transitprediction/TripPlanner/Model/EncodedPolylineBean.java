/*
 * Holds a points string and a length exactly as set; nothing here decodes points or checks length
 * against it.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

public class EncodedPolylineBean {
    private int length;
    private String points;

    public int getLength ( )
    { return length; }

    public String getPoints ( )
    { return points; }

    public void setLength (int length )
    { this.length = length; }

    public void setPoints (String points )
    { this.points = points; }
}
