/*
 * Shows a TopOn native ad as a centred card over a dimmed overlay placed on the activity's decor
 * view. The constructor attaches a hidden mask and an ad container to the decor view. The showAd
 * method runs the pacing and daily-limit checks, counts the show and queues a delayed loadAd. The
 * load callback swaps in the new NativeAd and calls renderNativeAd, which inflates the layout,
 * shows the mask and either lets the SDK draw an express ad or fills the views through
 * bindMaterial. The ad's close button calls closeAd, which clears the container and hides the mask
 * again.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.ScreenUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TopOn原生插屏广告
 */
public class NativeBannerInterstitial extends InterstitialWrapper {
    // 日志标签
    public static final String TAG = "NativeBannerManager";

    /**
     * Created in initAd, so initAd must run before showAd, because scheduleReload posts the
     * delayed load on it; destroyAd clears everything queued on it.
     */
    public Handler handler;

    // 展示日志的判断
    public boolean showLog;

    // 初始化的毫秒值
    public long initTime;

    // 上一次展示广告的毫秒值
    public long lastShowTime;

    // Topon广告id
    public String realAdId;

    public NativeAd nativeAd;// 原生插屏对象

    public ATNative atNative; // 加载广告对象

    /**
     * Holds the inflated ad layout; it is emptied on each render and on close, so at most one ad
     * view sits in it.
     */
    public FrameLayout adContainer;
    /**
     * Full-screen overlay shown while an ad is on screen; its visibility is the only thing that
     * marks the ad as open.
     */
    public FrameLayout maskLayout;


    /**
     * Collects the constructor arguments fluently; fields that are never set keep Java defaults
     * (null, 0) and go to the five-argument constructor as they are, so a missing activity fails
     * there on getApplicationContext.
     */
    public static class NativeBannerBuilder {
        public Activity activity;      // 上下文对象
        public String openId;
        public String adId;            // 广告Id
        public int param;              // 回调中区分广告的标识值
        public int extra;

        public NativeBannerBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public NativeBannerBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public NativeBannerBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public NativeBannerBuilder setExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public NativeBannerBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativeBannerInterstitial build() {
            return new NativeBannerInterstitial(this);
        }
    }

    public NativeBannerInterstitial(NativeBannerBuilder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.extra);
    }

    // 初始化(对应参数，而非广告)
    public NativeBannerInterstitial(Activity activity, String adId, String openId, int param, int extra) {
        // Boolean.parseBoolean yields true only for the text "true" in any case, so a missing
        // SHOW_LOG entry (null) leaves the extra logging off.
        String value = AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG");
        showLog = Boolean.parseBoolean(value);
        init(activity, adId, openId, param, extra);

        // 添加遮罩层
        maskLayout = new FrameLayout(activity);
        // A clickable view consumes touches, so taps on the dimmed area never reach the activity's
        // views below while the ad is up.
        maskLayout.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskLayout.setLayoutParams(params);
        maskLayout.setBackgroundColor(Color.parseColor("#80000000")); //设置背景为半透明黑色
        maskLayout.setVisibility(View.GONE);

        // Taking the shorter side keeps the card width the same in both orientations; for a
        // 1080x2340 screen at density 3 the content width is 1080 - 60 = 1020 px.
        int[] screenSize =  ScreenUtils.getScreenSize(activity.getApplicationContext());
        int screenWidth = Math.min(screenSize[0], screenSize[1]);
        // 屏幕短边减去20dp作为内容宽度
        int contentWidth = screenWidth - DensityUtils.dp2px(activity.getApplicationContext(), 20.0f);
        LogUtils.e(TAG, "ScreenSize, width:" + screenSize[0] + ", height:" + screenSize[1]);

        LogUtils.e(TAG, "ScreenSize, 1dp=" + DensityUtils.dp2px(activity.getApplicationContext(), 1.0f));

        // 添加广告内容层
        adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        adContainer.setLayoutParams(layoutParams);

        // The mask is added before the container, so the container is drawn above it; both stay
        // attached for the life of the activity and are only hidden, never removed.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        decorView.addView(maskLayout);
        decorView.addView(adContainer);
    }


    @Override
    public void initAd() {
        handler = new Handler();
        initTime = System.currentTimeMillis();

        // mAdId packs a style prefix and the TopOn placement id, as "StyleA_abc" giving realAdId
        // "abc"; an id without an underscore is used whole, and for "a_b_c" only "b" is kept.
        String[] split = mAdId.split("_");
        realAdId = split.length >= 2 ? split[1] : mAdId;
        LogUtils.e(TAG, "initAd 传递的mAdId:" + mAdId);
    }


    @Override
    public void loadAd() {
        // mActivity is a weak reference, so the activity may already be gone when the delayed load
        // fires; the load is then skipped without a listener callback.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，无法加载原生插屏广告");
            return;
        }

        if (TextUtils.isEmpty(realAdId)) {
            LogUtils.e(TAG, "realAdId为空，无法加载原生Banner广告,请先初始化原生插屏广告");
            return;
        }

        // A new ATNative is built on each call, so every delayed load issues a fresh request.
        atNative = new ATNative(mActivity.get(), realAdId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // Each successful load renders at once, so loadAd called directly also shows the
                // ad, without any of showAd's checks.
                LogUtils.e(TAG, "onNativeAdLoaded");

                // The previous ad is released before its reference is replaced, so only the newest
                // loaded ad stays alive.
                if (nativeAd != null) {
                    nativeAd.destory();
                }

                nativeAd = atNative.getNativeAd();
                if (nativeAd == null) {
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "error:null==nativeAd,广告无法展示");
                    }
                    return;
                }

                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }

                renderNativeAd();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LogUtils.e(TAG, "onNativeAdLoadFail,error:" + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }
        });

        // The request asks for the full screen width in pixels and a wrap-content height, while
        // the card itself is the short side minus 20dp.
        int width = mActivity.get().getResources().getDisplayMetrics().widthPixels;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        HashMap<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", width);
        localParams.put("key_height", height);

        atNative.setLocalExtra(localParams);
        atNative.makeAdRequest();
    }

    /**
     * Returns true only after every check passes and a load has been queued; each rejection
     * reports onAdFailed with a reason and returns false, and a true result means the ad may still
     * fail to load later.
     */
    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告'展示失败");
            }
            return false;
        }

        int interval = mAdBean.getInterval();// 广告展示的间隔时间(秒)
        // Both values are seconds; the blank-time check uses a long product, while interval * 1000
        // is an int product.
        long blankTime = mAdBean.getBlankTime();// 初始化后的空白时间(秒)

        // 获取当前的毫秒值
        long currentTime = System.currentTimeMillis();
        // 初始化后的空白时间内不展示广告
        if (currentTime - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        // 两次展示之间的间隔限制
        if (currentTime - lastShowTime < interval * 1000) {
            // lastShowTime starts at 0, so the first call always passes this check.
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        // The time is stamped before the free, daily-limit, openId and rate checks, so a call
        // rejected by any of them still starts a new interval.
        lastShowTime = currentTime;

        // 查看广告当天的展示次数
        String currentDay = WdUtils.getCurrentDay();
        // The key embeds the current day value and mParam, as "<day>_native_interstitial_3" for
        // param 3, so each ad slot gets its own count and a new day value starts a fresh count at
        // 0.
        String key = currentDay + "_native_interstitial_" + mParam;
        // The stored value comes back as Object and is cast to int; the default 0 applies when the
        // key is not there yet.
        int number = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();// 展示次数的上限，-1为不限
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);

        // When the bean reports free, the show is refused outright, before the limit is even
        // looked at.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // 展示次数达到上限时不展示(-1为不限)
        if (number >= limit && limit != -1) {
            // A limit of 0 refuses every call, because number >= 0 always holds; -1 skips this
            // check entirely.
            LogUtils.e(TAG, "原生插屏广告展示次数超过上限", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,原生插屏广告展示次数超过上限");
            }
            return false;
        }

        // openId数据未请求到时不展示
        if (!canShow) {
            // canShow comes from the base class and gates the show until the openId data has
            // arrived.
            LogUtils.e(TAG, "'openId'数据还未请求到，'原生插屏广告'展示失败", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生插屏广告'展示失败");
            }
            return false;
        }

        // 按展示概率决定本次是否展示
        float rate = mAdBean.getShowRate();
        if (!WdUtils.rate(rate)) {
            // WdUtils.rate decides with the configured probability; a false result ends the call
            // with code 9999994 instead of the 9999992 used for the other refusals.
            LogUtils.e(TAG, "本次不展示'原生插屏广告'---展示概率:" + rate);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告'");
            }
            return false;
        }

        // The count is raised before the ad loads, so a later load failure still uses up one of
        // the day's shows.
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, (number + 1));
        LogUtils.e(TAG, "showAd方法调用成功");

        // 延迟后加载广告，加载完成后展示
        scheduleReload();
        return true;
    }

    @Override
    public void destroyAd() {
        // The native ad is released and a pending delayed load is dropped. The mask and container
        // stay attached to the decor view.
        if (nativeAd != null) {
            nativeAd.destory();
        }
        if (handler != null) {
            // Passing null removes every queued runnable and message on this handler, not just the
            // load.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each successful showAd queues exactly one load after the bean's delay in milliseconds; the
     * ad appears only when that load succeeds.
     */
    private void scheduleReload() {
        int delayTime = mAdBean.getDelayTime();// 延迟加载广告的毫秒值

        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", showLog);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载广告
                loadAd();
            }
        }, delayTime);
    }

    /**
     * Always inflates pld_topon_native_interstitial1; the style prefix read from mAdId only
     * appears in the log.
     */
    private void renderNativeAd() {
        Context context = mActivity.get().getApplicationContext();

        String nativeStyle;
        String[] split = mAdId.split("_");
        nativeStyle = split.length >= 2 ? split[0] : "NativeStyle1";

        LogUtils.e(TAG, "nativeStyle:" + nativeStyle + ",此次使用布局：pld_topon_native_interstitial1", showLog);

        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceUtils.getLayoutId(context, "pld_topon_native_interstitial1");
        View rootView = inflater.inflate(resId, null, false);
        if (rootView == null) {
            LogUtils.e(TAG, "null==rootView,布局文件不存在", showLog);
            return;
        }

        // Clearing first drops any card still on screen from an earlier ad, and the mask becomes
        // visible before the new card is attached.
        adContainer.removeAllViews();
        maskLayout.setVisibility(View.VISIBLE);
        adContainer.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only clicks reach the listener; impressions and video events are just logged.
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            // 广告曝光
            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                LogUtils.e(TAG, "onAdImpressed,广告源：" + AdNetworkNames.getName(atAdInfo.getNetworkFirmId()) + ",广告平台的广告id：" + atAdInfo.getNetworkPlacementId());
            }

            // 广告点击
            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                LogUtils.e(TAG, "onAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                LogUtils.e(TAG, "onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                LogUtils.e(TAG, "onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                LogUtils.e(TAG, "onAdVideoProgress");
            }
        });

        // The SDK close button is the only path into closeAd here; the nativeAd itself is released
        // later, by the next load or by destroyAd.
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {// 自渲染广告关闭按钮点击的回调
                LogUtils.e(TAG, "onAdCloseButtonClick");

                closeAd();
            }
        });

        ATNativeAdView nativeAdView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_frame"));
        RelativeLayout adLayout = rootView.findViewById(ResourceUtils.getViewId(context, "rl_ad_container"));

        ATNativePrepareInfo atNativePrepareInfo = null;
        // Express ads arrive already drawn by the SDK, so the self-render layout is hidden and
        // prepare gets null; self-rendered ads get an ATNativePrepareExInfo that bindMaterial
        // fills in first.
        if (nativeAd.isNativeExpress()) {
            // 模板广告只需要渲染广告容器即可
            nativeAd.renderAdContainer(nativeAdView, null);
            adLayout.setVisibility(View.GONE);
        } else {
            atNativePrepareInfo = new ATNativePrepareExInfo();
            adLayout.setVisibility(View.VISIBLE);

            bindMaterial(context, nativeAd.getAdMaterial(), rootView, atNativePrepareInfo);
            nativeAd.renderAdContainer(nativeAdView, adLayout);
        }

        nativeAd.prepare(nativeAdView, atNativePrepareInfo);
    }

    /**
     * Hides the card and mask and reports onAdClose; the nativeAd reference is kept until the next
     * load replaces it.
     */
    private void closeAd() {
        adContainer.removeAllViews();
        maskLayout.setVisibility(View.GONE);

        LogUtils.e(TAG, "close");
        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
    }

    /**
     * Each material part that is present is put into its view, registered with prepareInfo and
     * added to the click list; each absent part is hidden. The finished prepareInfo is what
     * nativeAd.prepare uses to wire clicks and tracking.
     */
    private void bindMaterial(Context context, ATNativeMaterial atNativeMaterial, View rootView, ATNativePrepareInfo prepareInfo) {

        TextView titleView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_title"));
        TextView descView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_desc"));
        TextView fromView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_from"));
        TextView ctaView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_install_btn"));
        ImageView selfAdLogoView = rootView.findViewById(ResourceUtils.getViewId(context, "native_self_adlogo"));
        ImageView closeView = rootView.findViewById(ResourceUtils.getViewId(context, "iv_close"));
        FrameLayout iconContainer = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_image"));
        FrameLayout mainMediaContainer = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_content_image_area"));
        ATNativeImageView logoView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_logo"));


        // A null argument gets a plain ATNativePrepareInfo, which then skips the creative click
        // list set at the end.
        if (prepareInfo == null) {
            prepareInfo = new ATNativePrepareInfo();
        }


        List<View> clickViewList = new ArrayList<>();

        String title = atNativeMaterial.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            prepareInfo.setTitleView(titleView);

            clickViewList.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }


        String mainText = atNativeMaterial.getDescriptionText();
        if (!TextUtils.isEmpty(mainText)) {
            descView.setText(mainText);
            prepareInfo.setDescView(descView);

            clickViewList.add(descView);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        // An SDK-supplied icon view is preferred over the icon URL; with neither, the icon slot
        // turns INVISIBLE and keeps its space, unlike the other parts, which go GONE.
        View adIconView = atNativeMaterial.getAdIconView();
        String iconImageUrl = atNativeMaterial.getIconImageUrl();

        iconContainer.removeAllViews();
        ATNativeImageView iconView = new ATNativeImageView(context);
        if (adIconView != null) {
            iconContainer.addView(adIconView);
            prepareInfo.setIconView(adIconView);

            clickViewList.add(adIconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(iconImageUrl)) {
                iconContainer.addView(iconView);
                iconView.setImage(iconImageUrl);
                prepareInfo.setIconView(iconView);

                clickViewList.add(iconView);
                iconContainer.setVisibility(View.VISIBLE);
            } else {
                iconContainer.setVisibility(View.INVISIBLE);
            }
        }

        String callToActionText = atNativeMaterial.getCallToActionText();

        if (!TextUtils.isEmpty(callToActionText)) {
            ctaView.setText(callToActionText);
            prepareInfo.setCtaView(ctaView);

            clickViewList.add(ctaView);
            ctaView.setVisibility(View.VISIBLE);
        } else {
            ctaView.setVisibility(View.GONE);

        }


        // The container is passed in so the SDK can build its media view for it; its size is
        // worked out below.
        View mediaView = atNativeMaterial.getAdMediaView(mainMediaContainer);
        int mainImageHeight = atNativeMaterial.getMainImageHeight();
        int mainImageWidth = atNativeMaterial.getMainImageWidth();

        // 可根据实际需求，调整视频大小
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For a 1280x720 main image on a 1080 px wide screen at density 3, width is 1050 and
        // height 720 * 1050 / 1280 = 590 after integer division; with an unknown size the height
        // is 1050 * 600 / 1024 = 615 and the width matches the parent.
        int width = screenWidth - DensityUtils.dp2px(context, 10);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mainImageWidth > 0 && mainImageHeight > 0) {
            int height = mainImageHeight * width / mainImageWidth;
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            // 宽高未知时按1024:600的比例计算高度
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = width * 600 / 1024;
        }

        mainMediaContainer.removeAllViews();
        if (mediaView != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // media view is first detached from wherever the SDK left it.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            layoutParams.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(layoutParams);

            // The SDK media view goes into the click list, but only the image fallback below is
            // also registered as the main image view.
            mainMediaContainer.addView(mediaView, layoutParams);
            clickViewList.add(mediaView);
            mainMediaContainer.setVisibility(View.VISIBLE);
        } else {
            String mainImageUrl = atNativeMaterial.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                ATNativeImageView mainImg = new ATNativeImageView(context);
                mainImg.setImage(atNativeMaterial.getMainImageUrl());
                mainImg.setLayoutParams(layoutParams);

                mainMediaContainer.addView(mainImg, layoutParams);
                prepareInfo.setMainImageView(mainImg);
                clickViewList.add(mainImg);
                mainMediaContainer.setVisibility(View.VISIBLE);
            } else {
                mainMediaContainer.removeAllViews();
                mainMediaContainer.setVisibility(View.GONE);
            }
        }


        String adChoiceIconUrl = atNativeMaterial.getAdChoiceIconUrl();
        Bitmap adLogo = atNativeMaterial.getAdLogo();
        // The ad-choice URL wins over the bitmap logo; only the URL route registers the logo view
        // with prepareInfo.
        if (!TextUtils.isEmpty(adChoiceIconUrl)) {
            logoView.setImage(adChoiceIconUrl);
            prepareInfo.setAdLogoView(logoView);
            logoView.setVisibility(View.VISIBLE);

        } else if (adLogo != null) {
            logoView.setImageBitmap(adLogo);
            logoView.setVisibility(View.VISIBLE);

        } else {
            logoView.setImageBitmap(null);
            logoView.setVisibility(View.GONE);
        }

        String adFrom = atNativeMaterial.getAdFrom();
        if (!TextUtils.isEmpty(adFrom)) {
            fromView.setText(adFrom);
            fromView.setVisibility(View.VISIBLE);
        } else {
            fromView.setVisibility(View.GONE);
        }

        // The source and close views are registered even when they are hidden.
        prepareInfo.setAdFromView(fromView);
        prepareInfo.setCloseView(closeView);

        prepareInfo.setClickViewList(clickViewList);
        // Only the call-to-action view goes into the creative click list, and only when the richer
        // prepare info type is in use.
        if (prepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViewList = new ArrayList<View>();
            creativeClickViewList.add(ctaView);

            ((ATNativePrepareExInfo) prepareInfo).setCreativeClickViewList(creativeClickViewList);
        }
    }

}
