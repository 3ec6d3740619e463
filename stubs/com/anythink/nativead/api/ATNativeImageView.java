// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按URL显示图片的视图：替身不下载图片，只记下URL并显示一块灰色占位
 */
public class ATNativeImageView extends ImageView {
    private String imageUrl;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        imageUrl = url;
        setImageDrawable(new ColorDrawable(0xFFB0BEC5));
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
