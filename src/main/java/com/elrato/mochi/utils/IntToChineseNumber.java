package com.elrato.mochi.utils;

/**
 * Writes a whole number in Chinese numerals, as used for lesson ordinals: 1 "一", 10 "十",
 * 21 "二十一", 105 "一百零五", 10010 "一万零一十".
 */
public class IntToChineseNumber {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    public static String toChineseNumber(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        // Groups of four digits, highest first, each followed by its 万 / 亿 unit.
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        for (int section = SECTIONS.length - 1; section >= 0; section--) {
            int part = (int) (number / (long) Math.pow(10000, section) % 10000);
            if (part == 0) {
                pendingZero = sb.length() > 0;
                continue;
            }
            if (sb.length() > 0 && (pendingZero || part < 1000)) {
                sb.append(DIGITS[0]);
            }
            sb.append(groupToChinese(part)).append(SECTIONS[section]);
            pendingZero = false;
        }
        // 10 to 19 are said without the leading 一: 十, 十一 ... 十九.
        if (sb.length() > 1 && sb.charAt(0) == '一' && sb.charAt(1) == '十') {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    private static String groupToChinese(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int digit = part / (int) Math.pow(10, i) % 10;
            if (digit == 0) {
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
