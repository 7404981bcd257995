/*
 * Unit systems whose toString gives the lowercase code, "si" or "us".
 */
package us.renbenix.weather.data.base;

public enum Units {
    SI("si"), US("us");

    private String mValue;

    private Units(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
