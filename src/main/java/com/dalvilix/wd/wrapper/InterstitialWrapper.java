package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WInterstitialListener;

/**
 * 插屏广告
 */
public abstract class InterstitialWrapper extends AdWrapper<WInterstitialListener> {
}
