/*
 * Shows an interstitial or a rewarded video ad, chosen from a comma-separated id list, after
 * checking a daily show limit, a blank time after init and a configured delay. initAd must run
 * first to split mAdId into adIds. showAd then runs its checks, raises a per-day counter in shared
 * preferences and posts loadAd on delayHandler. loadAd builds the chosen ad, and its load callback
 * shows the ad at once. When the configured interval is above zero, showAd also arms
 * refreshRunnable, which calls showAd again every interval seconds. destroyAd drops queued loads
 * and stops that timer.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WWaterFallListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.WaterFallAdWrapper;

import java.util.Arrays;

/**
 * Reads and writes state inherited from WaterFallAdWrapper (mActivity, mAdId, mAdBean, mListener,
 * mParam, canShow, isAdReady), so those fields are shared with the base class.
 */
public class WaterFallInterstitialManager extends WaterFallAdWrapper {

    public static final String TAG = "IntelWaterFallInterstitialManager";
    /**
     * Filled only by initAd; loadAd returns without loading while this is null or empty.
     */
    public String[] adIds;
    /**
     * Keeps its "video" prefix; if several entries start with "video", the last one wins.
     */
    public String videoAdId;
    /**
     * The last entry without the "video" prefix, used unchanged as the interstitial id.
     */
    public String interstitialAdId;
    /**
     * Stays 0 until initAd runs, so before that the blank-time check in showAd always passes.
     */
    public long initTime;
    /**
     * Runs the delayed loadAd posts; destroyAd clears it and sets it to null, and scheduleLoadAd
     * creates it again if needed.
     */
    public Handler delayHandler;
    public ATInterstitial interstitialAd;
    public ATRewardVideoAd rewardVideoAd;
    /**
     * In seconds; showAd overwrites it from mAdBean before it arms the timer, so 30 only holds
     * until the first showAd that gets past its first two checks.
     */
    public int interval = 30;
    /**
     * Stops startTimer from posting again while a refresh is pending, including when
     * refreshRunnable itself calls showAd; only destroyAd resets it.
     */
    public boolean timerStarted = false;
    /**
     * Set to true in showAd when the interval is positive; no code in this class sets it back to
     * false.
     */
    public boolean intervalEnabled = false;
    /**
     * Boolean.parseBoolean gives false for a missing meta-data value or any text other than "true"
     * in any case.
     */
    public boolean logEnabled;

    /**
     * Unset int fields stay 0 and references stay null; building with no activity throws
     * NullPointerException in the constructor at getApplicationContext().
     */
    public static class Builder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int position;


        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public WaterFallInterstitialManager build() {
            return new WaterFallInterstitialManager(this);
        }

    }

    public WaterFallInterstitialManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.position);
    }

    //定时刷新广告
    public Handler refreshHandler = new Handler();
    /**
     * Each run calls showAd, which repeats every check and may schedule one more load, then
     * reposts itself; with interval 30 the next run is posted 30000 ms later. removeCallbacks
     * keeps at most one copy pending.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG, "mRefreshRunnable---run");
            showAd();
            refreshHandler.removeCallbacks(refreshRunnable);
            if (intervalEnabled) {
                // Uses the interval last read in showAd; if showAd returned early on a missing
                // activity or canShow, the old value is used.
                refreshHandler.postDelayed(refreshRunnable, interval * 1000);
            }
        }
    };

    public WaterFallInterstitialManager(Activity activity, String adId, String openId, int param, int position) {
        // Read before init, so logEnabled is set before any later logging.
        logEnabled = Boolean.parseBoolean(
                AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG")
        );
        init(activity, adId, openId, param, position);
    }

    @Override
    public void closeWaterFallAd() {

    }

    @Override
    public void destroyAd() {
        // The ad is marked not ready before the pending work is cancelled.
        isAdReady = false;
        if (null != delayHandler) {
            // A null token removes every queued loadAd runnable, so no scheduled load runs after
            // destroy.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            // Reset so a later showAd with a positive interval can start the timer again.
            timerStarted = false;
        }
    }


    @Override
    public void initAd() {
        if (null == mActivity.get()) {
            LogUtils.e(TAG, "activity对象为空，'插屏广告'初始化失败");
            return;
        }

        if (TextUtils.isEmpty(mAdId)) {
            LogUtils.e(TAG, "mAdId为空，请填写有效的广告id");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "mAdId为空，请填写有效的广告id");
            }
            return;
        }
        delayHandler = new Handler();
        initTime = System.currentTimeMillis();
        //获取广告id列表
        if (!TextUtils.isEmpty(mAdId)) {
            // Entries are not trimmed. For example "a1,videob2" gives interstitialAdId "a1" and
            // videoAdId "videob2", but "a1, videob2" has " videob2", which does not start with
            // "video" and becomes the interstitial id.
            adIds = mAdId.split(",");
            for (String adId : adIds) {
                if (adId.startsWith("video")) {
                    videoAdId = adId;
                } else {
                    interstitialAdId = adId;
                }
            }
            LogUtils.e(TAG, "initAd 传递的mAdId:" + mAdId, logEnabled);
            LogUtils.e(TAG, "initAd 实际的AdId:" + Arrays.toString(adIds), logEnabled);
        }
    }

    @Override
    public void loadAd() {
        if (null == adIds || adIds.length == 0) {
            LogUtils.e(TAG, "null==adIds || adIds.length==0,无法加载广告");
            return;
        }
        // True picks the interstitial and false the rewarded video, based on the configured show
        // rate. A list without a "video" entry always picks the interstitial, and one with only
        // "video" entries the rewarded video.
        boolean isInterstitial = videoAdId == null || (interstitialAdId != null && WdUtils.rate(mAdBean.getShowRate()));
        LogUtils.e(TAG, "isInterstitial:" + isInterstitial, logEnabled);
        if (isInterstitial) {
            loadInterstitial();
        } else {
            loadRewardVideo();
        }
        // Loading is asynchronous, so this runs before any callback; only the rewarded video load
        // callback later sets it to true.
        isAdReady = false;
    }

    /**
     * Returns true when a load has been scheduled, not when an ad has appeared; the actual show
     * happens in the load callbacks after delayTime.
     */
    @Override
    public boolean showAd() {
        if (null == mActivity.get()) {
            LogUtils.e(TAG, "activity对象为空，'智能插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'智能插屏广告'展示失败");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'智能插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'智能插屏广告'展示失败");
            }
            return false;
        }
        //设置'刷新'广告的间隔时间，默认30秒
        interval = mAdBean.getInterval();
        long now = System.currentTimeMillis();

        // The timer is armed before the blank-time check, so a call refused during blank time
        // still makes refreshRunnable retry later.
        if (interval > 0) {
            intervalEnabled = true;
            startTimer();
        }
        //是否超过了空白时间
        long blankTime = mAdBean.getBlankTime();
        // For example, with blankTime 10 and showAd called 4 s after initAd, 4000 < 10000 and the
        // call is refused.
        if (now - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", logEnabled);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        // The key joins the current day with mParam, so each placement keeps its own count and a
        // new day value starts a fresh count at 0.
        String key = WdUtils.getCurrentDay() + "_waterfall_interstitial_" + mParam;
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            }
            return false;
        }
        // A limit of -1 turns the cap off. With limit 3, a stored count of 3 is refused, while a
        // count of 2 is stored as 3 and the load goes ahead.
        if (showCount >= limit && limit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'智能插屏广告'展示失败---已展示次数:" + showCount, logEnabled);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'智能插屏广告'展示失败");
            }
            return false;
        }

        // The count goes up before the ad loads, so a load or play failure still uses up one of
        // the day's shows.
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, showCount + 1);

        LogUtils.e(TAG, "showAd方法调用成功");
        //延迟加载广告，加载完成后自动展示
        scheduleLoadAd();
        return true;
    }

    /**
     * delayTime is in milliseconds. Each call posts a new runnable without removing earlier ones,
     * so several showAd calls within the delay queue several loads.
     */
    private void scheduleLoadAd() {
        final int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", logEnabled);
        if (delayHandler == null) {
            delayHandler = new Handler();
        }
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }


    private void startTimer() {
        // Both flags must agree: the interval has been enabled by showAd, and no refresh is
        // already pending.
        if (intervalEnabled && !timerStarted) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, interval * 1000);
            timerStarted = true;
            LogUtils.e(TAG, "loadAd---启动定时任务");
        }
    }

    private void loadInterstitial() {
        LogUtils.e(TAG, "开始加载普通插屏", logEnabled);
        LogUtils.e(TAG, "AdId:" + interstitialAdId, logEnabled);
        // A new ad object replaces the field on every load, so callbacks from an older object can
        // still arrive while the field points to the newer one.
        interstitialAd = new ATInterstitial(mActivity.get(), interstitialAdId);

        interstitialAd.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                LogUtils.e(TAG, "onInterstitialAdLoadFail, error:" + adError.getFullErrorInfo());
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onInterstitialAdLoaded() {
                LogUtils.e(TAG, "onInterstitialAdLoaded");
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                // Showing straight from the load callback means every successful load becomes a
                // display, with no separate show step.
                interstitialAd.show(mActivity.get());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                LogUtils.e(TAG, "onInterstitialAdVideoError,error:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdVideoStart,广告源：" + AdNetworkNames.getName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
            }
        });

        // The listener is set before load starts, so the load callbacks have a listener to reach.
        interstitialAd.load();

    }

    private void loadRewardVideo() {
        LogUtils.e(TAG, "开始加载激励视频", logEnabled);
        LogUtils.e(TAG, "AdId:" + videoAdId, logEnabled);

        // Strips the 5-character "video" prefix that initAd() used to route the id. For example,
        // "videob" becomes "b". loadAd() only comes here when the list holds a "video" entry.
        String rewardAdId = videoAdId.substring(5);

        LogUtils.e(TAG, "rewardAdId:" + rewardAdId, logEnabled);

        // Like the interstitial, a new rewarded ad object replaces the field on every load.
        rewardVideoAd = new ATRewardVideoAd(mActivity.get(), rewardAdId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                LogUtils.e(TAG, "onRewardedVideoAdLoaded");
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                // The only place in this class that sets isAdReady to true.
                isAdReady = true;
                rewardVideoAd.show(mActivity.get());

            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                LogUtils.e(TAG, "onRewardedVideoAdFailed,error:" + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdPlayStart,广告源：" + AdNetworkNames.getName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdPlayFailed,error:" + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdClosed");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdPlayClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                LogUtils.e(TAG, "onReward");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }
        });

        rewardVideoAd.load();

    }
}
