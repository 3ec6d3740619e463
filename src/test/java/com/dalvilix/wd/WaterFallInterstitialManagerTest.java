/*
 * Tests the waterfall interstitial manager: the delay before a show, repeats every interval until
 * destroy, the choice between its interstitial id and its rewarded video id, and an empty ad id.
 * build makes a manager from a comma-separated id list and an openId, sets the test as its
 * listener, inits it and waits for the settings. fullScreenAd reads the latest dialog, whose
 * content is a placement text followed by a close button, so a test can see which id was shown and
 * click either view.
 */
package com.dalvilix.wd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilix.wd.topon.WaterFallInterstitialManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

public class WaterFallInterstitialManagerTest extends AdTestBase {

    private WaterFallInterstitialManager build(String adId, String openId) throws Exception {
        WaterFallInterstitialManager ad = new WaterFallInterstitialManager.Builder()
                .setActivity(activity).setAdId(adId).setOpenId(openId).setParam(1).build();
        ad.setListener(this);
        ad.initAd();
        awaitSettings(ad);
        return ad;
    }

    /** The full-screen ad's view: [placement text, close button]. */
    private static ViewGroup fullScreenAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds one layout, and that layout's children are the
        // placement text and the close button.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheInterstitialAfterTheDelayAndRepeatsUntilDestroyed() throws Exception {
        // With "b3,videob4", b3 is the interstitial id and b4 is the video id.
        WaterFallInterstitialManager ad = build("b3,videob4", "open_repeat");
        assertTrue(ad.showAd());
        // Nothing has happened at 400 ms but the ad has shown at 500 ms, so open_repeat delays the
        // show by somewhere between those two times.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList(), events);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("广告 b3", ((TextView) fullScreenAd().getChildAt(0)).getText().toString());
        // Clicking the placement text is reported as "click". Clicking the close button dismisses
        // the dialog, which is reported as "close".
        fullScreenAd().getChildAt(0).performClick();
        fullScreenAd().getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("ready", "show", "click", "close"), events);

        // 31 seconds later a second "ready" and "show" follow with no further showAd call, so the
        // repeat interval is at most 31 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Arrays.asList("ready", "show", "click", "close", "ready", "show"), events);
        ad.destroyAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        // After destroyAd, ninety seconds add no event, so the repeat cycle has stopped.
        assertEquals(6, events.size());
    }

    @Test
    public void rateZeroPicksTheRewardedVideoWhoseCloseRewards() throws Exception {
        // With a zero rate the manager picks b4, the video id, over b3.
        WaterFallInterstitialManager ad = build("b3,videob4", "open_rate0");
        assertTrue(ad.showAd());
        shadowOf(getMainLooper()).idle();
        assertTrue(ad.isAdReady);
        assertEquals("广告 b4", ((TextView) fullScreenAd().getChildAt(0)).getText().toString());
        // Only the close button is clicked, so no "click" event appears. Closing the video yields
        // "complete" before "close".
        fullScreenAd().getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("ready", "show", "complete", "close"), events);
    }

    @Test
    public void aListWithoutVideoIdAlwaysLoadsTheInterstitial() throws Exception {
        // A list with no second id leaves only the interstitial b3 to load, even at a zero rate.
        WaterFallInterstitialManager ad = build("b3", "open_rate0");
        assertTrue(ad.showAd());
        shadowOf(getMainLooper()).idle();
        assertEquals("广告 b3", ((TextView) fullScreenAd().getChildAt(0)).getText().toString());
    }

    @Test
    public void emptyAdIdFailsAtInit() throws Exception {
        // The empty id is refused inside initAd, and the awaited settings add no further event.
        build("", "open_all");
        assertEquals(Arrays.asList("mAdId为空，请填写有效的广告id"), events);
    }
}
