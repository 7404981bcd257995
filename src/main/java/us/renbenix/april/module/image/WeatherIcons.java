/*
 * Builds an icon file name from a prefix and a sky value, with weather as the default prefix. For
 * example, prefix p and value v give p_v.png.
 */
package us.renbenix.april.module.image;

import android.text.TextUtils;

import us.renbenix.common.log.Logger;
import us.renbenix.weather.data.base.Sky;

public class WeatherIcons {

    public static String getWeatherDrawableName(String prefix, Sky sky) {
        Logger.debug("WeatherTools :getWeatherDrawable: prefix = " + prefix + " sky = " + sky);
        if (TextUtils.isEmpty(prefix)) {
            return "weather_" + sky.getValue() + ".png";
        } else {
            return prefix + "_" + sky.getValue() + ".png";
        }
    }
}
