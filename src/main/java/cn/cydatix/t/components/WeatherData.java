/*
 * Holds one day's weather as plain strings, which WaterPlayView draws as labels and icons.
 */
package cn.cydatix.t.components;

public class WeatherData{
	public String dayPictureUrl;
	public String nightPictureUrl;
	public String weather;
	public String wind;
	public String temperature;
	public String date;
	public String currentTemp;
}
