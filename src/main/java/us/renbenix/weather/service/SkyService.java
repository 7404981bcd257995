/*
 * Fetches weather for a coordinate request. It builds the URL, downloads JSON through the
 * inherited helper, maps it with Gson into the provider model, and converts that to the shared
 * Weather with the requested units.
 */
package us.renbenix.weather.service;

import android.text.TextUtils;

import com.google.gson.Gson;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.data.sky.SkyWeather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.LatLngRequest;

public class SkyService extends WeatherService {
    @Override
    public Weather requestWeatherByLatLng(LatLngRequest request) throws WeatherException {
        String paramUri = SkyHandle.parseUriByLatLng(request);
        String weatherJson = requestUri(paramUri);
        // An empty body returns null rather than throwing.
        if (TextUtils.isEmpty(weatherJson)) {
            return null;
        }
        Weather weather;
        try {
            Gson gson = new Gson();
            SkyWeather skyWeather = gson.fromJson(weatherJson, SkyWeather.class);
            weather = skyWeather.parseWeather();
            weather.setUnits(request.getUnits());
        } catch (Exception e) {
            // Parse and conversion failures are rethrown as WeatherException with only the
            // message.
            throw new WeatherException(e.getMessage());
        }
        return weather;
    }
}
