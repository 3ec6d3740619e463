/*
 * Shows a native ad in a FrameLayout laid over the activity's decor view, with size, position and
 * rotation interval read from manifest meta-data keyed by mParam. The constructor reads that
 * configuration and attaches the container; initAd then sets realAdId, startTimeMillis and
 * delayHandler, which loadAd, showAd and scheduleLoadAd read. loadAd builds one ATNative, passes
 * pixel sizes as local extras and requests an ad; when it loads, renderAd fills the container,
 * either as an express ad or by binding material views. showAd gates each display on blank time,
 * interval, the free flag, a daily count in shared preferences, canShow and a show rate, and on
 * success schedules loadAd after a delay. refreshRunnable calls showAd over and over, while
 * closePatch and destroyAd release the ad and cancel pending callbacks.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.PatchWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 原生广告管理类
 */
public class NativePatchManager extends PatchWrapper {
    private static final String TAG = "NativePatchManager";// 该类的日志标识

    /**
     * Created in initAd and used by scheduleLoadAd to post delayed loadAd calls; it stays null
     * until initAd runs, which is why closePatch and destroyAd check it.
     */
    private Handler delayHandler; // 延迟handler
    /**
     * The one live ad: onNativeAdLoaded destroys the previous one before taking the new one, and
     * closePatch and destroyAd destroy it and set it to null.
     */
    private NativeAd nativeAd;// 原生广告对象
    private FrameLayout container;// 广告容器

    /**
     * Both values are in dp and keep these defaults unless initAdSize parses a "W*H" value; a
     * width of 0 or less makes the container wrap its content and makes loadAd request the full
     * screen width.
     */
    private int adWidth = 300;// 广告宽度
    private int adHeight = 60;// 高度

    /**
     * Set in initAd; showAd measures the blank time from this moment.
     */
    private long startTimeMillis;// 启动时间

    private ATNative atNative;
    /**
     * Taken in initAd from mAdId: with "NativeBanner1_abc" it is "abc", and with no underscore it
     * is the whole mAdId.
     */
    private String realAdId;
    /**
     * Starts at 0, so the interval check in showAd never blocks the first call.
     */
    private long lastShowTimeMillis;

    /**
     * In seconds; it is multiplied by 1000 when posted, so 10 gives a 10000 ms delay.
     */
    private int refreshIntervalSeconds;// 广告轮播时间间隔
    private boolean debugLog;
    /**
     * When true, the next closePatch leaves the refresh timer and delayed loads running and then
     * sets this back to false.
     */
    private boolean ignoreNextClose = false; // 标志位：是否忽略接下来的 closePatch()

    /**
     * Stops loadAd from posting refreshRunnable again on every load; closePatch and destroyAd
     * clear it so the next loadAd starts the timer again.
     */
    private boolean timerRunning = false; // 是否已经启动过定时任务
    private boolean refreshEnabled = false;// 是否开启定时任务

    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the manager,
     * so construction must happen on a thread that has one, such as the main thread.
     */
    private Handler mainHandler = new Handler(); // 定时任务的 Handler
    /**
     * Each run calls showAd, which loads a new ad after a delay only if every check passes. It
     * then removes any queued copy of itself and posts itself again while refreshEnabled is true,
     * so the rotation goes on whether or not showAd succeeded.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG, "mRefreshRunnable---run");
            showAd();
            // 先移除旧的任务
            mainHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                // 重新调度下一次任务（自引用）
                mainHandler.postDelayed(refreshRunnable, refreshIntervalSeconds * 1000);
            }
        }
    };

    public NativePatchManager(NativePatchManagerBuilder builder) {
        // The builder fields are passed through unchecked, and a null activity fails at the first
        // getApplicationContext call below.
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.extra);
    }

    public NativePatchManager(Activity activity, String adId, String openId, int param, int extra) {
        // Boolean.parseBoolean gives false for missing meta-data and for any text other than
        // "true" in any letter case, so debug logs are off by default.
        debugLog = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        // Must run first because the steps below read mParam and mActivity.
        init(activity, adId, openId, param, extra);

        // 加载布局属性
        loadPositionConfig();
        // 初始化广告尺寸
        initAdSize();
        // 初始化间隔时间
        initRefreshInterval();
        // 初始化容器
        container = new FrameLayout(activity);
        // 设置容器宽度
        FrameLayout.LayoutParams layoutParams;
        // Only the width is fixed, converted from dp to pixels; the height wraps, so the inflated
        // ad layout sets it.
        if (adWidth > 0) {
            layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(activity, adWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Gravity and margins come from mPositionBean, which is why loadPositionConfig runs before
        // this point.
        layoutParams.gravity = mPositionBean.getGravity();
        layoutParams.topMargin = mPositionBean.getTopMargin();
        layoutParams.bottomMargin = mPositionBean.getBottomMargin();
        layoutParams.leftMargin = mPositionBean.getLeftMargin();
        layoutParams.rightMargin = mPositionBean.getRightMargin();
        container.setLayoutParams(layoutParams);

        // 将容器添加到Activity的根布局中
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        // Adding to the decor view lays the container over the activity's content view rather than
        // inside it.
        rootView.addView(container);
    }


    /**
     * 初始化轮播时间间隔（秒）
     */
    private void initRefreshInterval() {
        // '原生贴片广告'轮播时间间隔(s)
        String refreshMetaName = "native_patch_refresh_interval_" + mParam;
        // Missing meta-data gives 10 seconds; a value of 0 or less leaves refreshEnabled false, so
        // no rotation runs; a non-numeric value makes parseInt throw out of the constructor.
        LogUtils.e(TAG, "initRefreshInterval---metaName:" + refreshMetaName);
        String refreshInterval = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), refreshMetaName);
        if (TextUtils.isEmpty(refreshInterval)) {
            refreshIntervalSeconds = 10;
        } else {
            refreshIntervalSeconds = Integer.parseInt(refreshInterval);
        }
        if (refreshIntervalSeconds > 0) {
            refreshEnabled = true;
        }
        LogUtils.e(TAG, "'原生贴片广告'轮播时间间隔(s): " + refreshIntervalSeconds);
    }

    /**
     * 初始化'原生广告'尺寸: 宽*高
     */
    private void initAdSize() {
        String metaName = "native_patch_size_" + mParam;
        LogUtils.e(TAG, "initSize---metaName:" + metaName);
        // The value is read from the application context's meta-data, so all instances with the
        // same mParam share one size.
        String adSize = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);

        if (TextUtils.isEmpty(adSize)) {
            LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性不能为空");
        } else {
            // Without a '*' separator, with a part that is not a number, or with empty meta-data,
            // the defaults of 300*60 dp stay.
            // Example: "320*50" gives width 320 and height 50.
            if (!adSize.contains("*")) {
                LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: 宽高必须以'*'分隔");
            } else {
                String[] adSizes = adSize.split("\\*");
                try {
                    int width = Integer.parseInt(adSizes[0]);
                    // adWidth is assigned only after both parts parse, so "320*x" leaves both 300
                    // and 60 in place; extra parts such as in "320*50*10" are ignored.
                    adHeight = Integer.parseInt(adSizes[1]);
                    adWidth = width;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: " + adSize);
                }
            }
        }
        LogUtils.e(TAG, "'原生贴片广告'(param=" + mParam + ") 尺寸(dp) width:" + adWidth + ", height:" + adHeight);
    }


    @Override
    public void initAd() {
        // 延迟handler
        delayHandler = new Handler();
        startTimeMillis = System.currentTimeMillis();
        // Splits on every underscore but keeps only index 1, so "a_b_c" gives "b".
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
        // These early returns do not notify mListener, so a caller gets neither onAdReady nor
        // onAdFailed.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，无法加载原生Banner广告");
            return;
        }
        if (TextUtils.isEmpty(realAdId)) {
            LogUtils.e(TAG, "realAdId为空，无法加载原生Banner广告,请先初始化原生banner广告");
            return;
        }
        // Created once and reused for later requests; closePatch sets it to null, so the next
        // loadAd builds a new one with new listeners.
        if (atNative == null) {
            //Initialize the native ad
            atNative = new ATNative(mActivity.get(), realAdId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    LogUtils.e(TAG, "onNativeAdLoaded");
                    // Destroying the previous ad first keeps only one loaded ad alive at a time.
                    if (nativeAd != null) {
                        nativeAd.destory();
                    }
                    // closePatch may have set atNative to null between the request and this
                    // callback, and then the new ad is not taken.
                    if (atNative == null) {
                        return;
                    }
                    nativeAd = atNative.getNativeAd();
                    if (nativeAd == null) {
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, "error:null==nativeAd,广告无法展示");
                        }
                        return;
                    }
                    // onAdReady fires before renderAd, so the listener hears of the ad before its
                    // views exist.
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                    renderAd();

                }


                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    LogUtils.e(TAG, "onNativeAdLoadFail,error:" + adError.getFullErrorInfo());
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "errorCode:"+adError.getCode()+",errorMsg:"+adError.getDesc());
                    }
                }
            });
        }
        int localAdWidth, localAdHeight;
        // Sizes are sent in pixels: with adWidth 0 or less the width is the screen width in pixels
        // and the height is WRAP_CONTENT, which is -2; otherwise both dp values go through
        // DensityUtils.dp2px.
        if (adWidth <= 0) {
            DisplayMetrics displayMetrics = mActivity.get().getResources().getDisplayMetrics();
            localAdWidth = displayMetrics.widthPixels;
            localAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else {
            localAdWidth = DensityUtils.dp2px(mActivity.get().getApplicationContext(), adWidth);
            localAdHeight = DensityUtils.dp2px(mActivity.get().getApplicationContext(), adHeight);
        }
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", localAdWidth); // NOT UNIT DP
        localParams.put("key_height", localAdHeight); // NOT UNIT DP
        atNative.setLocalExtra(localParams);
        atNative.makeAdRequest();

        // timerRunning becomes true only when refreshEnabled is true, so with rotation disabled
        // this block runs on every load but posts nothing.
        if (!timerRunning) {
            // 启动轮播定时任务逻辑
            mainHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                mainHandler.postDelayed(refreshRunnable, refreshIntervalSeconds * 1000);
                timerRunning = true;
            }
            LogUtils.e(TAG, "loadAd---启动定时任务");
        }


    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生贴片广告'展示失败");
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生贴片广告'展示失败");
            }
            return false;
        }

        // 获取间隔时间
        int interval = mAdBean.getInterval();
        // 停留时间
        long blankTime = mAdBean.getBlankTime() * 1000L;
        // 当前时间
        long currentTimeMillis = System.currentTimeMillis();
        // 判断是否超过空白时间
        if ((currentTimeMillis - startTimeMillis) < blankTime) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", debugLog);
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }


        // 间隔时间
        if ((currentTimeMillis - lastShowTimeMillis) < (interval * 1000)) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", debugLog);
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        lastShowTimeMillis = currentTimeMillis;
        // 获取当天日期
        String date = WdUtils.getCurrentDay();
        // 拼接每日唯一key
        String key = date + "_native_patch_" + mParam;
        // 获取已经展示的次数
        int adShowTimes = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        // 获取最大数
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);

        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开", debugLog);
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }

        // 展示次数超过上限,返回
        if (adShowTimes >= showLimit && showLimit != -1) {
            LogUtils.e(TAG, "原生贴片广告展示次数超过上限", debugLog);
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "9999992,原生贴片广告展示次数超过上限");
            }
            return false;
        }

        // 可以展示的标志
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'原生贴片广告'展示失败", debugLog);
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生贴片广告'展示失败");
            }
            return false;
        }

        // 展示概率
        float showRate = mAdBean.getShowRate();
        // 展示概率
        if (!WdUtils.rate(showRate)) {
            LogUtils.e(TAG, "本次不展示'原生贴片广告'---展示概率:" + showRate);
            if (this.mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'原生贴片广告'");
            }
            return false;
        }

        // 每日展示次数+1
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, ++adShowTimes);

        LogUtils.e(TAG, "showAd方法调用成功");

        // 调度
        scheduleLoadAd();
        return true;
    }

    /**
     * 封装延迟加载广告
     */
    private void scheduleLoadAd() {
        // 展示延迟时间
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
     * @description 关闭广告
     */
    @Override
    public void closePatch() {
        // Setting atNative to null makes the next loadAd build a new ATNative. onAdClose fires
        // whether or not the timers were stopped.
        container.removeAllViews();
        if (atNative != null) {
            atNative = null;
        }
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }

        // 未设置忽略标志时，停止定时任务
        if (!ignoreNextClose) {
            mainHandler.removeCallbacks(refreshRunnable);
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }
            timerRunning = false;
            LogUtils.e(TAG, "closePatch---停止定时任务");
        } else {
            ignoreNextClose = false; // 重置标志
        }

        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
    }

    @Override
    public void destroyAd() {
        // Unlike closePatch, this keeps atNative and the container, always stops the timer and
        // delayed loads regardless of ignoreNextClose, and sends no listener callback.
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }
        mainHandler.removeCallbacks(refreshRunnable);
        timerRunning = false;
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 渲染广告
     */
    private void renderAd() {

        // Reached only from onNativeAdLoaded, which has already checked for null.
        if (null == nativeAd) {
            LogUtils.e(TAG, "null==nativeAd,原生贴片广告展示失败");
            return;
        }


        Context context = mActivity.get().getApplicationContext();
        // 设置显示
        String[] split = mAdId.split("_");
        String nativePatch;
        if (split.length >= 2) {
            nativePatch = split[0];
        } else {
            nativePatch = "NativeBanner1";
        }


        LogUtils.e(TAG, "nativePatch:" + nativePatch + ",此次使用布局：pld_topon_native_patch1", debugLog);

        // 获取布局View
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout id is looked up by name at runtime, so the resource must exist under that
        // exact name in the host app.
        final int layoutId = ResourceUtils.getLayoutId(context, "pld_topon_native_patch1");
        View rootView = inflater.inflate(layoutId, null, false);
        if (null == rootView) {
            LogUtils.e(TAG, "null==rootView,布局文件不存在", debugLog);
            return;
        }

        // Clearing first means each render replaces the previous ad view instead of stacking a new
        // one on top.
        container.removeAllViews();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(rootView, layoutParams);
        //set listener
        nativeAd.setNativeEventListener(new ATNativeEventListener() {

            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdImpressed,广告源：" + AdNetworkNames.getName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView arg0) {
                LogUtils.e(TAG, "onAdVideoStart");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView arg0, int arg1) {
                LogUtils.e(TAG, "onAdVideoProgress");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView arg0) {
                LogUtils.e(TAG, "onAdVideoEnd");
            }

        });

        //set dislike callback listener
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            // The close button detaches only the ATNativeAdView from its parent; the container and
            // the rest of the inflated layout stay, and no onAdClose is sent.
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdCloseButtonClick");
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
        final ATNativeAdView nativeAdView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_frame"));
        final RelativeLayout rlAdContainer = rootView.findViewById(ResourceUtils.getViewId(context, "rl_ad_container"));

        ATNativePrepareInfo prepareInfo = null;
        // nativeExpress render
        if (nativeAd.isNativeExpress()) {
            // Native express ad
            nativeAd.renderAdContainer(nativeAdView, null);
            rlAdContainer.setVisibility(View.GONE);
        } else {
            // Self-render ad
            prepareInfo = new ATNativePrepareExInfo();
            rlAdContainer.setVisibility(View.VISIBLE);
            bindMaterialViews(context, nativeAd.getAdMaterial(), rootView, prepareInfo);
            nativeAd.renderAdContainer(nativeAdView, rlAdContainer);
        }
        // For express ads prepareInfo is still null when prepare is called.
        nativeAd.prepare(nativeAdView, prepareInfo);
    }


    /**
     * 加载布局属性
     */
    private void loadPositionConfig() {
        // '原生贴片广告'广告位各属性配置
        String positionMetaName = "native_patch_position_" + mParam;
        mPositionBean = initPosition(mActivity.get(), positionMetaName);
        LogUtils.e(TAG, "'原生贴片广告'(param=" + mParam + ") 位置:" + mPositionBean.toString());

    }

    /**
     * Each piece of material that is present is shown, filled and registered with prepareInfo and
     * the click list; each missing piece is hidden.
     */
    private void bindMaterialViews(Context context, ATNativeMaterial nativeMaterial, View rootView, ATNativePrepareInfo prepareInfo) {
        TextView titleView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_title"));
        TextView descView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_desc"));
        TextView fromView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_from"));
        TextView ctaView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_install_btn"));
        ImageView selfAdLogoView = rootView.findViewById(ResourceUtils.getViewId(context, "native_self_adlogo"));
        ImageView closeView = rootView.findViewById(ResourceUtils.getViewId(context, "iv_close"));
        FrameLayout iconContainer = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_image"));
        FrameLayout mainMediaContainer = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_content_image_area"));
        ATNativeImageView adLogoView = rootView.findViewById(ResourceUtils.getViewId(context, "native_ad_logo"));

        if (prepareInfo == null) {
            prepareInfo = new ATNativePrepareInfo();
        }

        // Collects the title, description, icon, call-to-action and media views that are shown, so
        // clicks on any of them count as ad clicks.
        List<View> clickViews = new ArrayList<>();

        String title = nativeMaterial.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            prepareInfo.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String desc = nativeMaterial.getDescriptionText();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            prepareInfo.setDescView(descView);
            clickViews.add(descView);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        View adIconView = nativeMaterial.getAdIconView();
        String iconUrl = nativeMaterial.getIconImageUrl();
        iconContainer.removeAllViews();
        // Created on every call but attached only when the icon comes from a URL instead of a
        // ready-made view.
        ATNativeImageView iconView = new ATNativeImageView(context);
        if (adIconView != null) {
            iconContainer.addView(adIconView);
            prepareInfo.setIconView(adIconView);
            clickViews.add(adIconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconUrl)) {

            iconContainer.addView(iconView);

            iconView.setImage(iconUrl);
            prepareInfo.setIconView(iconView);
            clickViews.add(iconView);
            iconContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the text
            // views.
            iconContainer.setVisibility(View.INVISIBLE);
        }

        String ctaText = nativeMaterial.getCallToActionText();
        if (!TextUtils.isEmpty(ctaText)) {
            ctaView.setText(ctaText);
            prepareInfo.setCtaView(ctaView);
            clickViews.add(ctaView);
            ctaView.setVisibility(View.VISIBLE);
        } else {
            ctaView.setVisibility(View.GONE);
        }

        View mediaView = nativeMaterial.getAdMediaView(mainMediaContainer);
        int height = nativeMaterial.getMainImageHeight();
        int width = nativeMaterial.getMainImageWidth();

        // The target width is the screen width minus 10 dp.
        int expectImgWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 10f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (width > 0 && height > 0) {
            // Keeps the image's aspect ratio: a 1200x628 image with a target width of 1060 gives
            // 628*1060/1200 = 554 after integer division.
            int scaledHeight = (height * expectImgWidth) / width;
            params.width = expectImgWidth;
            params.height = scaledHeight;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // With no size information a 1024:600 ratio is used, so a target width of 1060 gives
            // 621.
            params.height = 600 * expectImgWidth / 1024;
        }

        mainMediaContainer.removeAllViews();
        if (mediaView != null) {
            // A view can have only one parent, and addView throws if the media view is still
            // attached elsewhere.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            params.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(params);
            mainMediaContainer.addView(mediaView, params);
            clickViews.add(mediaView);
            mainMediaContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(nativeMaterial.getMainImageUrl())) {
            ATNativeImageView mainImageView = new ATNativeImageView(context);
            mainImageView.setImage(nativeMaterial.getMainImageUrl());
            mainImageView.setLayoutParams(params);
            mainMediaContainer.addView(mainImageView, params);
            prepareInfo.setMainImageView(mainImageView);
            clickViews.add(mainImageView);
            mainMediaContainer.setVisibility(View.VISIBLE);
        } else {
            mainMediaContainer.removeAllViews();
            mainMediaContainer.setVisibility(View.GONE);
        }

        String logoUrl = nativeMaterial.getAdChoiceIconUrl();
        Bitmap logoBmp = nativeMaterial.getAdLogo();
        // The ad-choice URL takes priority, and only in this branch is adLogoView registered with
        // prepareInfo; a bitmap logo is only displayed.
        if (!TextUtils.isEmpty(logoUrl)) {
            adLogoView.setImage(logoUrl);

            //Note: fill in the adLogoView
            prepareInfo.setAdLogoView(adLogoView);
            adLogoView.setVisibility(View.VISIBLE);
        } else if (logoBmp != null) {
            adLogoView.setImageBitmap(logoBmp);
            adLogoView.setVisibility(View.VISIBLE);
        } else {
            adLogoView.setImageBitmap(null);
            adLogoView.setVisibility(View.GONE);
        }

        String adFromText = nativeMaterial.getAdFrom();
        if (!TextUtils.isEmpty(adFromText)) {

            fromView.setText(adFromText);
            fromView.setVisibility(View.VISIBLE);

        } else {
            fromView.setVisibility(View.GONE);
        }
        // Registered even when hidden for lack of text.
        prepareInfo.setAdFromView(fromView);


        // Inset your CloseView
        prepareInfo.setCloseView(closeView);

        prepareInfo.setClickViewList(clickViews);
        // Only the extended prepare info, which renderAd always passes for self-rendered ads, gets
        // a creative click list, and that list holds just the call-to-action view.
        if (prepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViews = new ArrayList<>();
            creativeClickViews.add(ctaView);
            ((ATNativePrepareExInfo) prepareInfo).setCreativeClickViewList(creativeClickViews);
        }

    }



    /**
     * 创建 NativePatchManagerBuilder
     */
    public static class NativePatchManagerBuilder {
        /**
         * Fields left unset keep Java defaults: null for the activity and strings, and 0 for the
         * ints.
         */
        private Activity activity;
        private String openId;
        private String adId;
        private int extra;
        private int param;


        public NativePatchManagerBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public NativePatchManagerBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public NativePatchManagerBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public NativePatchManagerBuilder setExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public NativePatchManagerBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        /**
         * Delegates to the constructor, which reads meta-data and adds the container to the window
         * right away.
         */
        public NativePatchManager build() {
            return new NativePatchManager(this);
        }
    }


}
