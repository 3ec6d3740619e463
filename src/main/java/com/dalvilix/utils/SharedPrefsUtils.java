/*
 * Reads and writes single values in a named private SharedPreferences file.
 */
package com.dalvilix.utils;

import android.content.Context;

public class SharedPrefsUtils {

    /**
     * 读取SharedPreferences文件中的值，未保存时返回defaultValue
     */
    public static Object get(Context context, String file, String key, Object defaultValue) {
        // getAll keeps each stored value's own type, so the caller has to cast the result.
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 保存整数值(每日展示次数)
     */
    public static void put(Context context, String file, String key, Object value) {
        // The cast means only Integer values may be passed, and apply writes asynchronously.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, (Integer) value).apply();
    }
}
