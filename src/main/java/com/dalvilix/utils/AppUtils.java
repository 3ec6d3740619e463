/*
 * Reads one application-level manifest meta-data entry as text. It returns null both when the
 * entry is absent and when the package lookup fails, so callers treat both cases as not
 * configured.
 */
package com.dalvilix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 读取AndroidManifest.xml中application下的meta-data，未配置时返回null。
     * 解析器把true存为Boolean、15存为Integer，这里统一转成文本。
     */
    public static String getApplicationMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("AppUtils", "getApplicationMetaData失败:" + e.getMessage());
            return null;
        }
    }
}
