/*
 * Holds one alert's header, description and link text, plus its effective start and end as long
 * values. Every field starts unset: the strings are null and the dates are 0. Nothing here checks
 * that the end comes after the start, or filters alerts by date.
 */
package com.mellavio.transitprediction.TripPlanner.Model;

public class LocalizedAlert {
    private String alertDescriptionText;

    private String alertHeaderText;

    private String alertUrl;

    /**
     * Stored as given; 0 until setEffectiveEndDate is called, with no ordering check against
     * effectiveEndDate's start counterpart.
     */
    private long effectiveEndDate;

    private long effectiveStartDate;

    public String getAlertDescriptionText ( )
    { return alertDescriptionText; }

    public String getAlertHeaderText ( )
    { return alertHeaderText; }

    public String getAlertUrl ( )
    { return alertUrl; }

    public long getEffectiveEndDate ( )
    { return effectiveEndDate; }

    public long getEffectiveStartDate ( )
    { return effectiveStartDate; }

    public void setAlertDescriptionText (String alertDescriptionText )
    { this.alertDescriptionText = alertDescriptionText; }

    public void setAlertHeaderText (String alertHeaderText )
    { this.alertHeaderText = alertHeaderText; }

    public void setAlertUrl (String alertUrl )
    { this.alertUrl = alertUrl; }

    public void setEffectiveEndDate (long effectiveEndDate )
    { this.effectiveEndDate = effectiveEndDate; }

    public void setEffectiveStartDate (long effectiveStartDate )
    { this.effectiveStartDate = effectiveStartDate; }
}
