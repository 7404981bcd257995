/*
 * Fetches weather for a city request. A handle class supplies the URL and the inherited helper
 * downloads the JSON. The nested query.results.channel object is extracted with org.json, then
 * Gson maps it to the provider model, which is converted to the shared Weather with the requested
 * units.
 */
package us.renbenix.weather.service;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.data.yahoo.YahooWeather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.CityRequest;

public class YahooService extends WeatherService {
    @Override
    public Weather requestWeatherByCity(CityRequest request) throws WeatherException {
        String paramUri = YahooHandle.parseUriByCity(request);

        String weatherJson = requestUri(paramUri);
        if (TextUtils.isEmpty(weatherJson)) {
            return null;
        }
        Weather weather;
        try {
            JSONObject jsonObject = new JSONObject(weatherJson);
            // getJSONObject throws if any level is missing or is not an object, and the catch
            // turns that into a WeatherException.
            JSONObject query = jsonObject.getJSONObject("query");
            JSONObject results = query.getJSONObject("results");
            JSONObject channel = results.getJSONObject("channel");
            Gson gson = new Gson();
            YahooWeather yahooWeather = gson.fromJson(channel.toString(), YahooWeather.class);
            weather = yahooWeather.parseWeather();
            weather.setUnits(request.getUnits());
        } catch (Exception e) {
            throw new WeatherException(e.getMessage());
        }
        return weather;
    }
}
