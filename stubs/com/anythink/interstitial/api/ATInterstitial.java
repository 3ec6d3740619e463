// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInventory;
import com.anythink.core.api.AdError;

/**
 * 插屏广告：从ATAdInventory取广告，show时打开全屏对话框
 */
public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInventory.Ad ad;

    /**
     * This stub drops the context; the SDK's ATInterstitial uses it to load the ad.
     */
    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATAdInventory.load(placementId, new ATAdInventory.LoadCallback() {
            @Override
            public void loaded(ATAdInventory.Ad loaded) {
                ad = loaded;
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    // 未加载完成时不展示
    public void show(Activity activity) {
        if (ad == null) {
            return;
        }
        ATAdInventory.showFullScreen(activity, placementId, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClicked(ad.info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClose(ad.info);
            }
        });
        // Every shown ad here reports a video start at once and never reports a video end, unlike
        // the SDK, which reports both only for video interstitials as playback happens.
        listener.onInterstitialAdShow(ad.info);
        listener.onInterstitialAdVideoStart(ad.info);
    }
}
