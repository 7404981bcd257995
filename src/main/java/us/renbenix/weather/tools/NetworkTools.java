/*
 * Reports whether Wi-Fi or mobile data is currently connected, checking Wi-Fi first; other network
 * types count as unavailable.
 */
package us.renbenix.weather.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTools {

  public static boolean isAvailableNetWork(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return isAvailableNetWork(manager);
  }

  public static boolean isAvailableNetWork(final ConnectivityManager manager) {
    // getNetworkInfo may return null for a network type the device lacks, hence the null checks.
    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wifi != null && wifi.isConnected()) {
      return true;
    }
    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (mobile != null && mobile.isConnected()) {
      return true;
    }
    return false;
  }

}
