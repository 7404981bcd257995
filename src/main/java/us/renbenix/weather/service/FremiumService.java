/*
 * Fetches weather for a coordinate request. It builds the URL, downloads JSON through the
 * inherited HTTP helper, maps it with Gson into the provider model, and converts that to the
 * shared Weather type stamped with the requested units.
 */
package us.renbenix.weather.service;

import android.text.TextUtils;

import com.google.gson.Gson;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.data.fremium.FremiumWeather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.LatLngRequest;

public class FremiumService extends WeatherService {
    @Override
    public Weather requestWeatherByLatLng(LatLngRequest request) throws WeatherException {
        String paramUri = FremiumHandle.parseUriByLatLng(request);
        String weatherJson = requestUri(paramUri);
        // An empty body returns null, which the async task reports through onError.
        if (TextUtils.isEmpty(weatherJson)) {
            return null;
        }
        Weather weather;
        try {
            Gson gson = new Gson();
            FremiumWeather fremiumWeather = gson.fromJson(weatherJson, FremiumWeather.class);
            weather = fremiumWeather.parseWeather();
            weather.setUnits(request.getUnits());
        } catch (Exception e) {
            throw new WeatherException(e.getMessage());
        }
        return weather;
    }
}
