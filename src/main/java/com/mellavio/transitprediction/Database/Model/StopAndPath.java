package com.mellavio.transitprediction.Database.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only stops and shapes carry SerializedName names, "stops" and "path". ttc_shapes and stopsCommon are set
 * only through setters, and each getter returns null until its field is set.
 */
public class StopAndPath {
    @SerializedName("stops")
    private List<Stop> stops;
    @SerializedName("path")
    private List<Shape> shapes;
    private List<List<Shape>> ttc_shapes;

    public List<Stop> getStops() {
        return stops;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    private List<CommonModel> stopsCommon;

    public List<CommonModel> getStopsCommon() {
        return stopsCommon;
    }


    public List<List<Shape>> getTtc_shapes() {
        return ttc_shapes;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public void setShapes(List<Shape> shapes) {
        this.shapes = shapes;
    }

    public void setTtc_shapes(List<List<Shape>> ttc_shapes) {
        this.ttc_shapes = ttc_shapes;
    }

    public void setStopsCommon(List<CommonModel> stopsCommon) {
        this.stopsCommon = stopsCommon;
    }
}
