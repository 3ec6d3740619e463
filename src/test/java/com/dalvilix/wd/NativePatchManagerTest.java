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

    @Test
    public void showsExpressAdAtItsPositionRotatesAndCloseStopsRotation() throws Exception {
        NativePatchManager patch = new NativePatchManager.NativePatchManagerBuilder()
                .setActivity(activity).setAdId("NativePatch1_b2").setOpenId("open_all").setParam(1).build();
        patch.setListener(this);
        patch.initAd();
        awaitSettings(patch);
        assertTrue(patch.showAd());
        shadowOf(getMainLooper()).idle();

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup container = (ViewGroup) decorView.getChildAt(decorView.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(20, params.topMargin);
        ViewGroup adView = (ViewGroup) find(container, "native_ad_frame");
        assertEquals(View.GONE, find(container, "rl_ad_container").getVisibility());
        assertEquals("模板广告", ((TextView) adView.getChildAt(adView.getChildCount() - 1)).getText().toString());
        adView.performClick();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList("ready", "click", "ready"), events);
        patch.closePatch();
        assertEquals(0, container.getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("ready", "click", "ready", "close"), events);
    }
}
