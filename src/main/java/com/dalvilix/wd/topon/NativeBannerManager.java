/*
 * Loads and rotates a native banner ad from the AnyThink native SDK inside a FrameLayout that the
 * constructor sizes and positions from manifest meta-data and attaches to the activity's decor
 * view. The flow runs loadAd, then the SDK load callback, then renderAdLayout, which inflates a
 * layout and either lets the SDK draw an express ad or fills self-render views through
 * fillAdViews. While rotation is enabled, refreshRunnable fires every refreshInterval seconds and
 * calls showAd. showAd applies the blank-time, interval, switch, daily-limit, canShow and
 * show-rate checks, then posts a delayed loadAd. initAd must run before loadAd and showAd, because
 * it sets realAdId, delayHandler and initTime. closeBanner and destroyAd stop the timer and drop
 * any pending delayed loads.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 原生banner广告
 */
public class NativeBannerManager extends BannerWrapper {
    public static final String TAG = "NativeBannerManager";

    //原生广告加载器
    public ATNative atNative;

    //当前拉取到的原生广告
    public NativeAd nativeAd;

    //从mAdId中解析出的真实广告id
    public String realAdId;

    //是否启用调试log(默认不开启)
    public boolean debugLog;

    //关闭广告时是否跳过停止定时任务
    public boolean skipStopOnClose = false;

    //广告容器
    public FrameLayout adContainer;

    //初始化时间，用于控制广告空白时间
    public long initTime;

    //上次广告展示时间，用于控制广告展示间隔
    public long lastShowTime;

    //延迟加载广告的Handler
    public Handler delayHandler;

    //广告尺寸
    public int widthDp = 300;//默认宽度
    public int heightDp = 60;

    //广告轮播时间配置
    public int refreshInterval;//轮播频率

    //定时任务是否已启动
    public boolean refreshScheduled = false;

    //是否启用轮播
    public boolean refreshEnabled = false;

    /**
     * Collects the constructor arguments without any checks. activity must be non-null, because
     * the constructor calls getApplicationContext on it straight away.
     */
    public static class Builder {
        public Activity activity;
        public String adId;
        public String openId;
        public int sceneId;
        public int param;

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

        public Builder setSceneId(int sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativeBannerManager build() {
            return new NativeBannerManager(this);
        }
    }

    public NativeBannerManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.sceneId);
    }

    /**
     * init must run first, because loadPosition, loadSize and loadRefreshInterval read mParam and
     * mActivity, and the container's layout params read the mPositionBean that loadPosition sets.
     * The container is attached empty and stays empty until an ad is rendered.
     */
    public NativeBannerManager(Activity activity, String adId, String openId, int param, int sceneId) {
        // parseBoolean gives true only for "true" in any case; a missing value or any other text
        // gives false.
        this.debugLog = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        init(activity, adId, openId, param, sceneId);
        loadPosition();
        loadSize();

        //初始化轮播时间
        loadRefreshInterval();

        adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params;
        // A configured width fixes the container to that many dp, while its height always wraps
        // the ad content.
        if (widthDp > 0) {
            params = new FrameLayout.LayoutParams(DensityUtils.dp2px(activity, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = mPositionBean.getGravity();
        params.topMargin = mPositionBean.getTopMargin();
        params.bottomMargin = mPositionBean.getBottomMargin();
        params.leftMargin = mPositionBean.getLeftMargin();
        params.rightMargin = mPositionBean.getRightMargin();
        // Gravity and all four margins come straight from the position bean.
        adContainer.setLayoutParams(params);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(adContainer);
    }

    /**
     * 根据param(mParam)初始化对应原生banner广告轮播时间(s)
     * AndroidManifest.xml配置项: native_banner_refresh_interval_param，未配置时默认10
     */
    private void loadRefreshInterval() {
        // For example, mParam 2 reads the key "native_banner_refresh_interval_2".
        String metaName = "native_banner_refresh_interval_" + mParam;
        LogUtils.e(TAG, "initRefreshInterval---metaName:" + metaName);

        String refreshIntervalStr = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        // A missing or empty value falls back to 10 s. A value of 0 or below leaves rotation off.
        // A non-numeric value makes parseInt throw NumberFormatException, and nothing in this
        // constructor path catches it.
        if (TextUtils.isEmpty(refreshIntervalStr)) {
            refreshInterval = 10;
        } else {
            refreshInterval = Integer.parseInt(refreshIntervalStr);
        }
        //如果时间间隔>0，则启用轮播
        if(refreshInterval > 0){
            // Only ever set to true here, so nothing in this method turns rotation back off.
            refreshEnabled = true;
        }

        LogUtils.e(TAG, "'原生Banner广告'轮播时间间隔(s): " + refreshInterval);
    }

    /**
     * 根据param(mParam)初始化对应原生banner广告尺寸(dp)
     * AndroidManifest.xml配置项: native_banner_size_param，格式为 宽*高
     */
    private void loadSize() {
        // For example, mParam 1 reads "native_banner_size_1", and a value such as "320*50" gives
        // 320 by 60... gives a width of 320 dp and a height of 50 dp.
        String metaName = "native_banner_size_" + mParam;
        LogUtils.e(TAG, "initSize---metaName:" + metaName);

        String sizeStr = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(sizeStr)) {
            LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性不能为空");
        } else {
            //获取尺寸(AndroidManifest.xml中宽高用*分隔)，至少包含宽*高
            if (!sizeStr.contains("*")) {
                LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: 宽高必须以'*'分隔");
            }else {
                // The asterisk is escaped because split takes a regex, in which a bare * is a
                // quantifier. Any parts after the second one are ignored.
                String[] sizes = sizeStr.split("\\*");
                try {
                    // The width goes into a local and heightDp is assigned before widthDp, so both
                    // keep their defaults unless both parse. For example, "320*" yields a single
                    // element and throws ArrayIndexOutOfBoundsException, and "320*abc" throws
                    // NumberFormatException.
                    int width = Integer.parseInt(sizes[0]);
                    heightDp = Integer.parseInt(sizes[1]);
                    widthDp = width;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: " + sizeStr);
                }
            }
        }
        LogUtils.e(TAG, "'原生Banner广告'(param=" + mParam + ") 尺寸(dp) width:" + widthDp + ", height:" + heightDp);
    }

    /**
     * 轮播定时任务
     */
    public Handler refreshHandler = new Handler();
    /**
     * Each tick calls showAd, which may post a delayed loadAd, and then reschedules itself.
     * showAd's result is ignored, so the timer keeps running even when a check refuses the show.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG, "mRefreshRunnable---run");
            showAd();

            // Removing any pending copy first keeps at most one tick queued when the runnable is
            // also posted from loadAd.
            refreshHandler.removeCallbacks(refreshRunnable);
            //启用轮播时，安排下一次定时任务
            if (refreshEnabled) {
                refreshHandler.postDelayed(refreshRunnable, refreshInterval * 1000);
            }
        }
    };

    @Override
    public void closeBanner() {
        //先将之前的广告和UI控件清除
        adContainer.removeAllViews();
        // When skipStopOnClose is set, the timer and pending loads survive this close, so the next
        // tick can show a new ad. Otherwise refreshScheduled is cleared, so a later loadAd
        // restarts rotation.
        if (!skipStopOnClose) {
            refreshHandler.removeCallbacks(refreshRunnable);
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }
            refreshScheduled = false;
            LogUtils.e(TAG, "closeBanner---停止定时任务");
        } else {
            skipStopOnClose = false;
        }
        if(mListener != null){
            mListener.onAdClose(mParam);
        }
    }

    @Override
    public void destroyAd() {
        // This releases the current ad, stops the rotation timer and drops a pending delayed
        // load. Afterward the flag is cleared, so a later loadAd would start the timer again.
        if (nativeAd != null) {
            nativeAd.destory();
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshScheduled = false;
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initAd() {
        // new Handler() binds to the calling thread's Looper, so initAd must run on a thread that
        // has one, such as the main thread.
        delayHandler = new Handler();//初始化延时加载Handler
        initTime = System.currentTimeMillis();//初始化空白时间
        // An id "A_B" gives realAdId "B", and renderAdLayout reads "A" from the same split. An id
        // without an underscore is used whole, and with more than two parts only the second one is
        // used.
        String[] split = mAdId.split("_");
        if (split.length >= 2) {
            realAdId = split[1];
        } else {
            realAdId = mAdId;
        }
        LogUtils.e(TAG, "initAd 传递的mAdId:" + mAdId);
    }

    @Override
    public void loadAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，无法加载原生Banner广告");
            return;
        }
        if (TextUtils.isEmpty(realAdId)) {
            LogUtils.e(TAG, "realAdId为空，无法加载原生Banner广告,请先初始化原生banner广告");
            return;
        }

        //申请广告
        atNative = new ATNative(mActivity.get(), realAdId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // A failed load leaves the timer running, so the next tick tries again through
                // showAd.
                LogUtils.e(TAG, "onNativeAdLoadFail,error:" + adError.getFullErrorInfo());
                if(mListener != null){
                    mListener.onAdFailed(mParam,"errorCode:" + adError.getCode()+",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onNativeAdLoaded() {
                LogUtils.e(TAG, "onNativeAdLoaded");
                // The previous ad is released before it is replaced, so only one ad is held at a
                // time.
                if (nativeAd != null) {
                    nativeAd.destory();
                }
                nativeAd = atNative.getNativeAd();
                // getNativeAd can return nothing even after a load callback; in that case it is
                // reported as a failure and nothing is rendered.
                if (nativeAd == null) {
                    if(mListener != null){
                        mListener.onAdFailed(mParam,"error:null==nativeAd,广告无法展示");
                    }
                    return;
                }

                if(mListener != null){
                    mListener.onAdReady(mParam);
                }

                //拉取成功后，自动渲染
                renderAdLayout();
            }
        });
        int width = 0;
        int height = 0;
        // A width of 0 or less requests the full screen width in pixels with a WRAP_CONTENT
        // height. Otherwise both dp values go through DensityUtils.dp2px.
        if (widthDp <= 0) {
            width = mActivity.get().getResources().getDisplayMetrics().widthPixels;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = DensityUtils.dp2px(mActivity.get().getApplicationContext(), widthDp);
            height = DensityUtils.dp2px(mActivity.get().getApplicationContext(), heightDp);
        }

        // The pixel size goes to the SDK as local extras under "key_width" and "key_height" before
        // the request is made.
        HashMap<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        atNative.setLocalExtra(localMap);
        atNative.makeAdRequest();

        //定时任务未启动时，启用轮播则启动定时任务
        if (!refreshScheduled) {
            refreshHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                refreshHandler.postDelayed(refreshRunnable, refreshInterval * 1000);
                refreshScheduled = true;
            }
            LogUtils.e(TAG, "loadAd---启动定时任务");
        }
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生Banner广告'展示失败");
            if(mListener != null){
                mListener.onAdFailed(mParam,"9999992,activity对象为空，'原生Banner广告'展示失败");
            }
            return false;
        }

        //间隔时间
        int interval = mAdBean.getInterval();
        //空白时间
        long blankTime = mAdBean.getBlankTime();
        long currentTime = System.currentTimeMillis();
        //空白时间内不允许展示广告
        if (currentTime - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", debugLog);
            if(mListener != null){
                mListener.onAdFailed(mParam,"9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        //间隔时间不够时,过于频繁不允许调用
        if (currentTime - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", debugLog);
            if(mListener != null){
                mListener.onAdFailed(mParam,"间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        //记录最后一次展示时间
        lastShowTime = currentTime;

        //展示次数
        String dayKey = WdUtils.getCurrentDay() + "_native_banner_" + mParam;
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", dayKey, 0);
        //展示次数上限
        int limit = mAdBean.getShowLimit();

        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);


        //广告未打开时不展示
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开", debugLog);
            if(mListener != null){
                mListener.onAdFailed(mParam,"9999992,请检查广告是否打开");
            }
            return false;
        }

        //广告当天展示次数超过上限
        if (showCount >= limit && limit != -1) {
            LogUtils.e(TAG, "原生Banner广告展示次数超过上限", debugLog);
            if(mListener != null){
                mListener.onAdFailed(mParam,"9999992,原生Banner广告展示次数超过上限");
            }
            return false;
        }

        //'openId'数据未请求,广告不展示
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'原生Banner广告'展示失败", debugLog);
            if(mListener != null){
                mListener.onAdFailed(mParam,"9999992,'openId'数据还未请求到，'原生Banner广告'展示失败");
            }
            return false;
        }

        //是否需要按概率展示
        float showRate = mAdBean.getShowRate();
        // When WdUtils.rate returns false for the configured rate, this call is skipped and
        // reported with its own error text.
        if (!WdUtils.rate(showRate)) {
            LogUtils.e(TAG, "本次不展示'原生banner'---展示概率:" + showRate);
            if(mListener != null){
                mListener.onAdFailed(mParam,"9999994,本次不展示'原生banner'");
            }
            return false;
        }

        //更新展示次数
        SharedPrefsUtils.put(mActivity.get(), "wd_share", dayKey, showCount + 1);
        LogUtils.e(TAG, "showAd方法调用成功");

        //执行延迟加载
        scheduleDelayedLoad();
        return true;
    }

    /**
     * 延时加载广告
     */
    private void scheduleDelayedLoad() {
        // postDelayed takes milliseconds, so delayTime is in ms. delayHandler comes from initAd,
        // and closeBanner and destroyAd remove these posts with removeCallbacksAndMessages(null).
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", debugLog);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }

    /**
     * 渲染广告样式
     */
    private void renderAdLayout() {
        Context context = mActivity.get().getApplicationContext();

        // nativeBanner is only logged; the layout name below is the same for every id.
        String[] split = mAdId.split("_");
        String nativeBanner = "";
        if (split.length >= 2) {
            nativeBanner = split[0];
        } else {
            nativeBanner = "NativeBanner1";
        }

        String layoutName = "pld_topon_native_banner1";

        LogUtils.e(TAG, "nativeBanner:" + nativeBanner + ",此次使用布局：" + layoutName, debugLog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is looked up by name at runtime, and a null root stops rendering and leaves
        // the old ad views in place.
        int layoutId = ResourceUtils.getLayoutId(context, layoutName);
        View rootView = inflater.inflate(layoutId, null, false);
        if (rootView == null) {
            LogUtils.e(TAG, "null==rootView,布局文件不存在", debugLog);
            return;
        }

        //先将之前的广告UI控件清除
        adContainer.removeAllViews();
        adContainer.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //准备原生广告的事件监听
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdImpressed,广告源：" + AdNetworkNames.getName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdClicked");
                if(mListener != null){
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                LogUtils.e(TAG, "onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                LogUtils.e(TAG, "onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                LogUtils.e(TAG, "onAdVideoProgress");
            }
        });

        //准备广告不喜欢事件的回调
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdCloseButtonClick");
                // Only the ad view is detached here. Unlike closeBanner, the timer keeps running,
                // so a later tick can render a new ad into the container.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if(mListener != null){
                    mListener.onAdClose(mParam);
                }
            }
        });

        //准备布局的渲染
        ATNativeAdView adView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_frame"));
        RelativeLayout adLayout = rootView.findViewById(ResourceUtils.getViewId(context, "rl_ad_container"));
        ATNativePrepareInfo atNativePrepareInfo = null;

        // Express ads are drawn by the SDK, so the self-render container is hidden and prepare
        // gets a null info. Other ads get an ATNativePrepareExInfo that fillAdViews fills.
        if (nativeAd.isNativeExpress()) {
            nativeAd.renderAdContainer(adView, null);
            adLayout.setVisibility(View.GONE);
        } else {
            atNativePrepareInfo = new ATNativePrepareExInfo();
            adLayout.setVisibility(View.VISIBLE);

            //将广告素材填充到自渲染控件中
            fillAdViews(context, nativeAd.getAdMaterial(), rootView, atNativePrepareInfo);
            nativeAd.renderAdContainer(adView, adLayout);
        }
        nativeAd.prepare(adView, atNativePrepareInfo);
    }

    /**
     * 根据param(mParam)初始化对应位置
     * AndroidManifest.xml配置项: native_banner_position_param
     */
    private void loadPosition() {
        // For example, mParam 1 reads the position from "native_banner_position_1". The
        // constructor relies on the result being non-null.
        mPositionBean = initPosition(mActivity.get(), "native_banner_position_" + mParam);
        LogUtils.e(TAG, "'原生Banner广告'(param=" + mParam + ") 位置:" + mPositionBean.toString());
    }

    /**
     * 将SDK拉取的广告物料填写到对应的UI当中,并登记到atNativePrepareInfo
     */
    private void fillAdViews(Context context, ATNativeMaterial adMaterial, View rootView, ATNativePrepareInfo atNativePrepareInfo) {
        // Every view is found by resource name, so the layout must provide every id used below.
        TextView titleView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_title"));
        TextView descView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_desc"));
        TextView fromView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_from"));
        TextView ctaView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_install_btn"));
        //自渲染部分
        ImageView selfAdLogoView = rootView.findViewById(ResourceUtils.getViewId(context, "native_self_adlogo"));

        ImageView closeView = rootView.findViewById(ResourceUtils.getViewId(context, "iv_close"));

        FrameLayout iconContainer = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_image"));
        FrameLayout mainMediaContainer = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_content_image_area"));

        ATNativeImageView adLogoView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_logo"));

        // renderAdLayout always passes an ATNativePrepareExInfo, so with that caller this branch
        // does not run.
        if (atNativePrepareInfo == null) {
            atNativePrepareInfo = new ATNativePrepareInfo();
        }

        // Only elements that are actually shown are added as click areas.
        ArrayList<View> clickViews = new ArrayList<>();
        String title = adMaterial.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            atNativePrepareInfo.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String descriptionText = adMaterial.getDescriptionText();
        if (!TextUtils.isEmpty(descriptionText)) {
            descView.setText(descriptionText);
            atNativePrepareInfo.setDescView(descView);
            clickViews.add(descView);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        View adIconView = adMaterial.getAdIconView();
        String iconImageUrl = adMaterial.getIconImageUrl();

        // Clearing first stops icons from piling up across renders. iconView is created even when
        // it ends up unused.
        iconContainer.removeAllViews();
        ATNativeImageView iconView = new ATNativeImageView(context);
        // An SDK-supplied icon view wins over an icon URL. With neither one, INVISIBLE keeps the
        // icon's space in the layout, unlike the GONE used for text views.
        if (adIconView != null) {
            //Ad material provides icon view
            iconContainer.addView(adIconView);
            atNativePrepareInfo.setIconView(adIconView);
            clickViews.add(adIconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconImageUrl)) {
            //Ad material provides url
            iconContainer.addView(iconView);
            iconView.setImage(iconImageUrl);
            atNativePrepareInfo.setIconView(iconView);
            clickViews.add(iconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else {
            iconContainer.setVisibility(View.INVISIBLE);
        }

        String callToActionText = adMaterial.getCallToActionText();
        if (!TextUtils.isEmpty(callToActionText)) {
            ctaView.setText(callToActionText);
            atNativePrepareInfo.setCtaView(ctaView);
            clickViews.add(ctaView);
            ctaView.setVisibility(View.VISIBLE);
        } else {
            ctaView.setVisibility(View.GONE);
        }

        View mediaView = adMaterial.getAdMediaView(mainMediaContainer);

        int mainImageHeight = adMaterial.getMainImageHeight();
        int mainImageWidth = adMaterial.getMainImageWidth();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The target width is the screen width minus 10 dp.
        int expectImgWidth = screenWidth - DensityUtils.dp2px(context, 10.0F);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (mainImageWidth > 0 && mainImageHeight > 0) {
            // This keeps the image's aspect ratio, multiplying before dividing so the integer
            // division happens only once. For example, a 1200x628 image with a target width of
            // 1050 px gives 628*1050/1200 = 549.
            int expectImgHeight = mainImageHeight * expectImgWidth / mainImageWidth;

            layoutParams.width = expectImgWidth;
            layoutParams.height = expectImgHeight;
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // Without size data a 1024:600 ratio is assumed, so a width of 1050 gives
            // 1050*600/1024 = 615.
            layoutParams.height = expectImgWidth * 600 / 1024;
        }

        mainMediaContainer.removeAllViews();

        //Try to get ad media view
        if (mediaView != null) {
            // A view can have only one parent, so the SDK's media view is detached before it is
            // added here.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            layoutParams.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(layoutParams);
            mainMediaContainer.addView(mediaView, layoutParams);
            // The media view becomes a click area but is not registered as the main image; only
            // the URL image below is.
            clickViews.add(mediaView);
            mainMediaContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(adMaterial.getMainImageUrl())) {
            //Ad material provides url
            ATNativeImageView imageView = new ATNativeImageView(context);
            imageView.setImage(adMaterial.getMainImageUrl());
            imageView.setLayoutParams(layoutParams);
            mainMediaContainer.addView(imageView, layoutParams);

            atNativePrepareInfo.setMainImageView(imageView);
            clickViews.add(imageView);
            mainMediaContainer.setVisibility(View.VISIBLE);
        } else {
            mainMediaContainer.removeAllViews();
            mainMediaContainer.setVisibility(View.GONE);
        }


        //Ad logo view
        String adChoiceIconUrl = adMaterial.getAdChoiceIconUrl();
        Bitmap adLogo = adMaterial.getAdLogo();
        // The ad-choice URL takes priority over the logo bitmap, and only the URL case registers
        // the logo view with the prepare info.
        if (!TextUtils.isEmpty(adChoiceIconUrl)){
            adLogoView.setImage(adChoiceIconUrl);
            atNativePrepareInfo.setAdLogoView(adLogoView);
            adLogoView.setVisibility(View.VISIBLE);
        } else if (adLogo != null){
            adLogoView.setImageBitmap(adLogo);
            adLogoView.setVisibility(View.VISIBLE);
        } else {
            adLogoView.setImageBitmap(null);
            adLogoView.setVisibility(View.GONE);
        }

        String adFrom = adMaterial.getAdFrom();
        if (!TextUtils.isEmpty(adFrom)) {
            fromView.setText(adFrom);
            fromView.setVisibility(View.VISIBLE);
        } else {
            fromView.setVisibility(View.GONE);
        }

        //from
        atNativePrepareInfo.setAdFromView(fromView);

        //Close ad ui
        atNativePrepareInfo.setCloseView(closeView);

        //设置点击区域
        atNativePrepareInfo.setClickViewList(clickViews);
        // Only the call-to-action view is registered as a creative click area, and only for the
        // ATNativePrepareExInfo that renderAdLayout supplies.
        if (atNativePrepareInfo instanceof ATNativePrepareExInfo) {
            ArrayList<View> creativeClickViews = new ArrayList<>();
            creativeClickViews.add(ctaView);
            ((ATNativePrepareExInfo) atNativePrepareInfo).setCreativeClickViewList(creativeClickViews);
        }
    }
}
