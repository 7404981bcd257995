package us.renbenix.april.module.image;

import android.text.TextUtils;

import us.renbenix.common.log.Logger;
import us.renbenix.weather.data.base.Sky;

public class WeatherIcons {

    public static String getWeatherDrawableName(String weatherDrawableName, Sky sky) {
        Logger.debug("WeatherTools :getWeatherDrawable: prefix = " + weatherDrawableName + " sky = " + sky);
        // For example, an empty prefix with sky value "sunny" gives "weather_sunny.png". sky must
        // not be null.
        if (TextUtils.isEmpty(weatherDrawableName)) {
            return "weather_" + sky.getValue() + ".png";
        } else {
            return weatherDrawableName + "_" + sky.getValue() + ".png";
        }
    }
}
