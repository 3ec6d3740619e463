/*
 * Patch ads: the shared AdWrapper plus closePatch, also reporting through WBannerListener.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WBannerListener;

/**
 * 贴片广告
 */
public abstract class PatchWrapper extends AdWrapper<WBannerListener> {

    public abstract void closePatch();
}
