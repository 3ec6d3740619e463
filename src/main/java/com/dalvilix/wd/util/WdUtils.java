/*
 * Helpers for the daily-count key and for random probability checks, sharing one Random.
 */
package com.dalvilix.wd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WdUtils {

    private static final Random RANDOM = new Random();

    /**
     * 当天日期，如2026-12-16，每日展示次数的key以它开头
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 按概率rate(0~1)返回true：1总是true，0总是false
     */
    public static boolean rate(float rate) {
        // nextFloat lies in [0,1), so a rate of 0.25 passes about one call in four.
        return RANDOM.nextFloat() < rate;
    }
}
