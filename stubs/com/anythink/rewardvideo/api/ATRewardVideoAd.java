// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInventory;
import com.anythink.core.api.AdError;

/**
 * 激励视频：从ATAdInventory取广告，show时打开全屏对话框，关闭即看完并发放奖励
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInventory.Ad ad;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATAdInventory.load(placementId, new ATAdInventory.LoadCallback() {
            @Override
            public void loaded(ATAdInventory.Ad loaded) {
                ad = loaded;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onRewardedVideoAdFailed(error);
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
                listener.onRewardedVideoAdPlayClicked(ad.info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // On dismiss, play end, reward and close all fire together here, even if the ad is
                // closed at once. In the SDK, play end and reward come from the network when they
                // are earned.
                listener.onRewardedVideoAdPlayEnd(ad.info);
                listener.onReward(ad.info);
                listener.onRewardedVideoAdClosed(ad.info);
            }
        });
        listener.onRewardedVideoAdPlayStart(ad.info);
    }
}
