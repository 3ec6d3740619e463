/*
 * Interstitial callbacks with the same four signatures as WBannerListener, so one class can
 * implement both.
 */
package com.dalvilix.wd.listener;

/**
 * 插屏广告回调，param为创建广告时传入的标识值
 */
public interface WInterstitialListener {

    void onAdReady(int param);

    void onAdFailed(int param, String message);

    void onAdClick(int param);

    void onAdClose(int param);
}
