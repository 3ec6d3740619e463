/*
 * Checks when showAd on each of the four ad managers is refused, and which openId settings cause
 * it: settings not yet received, ads switched off, blank time, too short an interval, a zero rate
 * and a daily limit. It also checks that a destroy drops a pending load and that a load failure
 * reaches the listener. build makes an interstitial, banner, patch and waterfall manager on one
 * openId and placement, sets the test as their listener and inits them. show then waits for the
 * settings, clears the recorded events and calls showAd on each manager in that fixed order. The
 * expected lists follow that array order.
 */
package com.dalvilix.wd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.dalvilix.wd.topon.NativeBannerInterstitial;
import com.dalvilix.wd.topon.NativeBannerManager;
import com.dalvilix.wd.topon.NativePatchManager;
import com.dalvilix.wd.topon.WaterFallInterstitialManager;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.AdWrapper;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The gates behind every showAd(), on all four managers: interstitial, banner, patch, waterfall.
 */
public class ShowGatesTest extends AdTestBase {

    /**
     * The placement goes into every ad id. For "b1" the ids are "NativeStyle1_b1",
     * "NativeBanner1_b1" and "NativePatch1_b1", and the waterfall gets the pair "b1,videob1".
     */
    private AdWrapper<?>[] build(String openId, String placement) {
        NativeBannerInterstitial interstitial = new NativeBannerInterstitial.NativeBannerBuilder()
                .setActivity(activity).setAdId("NativeStyle1_" + placement).setOpenId(openId).setParam(1).build();
        interstitial.setListener(this);
        NativeBannerManager banner = new NativeBannerManager.Builder()
                .setActivity(activity).setAdId("NativeBanner1_" + placement).setOpenId(openId).setParam(1).build();
        banner.setListener(this);
        NativePatchManager patch = new NativePatchManager.NativePatchManagerBuilder()
                .setActivity(activity).setAdId("NativePatch1_" + placement).setOpenId(openId).setParam(1).build();
        patch.setListener(this);
        WaterFallInterstitialManager waterFall = new WaterFallInterstitialManager.Builder()
                .setActivity(activity).setAdId(placement + ",video" + placement).setOpenId(openId).setParam(1).build();
        waterFall.setListener(this);
        // This order (interstitial, banner, patch, waterfall) is the order the expected event
        // lists are written in.
        AdWrapper<?>[] ads = {interstitial, banner, patch, waterFall};
        for (AdWrapper<?> ad : ads) {
            ad.initAd();
        }
        return ads;
    }

    private List<String> show(String openId, int times) throws Exception {
        AdWrapper<?>[] ads = build(openId, "b1");
        awaitSettings(ads);
        // Events recorded while the settings load are cleared, so the result holds only what the
        // showAd calls caused.
        events.clear();
        // Each round calls every manager once, so times = 2 makes eight showAd calls.
        for (int i = 0; i < times; i++) {
            for (AdWrapper<?> ad : ads) {
                ad.showAd();
            }
        }
        // This is the shared events list itself, not a copy, so the next show() call clears the
        // list that an earlier call returned.
        return events;
    }

    @Test
    public void refusedUntilTheOpenIdSettingsArrive() throws Exception {
        // No openId-specific settings are awaited here, so each manager is still without settings
        // when shown.
        AdWrapper<?>[] ads = build("open_unknown", "b1");
        ads[0].showAd();
        // The sleep and the idle give any settings answer time to arrive and be handled before the
        // second round of calls.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        for (AdWrapper<?> ad : ads) {
            ad.showAd();
        }
        // The interstitial refusal appears twice, once from the call before the wait and once from
        // the loop. An openId that the settings data lacks stays refused even after the wait.
        assertEquals(Arrays.asList("9999992,'openId'数据还未请求到，'原生插屏广告'展示失败",
                "9999992,'openId'数据还未请求到，'原生插屏广告'展示失败",
                "9999992,'openId'数据还未请求到，'原生Banner广告'展示失败",
                "9999992,'openId'数据还未请求到，'原生贴片广告'展示失败",
                "9999992,'openId'数据还未请求到，'智能插屏广告'展示失败"), events);
    }

    @Test
    public void theSettingsRefuseShows() throws Exception {
        // With open_free, the three native managers report ads switched off, while the waterfall
        // reports an openId that is not configured.
        assertEquals(Arrays.asList("9999992,请检查广告是否打开", "9999992,请检查广告是否打开",
                "9999992,请检查广告是否打开", "9999992,请检查'openId'是否正确配置"), show("open_free", 1));
        assertEquals(Collections.nCopies(4, "9999992,空白时间内不允许展示广告"), show("open_blank", 1));
        // Two rounds give only three events. The first round adds none, the second gives the three
        // native managers' interval refusal, and the waterfall adds nothing.
        assertEquals(Collections.nCopies(3, "间隔时间不够100秒，调用过于频繁，此次不调用"), show("open_interval", 2));
        // With a zero rate the three native managers skip with code 9999994. The waterfall adds no
        // event, since with rate 0 it loads its rewarded video instead.
        assertEquals(Arrays.asList("9999994,本次不展示'原生插屏广告'", "9999994,本次不展示'原生banner'",
                "9999994,本次不展示'原生贴片广告'"), show("open_rate0", 1));
    }

    @Test
    public void theDailyLimitCountsShowsPerDay() throws Exception {
        // Each daily count is kept under a key made of the day string plus this suffix.
        String[] keys = {"_native_interstitial_1", "_native_banner_1", "_native_patch_1", "_waterfall_interstitial_1"};
        SharedPreferences prefs = activity.getSharedPreferences("wd_share", 0);
        for (String key : keys) {
            // A count of 5 is seeded under a past day's key. Since today's count ends at 1, that
            // stale count never counts toward today.
            prefs.edit().putInt("2000-01-01" + key, 5).apply();
        }
        // The first round shows and records one show each; in the second round every manager is
        // refused, so the open_limit limit is reached at one show.
        assertEquals(Arrays.asList("9999992,原生插屏广告展示次数超过上限", "9999992,原生Banner广告展示次数超过上限",
                "9999992,原生贴片广告展示次数超过上限", "9999993,展示次数已达上限，'智能插屏广告'展示失败"),
                show("open_limit", 2));
        for (String key : keys) {
            // Today's count is 1 after two rounds, so the refused second round did not increment
            // it.
            assertEquals(1, prefs.getInt(WdUtils.getCurrentDay() + key, 0));
        }
    }

    @Test
    public void destroyDropsAPendingLoad() throws Exception {
        AdWrapper<?>[] ads = build("open_repeat", "b1");
        awaitSettings(ads);
        for (AdWrapper<?> ad : ads) {
            ad.showAd();
            // Destroying right after showAd leaves any load or delayed show still pending.
            ad.destroyAd();
        }
        // Ninety seconds covers both the show delay and the roughly 30-second repeat seen in the
        // waterfall test. An empty list means no pending callback reached the listener after
        // destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void aLoadFailureReachesTheListener() throws Exception {
        // The expected events all read "placement:b9", so every manager requests plain "b9". For
        // example, "NativeStyle1_b9" asks for "b9", and "b9,videob9" asks for its first id, "b9".
        AdWrapper<?>[] ads = build("open_all", "b9");
        awaitSettings(ads);
        for (AdWrapper<?> ad : ads) {
            ad.showAd();
        }
        // The load answer is posted to the main looper, so nothing is reported until the looper is
        // idled.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.nCopies(4, "errorCode:4001,errorMsg:no fill, placement:b9"), events);
    }
}
