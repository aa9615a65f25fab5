/*
 * Converts money amounts between fen and yuan and returns them as strings. Null counts as 0,
 * strings are parsed as doubles, and anything else is cast to Number. A parse or cast failure
 * prints the stack trace and returns "0".
 */
package com.prilenex.android.money;

import java.text.DecimalFormat;

public class MoneyFormat {

    /**
     * 以分为单位的金额转元，保留两位小数的字符串
     */
    public static String toYuan(Object o) {
        // Returned as is when parsing or the cast fails, for example for "abc" or a Boolean.
        String result = "0";
        o = o == null ? 0 : o;
        try {
            double fen = 0;
            if (o instanceof String) {
                fen = Double.parseDouble(o.toString());
            } else {
                fen = ((Number) o).doubleValue();
            }
            // 分 →元
            double yuan = fen / 100;
            // Always two decimals, using the default locale's symbols and half-even rounding;
            // 12345 gives "123.45", and 12.5 fen gives 0.125, which prints "0.12".
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(yuan);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以元为单位的金额转分，并且是整型的字符串
     */
    public static String toFen(Object o) {
        String result = "0";
        o = o == null ? 0 : o;
        try {
            double yuan = 0;
            if (o instanceof String) {
                yuan = Double.parseDouble(o.toString());
            } else {
                yuan = ((Number) o).doubleValue();
            }
            // 元 →分
            double fen = yuan * 100;
            // Math.round rounds halves up to a long; 0.125 yuan gives 12.5, which becomes "13".
            result = String.valueOf(Math.round(fen));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
