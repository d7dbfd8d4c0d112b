/*
 * Holds the agencies and route types for a route-path request, mapped to JSON keys by Gson, and
 * can render the route types as strings.
 */
package com.mellavio.transitprediction.Model.Request;

import com.google.gson.annotations.SerializedName;

public class GetRoutePathByAgenciesRequest {
    @SerializedName("agencies")
    String[] agencies;
    @SerializedName("routeTypes")
    int[] routeTypes;

    public String[] getAgencies() {
        return agencies;
    }

    public int[] getRouteTypes() {
        return routeTypes;
    }

    /**
     * Converts each route type with String.valueOf in order, e.g. {3, 1} gives {"3", "1"};
     * routeTypes must be set before this is called.
     */
    public String[] getRouteTypesString() {
        String[] str = new String[routeTypes.length];
        for(int i = 0; i < routeTypes.length; i++ ) {
            str[i] = String.valueOf(routeTypes[i]);
        }
        return str;
    }

    public void setAgencies(String[] agencies) {
        this.agencies = agencies;
    }

    public void setRouteTypes(int[] routeTypes) {
        this.routeTypes = routeTypes;
    }
}
