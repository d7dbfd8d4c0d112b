/*
 * Defines a Gson TypeToken subclass that captures ItineraryVM as its type, for JSON conversion.
 */
package com.mellavio.myttc.old.Database;

import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;

class ItineraryTypeToken extends com.google.gson.reflect.TypeToken<ItineraryVM>
{
}
