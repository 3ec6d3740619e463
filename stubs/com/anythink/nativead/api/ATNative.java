// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInventory;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * 原生广告加载器：从ATAdInventory取广告，稍后在主线程回调
 */
public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    /**
     * The context is dropped here, while the real ATNative uses it to make the ad request.
     */
    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    // 请求尺寸只影响真实SDK的模板渲染
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        ATAdInventory.load(placementId, new ATAdInventory.LoadCallback() {
            @Override
            public void loaded(ATAdInventory.Ad ad) {
                nativeAd = new NativeAd(ad);
                listener.onNativeAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
