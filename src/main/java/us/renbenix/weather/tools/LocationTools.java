package us.renbenix.weather.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocationTools {

  /**
   * @param context
   * @return true为大陆用户 false不为大陆用户
   */
  public static boolean isMainLandUser(Context context) {
    boolean result = false;
    String simOperator = getSimOperator(context);
    String mcc = "";
    if (simOperator != null && simOperator.length() >= 3) {
      // The first three characters of the SIM operator string are the MCC.
      mcc = simOperator.substring(0, 3);
    }
    if (mcc.length() == 3) {
      // the MCC is only trusted when it consists of digits
      result = true;
      for (char c : mcc.toCharArray()) {
        if (c < '0' || c > '9') {
          result = false;
          break;
        }
      }
      if (result) {
        // 大陆机卡
        return mcc.equals("460");
      }
    }

    // 判断是否是中文用户，中文用户默认为大陆用户，剩下的判为海外用户。
    Locale locale = Locale.getDefault();
    // Exact match on zh_CN only. zh_TW or a bare zh locale count as overseas.
    if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the trimmed SIM operator string. It is empty when telephony is missing.
   */
  public static String getSimOperator(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm == null)
      return "";
    String operator = tm.getSimOperator();
    if (operator == null)
      return "";
    return operator.trim();
  }
}
