/*
 * Covers the template-rendered patch ad. Its container is added as the decor view's last child at
 * a top-centre position. Clicks and rotation report through the listener, and closePatch or
 * destroyAd ends the rotation. A malformed size keeps the default width.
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
import android.widget.TextView;

import com.dalvilix.wd.topon.NativePatchManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class NativePatchManagerTest extends AdTestBase {

    /**
     * Waits for the settings inside the helper, so every test gets an ad that can already show.
     */
    private NativePatchManager build(String openId) throws Exception {
        NativePatchManager patch = new NativePatchManager.NativePatchManagerBuilder()
                .setActivity(activity).setAdId("NativePatch1_b2").setOpenId(openId).setParam(1).build();
        patch.setListener(this);
        patch.initAd();
        awaitSettings(patch);
        return patch;
    }

    @Test
    public void showsExpressAdAtItsPositionRotatesAndCloseStopsRotation() throws Exception {
        NativePatchManager patch = build("open_all");
        assertTrue(patch.showAd());
        shadowOf(getMainLooper()).idle();

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The patch container is the last child added to the decor view, so it is drawn on top.
        ViewGroup container = (ViewGroup) decorView.getChildAt(decorView.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(20, params.topMargin);
        ViewGroup adView = (ViewGroup) find(container, "native_ad_frame");
        // Entry b2 renders as a template: rl_ad_container is hidden and the title text is the last
        // child of native_ad_frame.
        assertEquals(View.GONE, find(container, "rl_ad_container").getVisibility());
        assertEquals("模板广告", ((TextView) adView.getChildAt(adView.getChildCount() - 1)).getText().toString());
        adView.performClick();

        // Twenty simulated seconds add exactly one more ready, a single rotation, after the
        // earlier click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList("ready", "click", "ready"), events);
        patch.closePatch();
        // closePatch empties the container at once, and the quiet minute that follows shows the
        // rotation stopped.
        assertEquals(0, container.getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("ready", "click", "ready", "close"), events);
    }

    @Test
    public void closeDropsAPendingLoadAndDestroyStopsRotation() throws Exception {
        NativePatchManager closed = build("open_repeat");
        assertTrue(closed.showAd());
        closed.closePatch();
        NativePatchManager destroyed = build("open_all");
        assertTrue(destroyed.showAd());
        shadowOf(getMainLooper()).idle();
        destroyed.destroyAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // close comes first because closePatch reports it synchronously, while the second ad's
        // ready waits for the looper to run; both ads share this listener.
        assertEquals(Arrays.asList("close", "ready"), events);
    }

    @Test
    public void aSizeWithoutANumberAfterTheStarKeepsTheDefaults() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("native_patch_size_1", "320*");
        assertTrue(build("open_all").showAd());
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // With no number after the star, the configured size is ignored and the width stays 300
        // px.
        assertEquals(300, decorView.getChildAt(decorView.getChildCount() - 1).getLayoutParams().width);
    }
}
