package us.renbenix.weather;

import us.renbenix.weather.data.base.Weather;

/**
 * Receives the outcome of a weather request: either weather data or one of two failure paths.
 */
public interface IPGWeatherCallback {
    /**
     * 天气请求完成后设置的回调函数。
     *
     * @param weather 天气信息
     */
    void onComplete(Weather weather);

    /**
     * 定位失败后，会调用此方法
     *
     * @param errorCode 错误码
     */
    void onError(String errorCode);

    /**
     * 天气请求失败后反馈失败消息
     *
     * @param msg 反馈信息
     */
    void onFail(String msg);
}
