// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
// This class has no counterpart in the SDK: it holds the ads that the stand-in serves, filled by the
// caller with one put() per ad, and what its ad classes share.
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;

import java.util.HashMap;
import java.util.Map;

public class ATAdInventory {

    /**
     * 一条广告：素材、是否模板(express)广告、上报的平台信息
     */
    public static class Ad {
        public final ATNativeMaterial material;
        public final boolean express;
        public final ATAdInfo info;

        Ad(ATNativeMaterial material, boolean express, ATAdInfo info) {
            this.material = material;
            this.express = express;
            this.info = info;
        }
    }

    private static final Map<String, Ad> ADS = new HashMap<>();

    /**
     * 给广告位placementId放入一条广告(同一广告位再次放入时替换)
     */
    public static void put(String placementId, String title, String description, String iconImageUrl,
                           String mainImageUrl, int mainImageWidth, int mainImageHeight, String callToActionText,
                           String adChoiceIconUrl, String adFrom, boolean express, int networkFirmId,
                           String networkPlacementId) {
        ATNativeMaterial material = new ATNativeMaterial(title, description, iconImageUrl, mainImageUrl,
                mainImageWidth, mainImageHeight, callToActionText, adChoiceIconUrl, adFrom);
        ADS.put(placementId, new Ad(material, express, new ATAdInfo(networkFirmId, networkPlacementId)));
    }

    public static void clear() {
        ADS.clear();
    }

    public interface LoadCallback {
        void loaded(Ad ad);

        void failed(AdError error);
    }

    /**
     * 加载广告位的广告：总是稍后在主线程回调，广告位没有广告时为no fill
     */
    public static void load(final String placementId, final LoadCallback callback) {
        final Ad ad = ADS.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    callback.failed(new AdError("4001", "no fill, placement:" + placementId));
                } else {
                    callback.loaded(ad);
                }
            }
        });
    }

    /**
     * 全屏广告：写着广告位的全屏对话框和关闭按钮
     */
    public static void showFullScreen(Activity activity, String placementId, final Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView adView = new TextView(activity);
        adView.setText("广告 " + placementId);
        adView.setTextColor(Color.WHITE);
        adView.setTextSize(24);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(adView);
        layout.addView(closeButton);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
    }
}
