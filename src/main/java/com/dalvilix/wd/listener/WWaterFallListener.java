/*
 * Adds show and reward callbacks to the interstitial set.
 */
package com.dalvilix.wd.listener;

/**
 * 瀑布流插屏/激励视频回调
 */
public interface WWaterFallListener extends WInterstitialListener {

    void onAdShow(int param);

    // 激励视频奖励发放
    void onAdComplete(int param);
}
