/*
 * Holds a coordinate-based weather response with current, minutely, hourly and daily blocks plus
 * alerts, and turns it into the base Weather model. parseWeather takes the current forecast from
 * currently and overwrites its high and low with the extremes of the hourly temperatures. It uses
 * the daily points as the forecast list; minutely and alerts take no part in the conversion.
 */
package us.renbenix.weather.data.sky;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Weather;

public class SkyWeather implements Serializable {

    private double latitude;    // 纬度
    private double longitude;   // 经度
    private String timezone;    // 时区
    private String offset;      // 时区偏移

    private DataPoint currently;
    private DataBlock minutely; // 按分钟尺度的天气数据
    private DataBlock hourly;   // 按小时尺度的天气数据
    private DataBlock daily;    // 按天尺度的天气数据
    private List<AlertsBlock> alerts; // 灾害数据

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getOffset() {
        return offset;
    }

    public DataPoint getCurrently() {
        return currently;
    }

    public DataBlock getMinutely() {
        return minutely;
    }

    public DataBlock getHourly() {
        return hourly;
    }

    public DataBlock getDaily() {
        return daily;
    }

    public List<AlertsBlock> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<AlertsBlock> alerts) {
        this.alerts = alerts;
    }

    /**
     * currently, hourly and daily must be non-null, since each is dereferenced without a check; a
     * missing block throws NullPointerException.
     */
    public Weather parseWeather(){
        Location location = parseLocation();
        Forecast forecast = currently.parseForecast();
        ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
        //设置forecast的最高温度和最低温度
        ArrayList<Forecast> hourlyForecasts = hourly.parseForecasts();
        // With no hourly points, the current forecast's high and low are left as its own parse set
        // them.
        if(hourlyForecasts != null){
            // Starting from the widest range lets the first temperature set both ends; hourly
            // temperatures 4, 9 and 2 give low 2 and high 9.
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for(Forecast tForecast : hourlyForecasts){
                if(tForecast.getTemperature() > max){
                    max = tForecast.getTemperature();
                }
                if(tForecast.getTemperature() < min){
                    min = tForecast.getTemperature();
                }
            }
            forecast.setTemperatureLow(min);
            forecast.setTemperatureHigh(max);
        }
        //设置一周内预测
        ArrayList<Forecast> dailyForecasts = daily.parseForecasts();
        // A null daily list leaves forecasts empty, never null.
        if(dailyForecasts != null){
            forecasts.addAll(dailyForecasts);
        }

        Weather baseWeather = new Weather();
        baseWeather.setLocation(location);
        baseWeather.setForecast(forecast);
        baseWeather.setForecasts(forecasts);
        return baseWeather;
    }

    /**
     * Coordinates come straight from the fields, so a value missing from the response reads as
     * 0.0.
     */
    private Location parseLocation(){
        Location location = new Location();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Override
    public String toString() {
        return "SkyWeather{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", timezone='" + timezone + '\'' +
                ", offset='" + offset + '\'' +
                ", currently=" + currently +
                ", minutely=" + minutely +
                ", hourly=" + hourly +
                ", daily=" + daily +
                ", alerts=" + alerts +
                '}';
    }
}
