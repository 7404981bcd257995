/*
 * Contract for weather lookups whose results come back through an IPGWeatherCallback instead of a
 * return value.
 */
package us.renbenix.weather;

import us.renbenix.weather.request.Request;

public interface IPGWeatherManager {
    /**
     * 根据request
     * 请求获取天气信息，结果通过回调函数IPGWeatherCallback返回.
     */
    void requestWeather(Request request, IPGWeatherCallback callback);
}
