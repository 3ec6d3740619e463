// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 原生广告素材：替身的广告都是图片素材，没有SDK自带的图标、视频视图和位图logo
 */
public class ATNativeMaterial {
    private final String title;
    private final String descriptionText;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private final int mainImageWidth;
    private final int mainImageHeight;
    private final String callToActionText;
    private final String adChoiceIconUrl;
    private final String adFrom;

    public ATNativeMaterial(String title, String descriptionText, String iconImageUrl, String mainImageUrl,
                            int mainImageWidth, int mainImageHeight, String callToActionText,
                            String adChoiceIconUrl, String adFrom) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.mainImageWidth = mainImageWidth;
        this.mainImageHeight = mainImageHeight;
        this.callToActionText = callToActionText;
        this.adChoiceIconUrl = adChoiceIconUrl;
        this.adFrom = adFrom;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public int getMainImageHeight() {
        return mainImageHeight;
    }

    public int getMainImageWidth() {
        return mainImageWidth;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getAdChoiceIconUrl() {
        return adChoiceIconUrl;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getAdFrom() {
        return adFrom;
    }
}
