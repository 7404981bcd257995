/*
 * True for any default locale whose language code contains zh.
 */
package us.renbenix.april.module.image;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isChineseLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase().contains("zh");
    }

}
