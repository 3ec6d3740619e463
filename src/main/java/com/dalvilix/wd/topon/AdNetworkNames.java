/*
 * Turns a numeric network id into a readable name. An id with no case comes back as its own
 * decimal text, so 99 yields "99" and the result is never null.
 */
package com.dalvilix.wd.topon;

/**
 * TopOn的广告平台id(ATAdInfo.getNetworkFirmId)对应的平台名称
 */
public class AdNetworkNames {

    public static String getName(int networkFirmId) {
        switch (networkFirmId) {
            case 1:
                return "Facebook";
            case 2:
                return "AdMob";
            case 6:
                return "Mintegral";
            case 8:
                return "Tencent GDT";
            case 15:
                return "Pangle";
            case 22:
                return "Baidu";
            case 28:
                return "Kuaishou";
            case 29:
                return "Sigmob";
            default:
                return String.valueOf(networkFirmId);
        }
    }
}
