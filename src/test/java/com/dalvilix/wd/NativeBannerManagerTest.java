/*
 * Covers the rotating native banner at xhdpi, where each dp is two pixels. It checks placement and
 * refresh values set by initAd, the rotation and its end on closeBanner or destroyAd, and the
 * fallback to defaults when meta-data is missing or malformed.
 */
package com.dalvilix.wd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dalvilix.wd.topon.NativeBannerManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@Config(qualifiers = "xhdpi")
public class NativeBannerManagerTest extends AdTestBase {

    /**
     * param chooses which meta-data keys apply; with param 2 the keys end in _2, as the last test
     * shows.
     */
    private NativeBannerManager build(int param, String openId) {
        NativeBannerManager banner = new NativeBannerManager.Builder()
                .setActivity(activity).setAdId("NativeBanner1_b1").setOpenId(openId).setParam(param).build();
        banner.setListener(this);
        banner.initAd();
        return banner;
    }

    @Test
    public void showsSizedAdAtItsPositionRotatesAndCloseStopsRotation() throws Exception {
        NativeBannerManager banner = build(1, "open_all");
        // These are checked before awaitSettings, so initAd sets them without waiting for the
        // openId settings.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.adContainer.getLayoutParams();
        // At density 2, 640 px and a 20 px margin are 320 dp and 10 dp.
        assertEquals(640, params.width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(20, params.bottomMargin);
        assertTrue(banner.debugLog);
        assertEquals(15, banner.refreshInterval);

        awaitSettings(banner);
        assertTrue(banner.showAd());
        shadowOf(getMainLooper()).idle();
        assertEquals("标题", text(banner.adContainer, "native_ad_title"));
        // Fifteen simulated seconds, one refreshInterval, bring a second load and so a second
        // ready.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("ready", "ready"), events);

        banner.closeBanner();
        assertEquals(0, banner.adContainer.getChildCount());
        // A minute with no further ready shows that closeBanner stopped the rotation, and close is
        // reported once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("ready", "ready", "close"), events);
    }

    @Test
    public void closeDropsAPendingLoad() throws Exception {
        NativeBannerManager banner = build(1, "open_repeat");
        awaitSettings(banner);
        // Closing before the looper runs means the load started by showAd never reports ready.
        assertTrue(banner.showAd());
        banner.closeBanner();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("close"), events);
    }

    @Test
    public void destroyReleasesTheAdAndStopsRotation() throws Exception {
        NativeBannerManager banner = build(1, "open_all");
        awaitSettings(banner);
        banner.showAd();
        shadowOf(getMainLooper()).idle();
        banner.destroyAd();
        // The click after destroyAd records nothing, and no ready follows in the next minute.
        find(banner.adContainer, "native_ad_title").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("ready"), events);
    }

    @Test
    public void missingOrMalformedMetaDataFallsBackToDefaults() throws Exception {
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // "left" is not a known gravity word, so initPosition returns bottom centre with zero
        // margins.
        metaData.putString("native_banner_position_2", "left*1*2*3*4");
        metaData.putString("native_banner_size_2", "320x50");
        NativeBannerManager banner = build(2, "open_all");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.adContainer.getLayoutParams();
        // 600 px is 300 dp at this density, and param 2 gets a refresh interval of 10 where param
        // 1 got 15.
        assertEquals(600, params.width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(0, params.bottomMargin);
        assertEquals(10, banner.refreshInterval);
        // "320*" has no height and "320*5O" ends in a letter, so both keep the default width.
        for (String size : new String[] {"320*", "320*5O"}) {
            metaData.putString("native_banner_size_2", size);
            assertEquals(600, build(2, "open_all").adContainer.getLayoutParams().width);
        }
    }
}
