/*
 * Checks the self-rendered interstitial end to end. The ad is built on entry b1 under open_all and
 * shown once its settings arrive. The test then inspects the mask and the centred container, reads
 * every bound text and image URL, clicks the title and the close button, and expects exactly
 * ready, click, close.
 */
package com.dalvilix.wd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeImageView;
import com.dalvilix.wd.topon.NativeBannerInterstitial;

import org.junit.Test;

import java.util.Arrays;

public class NativeBannerInterstitialTest extends AdTestBase {

    @Test
    public void showsSelfRenderedAdCentredOverMaskAndItsCloseHidesBoth() throws Exception {
        NativeBannerInterstitial ad = new NativeBannerInterstitial.NativeBannerBuilder()
                .setActivity(activity).setAdId("NativeStyle1_b1").setOpenId("open_all").setParam(1).build();
        ad.setListener(this);
        ad.initAd();
        awaitSettings(ad);
        assertTrue(ad.showAd());
        // Runs work queued on the main looper before the views are inspected.
        shadowOf(getMainLooper()).idle();

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // A lower child index is drawn first, so the mask sits beneath the ad container.
        assertTrue(decorView.indexOfChild(ad.maskLayout) < decorView.indexOfChild(ad.adContainer));
        assertEquals(View.VISIBLE, ad.maskLayout.getVisibility());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ad.adContainer.getLayoutParams()).gravity);
        assertEquals("标题", text(ad.adContainer, "native_ad_title"));
        assertEquals("描述", text(ad.adContainer, "native_ad_desc"));
        assertEquals("下载", text(ad.adContainer, "native_ad_install_btn"));
        assertEquals("来源", text(ad.adContainer, "native_ad_from"));
        // The icon and main-image slots are containers with the image view as child 0, while the
        // logo is the image view itself.
        ViewGroup icon = (ViewGroup) find(ad.adContainer, "native_ad_image");
        assertEquals("https://ad.test/icon.png", ((ATNativeImageView) icon.getChildAt(0)).getImageUrl());
        ViewGroup mainImage = (ViewGroup) find(ad.adContainer, "native_ad_content_image_area");
        assertEquals("https://ad.test/main.jpg", ((ATNativeImageView) mainImage.getChildAt(0)).getImageUrl());
        assertEquals("https://ad.test/choice.png", ((ATNativeImageView) find(ad.adContainer, "native_ad_logo")).getImageUrl());

        find(ad.adContainer, "native_ad_title").performClick();
        find(ad.adContainer, "iv_close").performClick();
        // No idling happens after the close click, so hiding the mask and emptying the container
        // both happen during the click.
        assertEquals(View.GONE, ad.maskLayout.getVisibility());
        assertEquals(0, ad.adContainer.getChildCount());
        assertEquals(Arrays.asList("ready", "click", "close"), events);
    }
}
