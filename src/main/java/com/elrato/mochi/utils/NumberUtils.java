/*
 * Formats a double with no decimals when it is whole, one when tenths suffice, else two: 3.0 gives
 * "3", 2.5 gives "2.5", 1.234 gives "1.23".
 */
package com.elrato.mochi.utils;

import java.text.DecimalFormat;

/**
 * 数字格式化的工具方法
 */

public class NumberUtils {

    public static String doubleString(double number){
        String text = "";
        if (number % 1 == 0) {
            text += (long) number;
        } else if (10.0F * (float) number % 1 == 0) {
            text += new DecimalFormat("#0.0").format((float) number);
        } else {
            text += new DecimalFormat("#0.00").format((float) number);
        }
        return text;
    }

}
