/*
 * Only whichTemperature can be set; the other five fields come from deserialisation and stay text,
 * so a celsius of "21.5" must be parsed before any arithmetic. The getters hand back the stored
 * values unchanged.
 */
package com.mellavio.transitprediction.Model;

/**
 * The current weather of a city, as the server sends it (field names are the JSON keys; numbers
 * are read as text). whichTemperature is set on the device to the unit the user chose.
 */
public class Weather {
    private String cityName;
    /**
     * Both units arrive in one answer, so either can be shown without a new request.
     */
    private String celsius;
    private String fahrenheit;
    private String windSpeed;
    private String weatherCondition;
    private String whichTemperature;

    public String getCityName() {
        return cityName;
    }

    public String getCelsius() {
        return celsius;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public String getWhichTemperature() {
        return whichTemperature;
    }

    public void setWhichTemperature(String whichTemperature) {
        this.whichTemperature = whichTemperature;
    }
}
