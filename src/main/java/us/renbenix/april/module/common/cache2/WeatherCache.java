/*
 * Keeps one Weather in memory and mirrors it as Gson JSON, with its write time, in the
 * "cache_weather" SharedPreferences. init must run first, since preferences are reached through
 * the stored context; it loads the saved weather only when LocationUtils.isSameDay holds for the
 * write time and now, otherwise it starts empty. setWeather replaces both the memory copy and the
 * stored one.
 */
package us.renbenix.april.module.common.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import us.renbenix.common.log.Logger;
import us.renbenix.weather.data.base.Weather;

public class WeatherCache {
    private Weather weather;
    private Context context;

    public void init(Context context) {
        this.context = context;
        weather = readCache();
    }

    /**
     * @return 是否有缓存
     */
    public boolean hasCache() {
        return weather != null;
    }

    /**
     * 设置天气,该接口不做于缓存做区分，不论天气是否相同，都会将其覆盖
     */
    public void setWeather(Weather weather) {
        this.weather = weather;
        // A null weather clears the memory copy but writeCache keeps the stored one, which a later
        // init on the same day can load again.
        writeCache(weather);
    }

    /**
     * 获取缓存的天气数据
     */
    public Weather getWeather() {
        return weather;
    }

    /**
     * 读取缓存
     *
     * @return null, 无缓存或者缓存出错
     */
    private Weather readCache() {
        // 0 when nothing has ever been written.
        long cacheTime = getPreferences().getLong("cache_time", 0);
        if (!LocationUtils.isSameDay(cacheTime, System.currentTimeMillis())) {
            return null;
        }
        try {
            // A missing entry gives null, and Gson.fromJson returns null for null input, so
            // hasCache stays false.
            String json = getPreferences().getString("cache_info", null);
            Gson gson = new Gson();
            return gson.fromJson(json, Weather.class);
        } catch (Exception e) {
            Logger.log("WeatherCache :readCacheWeather: " + e.getMessage());
            return null;
        }
    }

    /**
     * 写入缓存
     */
    private void writeCache(Weather weather) {
        if (weather == null) {
            Logger.error("WeatherCache :cacheWeather: weather is null");
            return;
        }

        Gson gson = new Gson();
        String json = gson.toJson(weather);

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("cache_info", json);
        // The stamp decides freshness: the next init loads this entry only while isSameDay holds
        // for it and the then-current time.
        editor.putLong("cache_time", System.currentTimeMillis());
        editor.apply();
    }


    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("cache_weather", Context.MODE_PRIVATE);
    }
}
