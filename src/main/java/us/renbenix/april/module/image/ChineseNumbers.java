/*
 * Converts a non-negative int to Chinese numerals, either digit by digit or with place units after
 * each non-zero digit.
 */
package us.renbenix.april.module.image;

public class ChineseNumbers {
    // define const array
    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 数字转中文表达
     *
     * @param simple true时每位非零数字后附加单位
     */
    public static String toChineseNumber(int number, boolean simple) {
        // 判断有没有十位
        if (number == 10) {
            // 10 is handled on its own because the teens branch would otherwise give 十零.
            return getChineseUnit(1);
        }
        String str = String.valueOf(number);
        if (number >= 10 && number < 20) {// 带有十位
            // For 11 to 19 the leading 一 is dropped, so 15 gives 十五 whether or not simple is set.
            int ones = Integer.valueOf("" + str.charAt(1));
            return getChineseUnit(1) + CHINESE_DIGITS[ones];
        }
        int len = str.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Without simple, digits map one to one, so 2024 gives 二零二四. With simple, a lone 0
            // still yields 零 because number != 0 excludes it from the zero branch.
            int digit = Integer.valueOf("" + str.charAt(i));
            // 带单位时零不带单位, 且只在后面还有非零数字时写一个, 如20为二十, 105为一百零五
            if (simple && digit == 0 && number != 0) {
                if (Integer.valueOf(str.substring(i)) != 0 && sb.charAt(sb.length() - 1) != '零') {
                    sb.append(CHINESE_DIGITS[0]);
                }
                continue;
            }
            sb.append(CHINESE_DIGITS[digit]);
            if (simple) {
                // The unit index is the count of digits to the right. In 345, 3 gets 百, 4 gets 十
                // and 5 gets none.
                sb.append(getChineseUnit(len - i - 1));
            }
        }
        return sb.toString();
    }

    /**
     * Levels 5 to 7 and any above 8 map to no unit.
     */
    private static String getChineseUnit(int level) {
        String unit;
        switch (level) {
            case 1:
                unit = "十";
                break;
            case 2:
                unit = "百";
                break;
            case 3:
                unit = "千";
                break;
            case 4:
                unit = "万";
                break;
            case 8:
                unit = "亿";
                break;
            default:
                unit = "";
                break;
        }
        return unit;
    }

}
