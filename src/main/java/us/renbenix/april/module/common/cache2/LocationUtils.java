/*
 * Compares PGLocation readings by calendar day and by straight-line distance in coordinate
 * degrees.
 */
package us.renbenix.april.module.common.cache2;

import java.util.Calendar;

import us.renbenix.location.data.PGLocation;

public class LocationUtils {
    /**
     * 判断是否同一天
     *
     * @param milliSeconds1 时间1
     * @param milliSeconds2 时间2
     */
    public static boolean isSameDay(long milliSeconds1, long milliSeconds2) {
        // Calendar.getInstance uses the default time zone, so whether two instants fall on the
        // same day depends on the device's zone.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(milliSeconds1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(milliSeconds2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return isSameYear && isSameMonth && isSameDate;
    }

    public static boolean isDistanceGreater(PGLocation l1, PGLocation l2, double distance) {
        return distance(l1, l2) > distance;
    }

    /**
     * Planar distance on raw degrees, not meters: (30, 104) against (33, 108) gives sqrt(9 + 16) =
     * 5.
     */
    public static double distance(PGLocation ptA, PGLocation ptB) {
        double a = Math.abs(ptA.getLatitude() - ptB.getLatitude());
        double b = Math.abs(ptA.getLongitude() - ptB.getLongitude());
        return Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
    }
}
