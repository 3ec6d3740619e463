/*
 * Banner ads: the shared AdWrapper plus closeBanner, reporting through WBannerListener.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WBannerListener;

/**
 * Banner广告
 */
public abstract class BannerWrapper extends AdWrapper<WBannerListener> {

    public abstract void closeBanner();
}
