/*
 * Groups per-day WeatherData entries with a city name and a prefix string.
 */
package cn.cydatix.t.components;

public class WeatherRequestEntity {
    public WeatherData[] weather_data;
    public String currentCity;
    public String prefix;
}
