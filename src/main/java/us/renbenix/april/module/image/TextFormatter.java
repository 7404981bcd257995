/*
 * Turns template strings into display text. Dates go through SimpleDateFormat with an optional
 * Chinese-numeral mode, weather uses single-letter placeholders, and locations use two-letter
 * tokens with conditional separators. Each formatter falls back to a fixed value when its input is
 * missing: the pattern itself for dates, "0-30" for weather, and the device's country display name
 * for locations.
 */
package us.renbenix.april.module.image;

import android.graphics.Color;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.location.data.PGLocation;
import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.data.base.Weather;

public class TextFormatter {

    public static int parseColor(String c) {
        return Color.parseColor(c);
    }

    public static String formatDate(Date date, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return pattern;
        }
        try {
            // A zh: prefix formats with the rest of the pattern, then rewrites each digit run.
            // Example: zh:MM月dd日 for month 3, day 5 gives 03月05日. Then 03 becomes 三 and 05 becomes
            // 五, giving 三月五日.
            if (pattern.startsWith("zh:")) {
                String zhPattern = pattern.substring(3);
                String date_zh_num = new SimpleDateFormat(zhPattern).format(date);

                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(date_zh_num);
                while (m.find()) {
                    String number = m.group();
                    String zh = convertDigitsToChinese(number);
                    // replaceFirst hits the run just matched, because every earlier run has
                    // already been turned into non-digits.
                    date_zh_num = date_zh_num.replaceFirst(number, zh);
                }

                return date_zh_num;
            } else {
                return new SimpleDateFormat(pattern).format(date);
            }
        } catch (Exception e) {
            // Any formatting error, such as an illegal pattern letter, returns the raw pattern.
            return pattern;
        }
    }

    public static String formatWeather(Weather weather, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return "0-30";
        }
        if (weather == null) {
            return "0-30";
        }
        Forecast forecast;
        forecast = weather.getForecast();
        if (forecast == null) {
            return "0-30";
        }

        StringBuilder sb = new StringBuilder();
        // The format has no fraction digits, so temperatures print as whole numbers.
        DecimalFormat df = new DecimalFormat("#######");
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);

            // Example: pattern l~hu gives the low, ~, the high, then °C for SI units or °F
            // otherwise, such as 18~26°C. All other characters are copied.
            if (c == 'l') {
                sb.append(df.format(forecast.getTemperatureLow()));
            } else if (c == 'u') {
                sb.append(weather.getUnits() == Units.SI ? "°C" : "°F");
            } else if (c == 'h') {
                sb.append(df.format(forecast.getTemperatureHigh()));
            } else if (c == 's') {
                sb.append(forecast.getSky().getValue().replace("-", " "));
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }


    public static String formatLocation(PGLocation location, String pattern) {
        String localCountry = Locale.getDefault().getDisplayCountry();
        if (TextUtils.isEmpty(pattern)) {
            return localCountry;
        }
        if (location == null) {
            return localCountry;
        }

        StringBuffer sb = new StringBuffer();
        int len = pattern.length();
        boolean hasAppend = false;
        // Scans two characters at a time. A known token appends its field, and any other character
        // is copied only if the last token appended something. Example: pattern "ci, st" with city
        // A and no street gives "A, ", because the separators follow a successful ci.
        for (int i = 0; i < len; ) {
            int end = i + 2;
            if (end >= len) {
                end = len;
            }
            String flag = pattern.substring(i, end);
            if (flag.equals("ci")) {
                hasAppend = appendIfNotEmpty(sb, location.getCity());
            } else if (flag.equals("to")) {
                // to, pr and ss are consumed but append nothing and clear hasAppend, so separators
                // after them are dropped.
                hasAppend = appendIfNotEmpty(sb, null);
            } else if (flag.equals("pr")) {
                hasAppend = appendIfNotEmpty(sb, null);
            } else if (flag.equals("st")) {
                hasAppend = appendIfNotEmpty(sb, location.getStreet());
            } else if (flag.equals("ss")) {
                hasAppend = appendIfNotEmpty(sb, null);
            } else if (flag.equals("nm")) {
                hasAppend = appendIfNotEmpty(sb, location.getAddress());
            } else {
                if (hasAppend) {
                    sb.append(pattern.substring(i, i + 1));
                    i++;
                    continue;
                }
                i++;
                continue;
            }

            i += 2;
        }
        // An empty result, for example when every field is missing, falls back to the country
        // name.
        if (TextUtils.isEmpty(sb.toString())) {
            return localCountry;
        }
        return sb.toString();
    }

    private static boolean appendIfNotEmpty(StringBuffer sb, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        sb.append(str);
        return true;
    }

    /**
     * 数字转中文表达
     */
    private static String convertDigitsToChinese(String number) {
        // Only the first digit run without leading zeros is used, so an all-zero run reads as 零.
        // Values under 1000 get place units.
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        Pattern p = Pattern.compile("[1-9][0-9]*");
        Matcher m = p.matcher(number);
        if (m.find()) {
            // Example: 2024 gives 二零二四 digit by digit, while 305 gives 三百零五 with units.
            int n = Integer.valueOf(m.group());
            boolean simple = false;// 小于1000的数字逐位附加单位，如”十一“
            if (n < 1000) {
                simple = true;
            }
            return ChineseNumbers.toChineseNumber(n, simple);
        }
        return ChineseNumbers.toChineseNumber(0, true);
    }
}
