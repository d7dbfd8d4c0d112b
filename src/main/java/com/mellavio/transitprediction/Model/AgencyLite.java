package com.mellavio.transitprediction.Model;

/**
 * An agency near a point, as fetchNearbyAgencies parses it. No field is read yet.
 */
public class AgencyLite {
}
