/*
 * Waterfall ads add closeWaterFallAd and an isAdReady flag, and report through WWaterFallListener.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WWaterFallListener;

/**
 * 瀑布流插屏/激励视频广告
 */
public abstract class WaterFallAdWrapper extends AdWrapper<WWaterFallListener> {

    // 激励视频是否已加载完成
    public boolean isAdReady;

    public abstract void closeWaterFallAd();
}
