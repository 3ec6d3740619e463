// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInventory;

import java.util.Collections;
import java.util.List;

/**
 * 一条已加载的原生广告
 */
public class NativeAd {
    private final ATAdInventory.Ad ad;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(ATAdInventory.Ad ad) {
        this.ad = ad;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        return ad.express;
    }

    public ATNativeMaterial getAdMaterial() {
        return ad.material;
    }

    /**
     * 模板广告把写着标题的视图放进adView；自渲染广告把container放进adView(已在其中时不动)
     */
    public void renderAdContainer(ATNativeAdView adView, View container) {
        if (ad.express) {
            TextView expressView = new TextView(adView.getContext());
            expressView.setText(ad.material.getTitle());
            adView.addView(expressView);
        } else if (container.getParent() == null) {
            adView.addView(container);
        }
    }

    /**
     * 上报曝光；点击区域上报点击(模板广告为整个adView)，关闭按钮回调dislike
     */
    public void prepare(final ATNativeAdView adView, ATNativePrepareInfo info) {
        // The impression is reported as soon as prepare runs, unlike the SDK, which reports it
        // once the ad is actually shown on screen.
        if (eventListener != null) {
            eventListener.onAdImpressed(adView, ad.info);
        }
        List<View> clickViews = info == null ? Collections.<View>singletonList(adView) : info.getClickViewList();
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onAdClicked(adView, ad.info);
                    }
                }
            });
        }
        if (info != null && info.getCloseView() != null) {
            info.getCloseView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(adView, ad.info);
                    }
                }
            });
        }
    }

    /**
     * This stub only drops the two listeners and leaves the loaded ad usable; the SDK's destory
     * releases the ad itself.
     */
    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
