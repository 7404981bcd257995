/*
 * Fixed sky states, each tied to the icon word that names its icon file.
 */
package us.renbenix.weather.data.base;

/**
 * Sky state of a forecast; the value is the icon word used in icon file names.
 */
public enum Sky {
    CLEAR_DAY("clear-day"), PARTLY_CLOUDY_DAY("partly-cloudy-day"), CLOUDY("cloudy"), RAIN("rain"),
    SNOW("snow"), SLEET("sleet"), FOG("fog"), UNKNOWN("unknown");

    private String mValue;

    private Sky(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * An icon word that no constant carries gives UNKNOWN.
     */
    public static Sky fromValue(String value) {
        // The match is exact and case-sensitive: "rain" gives RAIN, while "Rain", null or "wind"
        // give UNKNOWN.
        for (Sky sky : values()) {
            if (sky.mValue.equals(value)) {
                return sky;
            }
        }
        return UNKNOWN;
    }
}
