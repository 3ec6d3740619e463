/*
 * Base for every ad type: it keeps the activity, the ids, the param and a typed listener, and
 * fetches the openId settings that govern display. init stores these values, then starts a worker
 * thread that requests and parses the settings. On success, a main-looper post swaps in the new
 * AdBean and sets canShow, so both fields are written only on the main thread. Until then, or for
 * good if the request fails, the defaults apply and canShow stays false.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.bean.PositionBean;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 四种广告的公共部分：参数、回调、openId配置的请求和广告位置
 */
public abstract class AdWrapper<L> {
    private static final String TAG = "AdWrapper";

    /**
     * Weak, so this wrapper does not by itself keep a destroyed Activity reachable, and get() may
     * return null.
     */
    public WeakReference<Activity> mActivity;
    public String mAdId;
    public String mOpenId;
    public int mParam;// 回调中区分广告的标识值
    public L mListener;

    // openId配置到达前使用默认配置(不拦截展示)，canShow为false
    public AdBean mAdBean = new AdBean(new JSONObject());
    /**
     * Nothing here resets it, so once true it stays true.
     */
    public boolean canShow = false;

    public PositionBean mPositionBean;

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd();

    public void setListener(L listener) {
        mListener = listener;
    }

    /**
     * The fields are assigned before the request starts because the request reads mOpenId.
     */
    public void init(Activity activity, String adId, String openId, int param, int extra) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        requestOpenIdData(activity.getApplicationContext());
    }

    /**
     * 在子线程请求openId的广告配置(meta-data: WD_CONFIG_URL)，成功后在主线程更新mAdBean和canShow
     */
    private void requestOpenIdData(Context context) {
        String configUrl = AppUtils.getApplicationMetaData(context, "WD_CONFIG_URL");
        // With no address there is no request, so canShow never turns true and the defaults stay.
        if (TextUtils.isEmpty(configUrl)) {
            LogUtils.e(TAG, "'WD_CONFIG_URL'未配置，无法请求'openId'数据");
            return;
        }
        // appendQueryParameter encodes the openId and keeps any query already in the configured
        // address.
        final String url = Uri.parse(configUrl).buildUpon().appendQueryParameter("openId", mOpenId).build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    // A status other than 200 keeps the defaults, and nothing retries.
                    if (code != HttpURLConnection.HTTP_OK) {
                        LogUtils.e(TAG, "'openId'数据请求失败---openId:" + mOpenId + ", code:" + code);
                        return;
                    }
                    // \A matches only at the start of the input, so next() returns the whole body
                    // as one token; an empty body throws and lands in the catch.
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    final AdBean adBean = new AdBean(new JSONObject(scanner.next()));
                    scanner.close();
                    // The post hands the parsed bean to the main thread, where the fields are
                    // read, and sets canShow in the same step.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAdBean = adBean;
                            canShow = true;
                            LogUtils.e(TAG, "'openId'数据请求成功---openId:" + mOpenId);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "'openId'数据请求失败---openId:" + mOpenId + ", error:" + e);
                }
            }
        }).start();
    }

    /**
     * 读取位置配置，格式: gravity*top*bottom*left*right，gravity为top、bottom或center(top、bottom水平居中)，
     * 边距单位dp。未配置或格式错误时在底部居中、无边距。
     */
    public PositionBean initPosition(Activity activity, String metaName) {
        String position = AppUtils.getApplicationMetaData(activity.getApplicationContext(), metaName);
        // split drops trailing empty strings, so "top*1*2*3*" gives four parts and falls back to
        // the default.
        String[] parts = position == null ? new String[0] : position.split("\\*");
        int gravity = parts.length != 5 ? -1
                : "top".equals(parts[0]) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : "bottom".equals(parts[0]) ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                : "center".equals(parts[0]) ? Gravity.CENTER : -1;
        if (gravity != -1) {
            try {
                // Margins are read in the order top, bottom, left, right; at density 2,
                // "bottom*0*10*0*0" gives a 20 px bottom margin.
                return new PositionBean(gravity, dp2px(activity, parts[1]), dp2px(activity, parts[2]),
                        dp2px(activity, parts[3]), dp2px(activity, parts[4]));
            } catch (NumberFormatException e) {
                // A non-integer margin such as "1.5" lands here, and then the general fallback
                // below logs as well.
                LogUtils.e(TAG, "'" + metaName + "'边距格式错误:" + position);
            }
        }
        LogUtils.e(TAG, "'" + metaName + "'未配置或格式错误，使用底部居中");
        return new PositionBean(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
    }

    private static int dp2px(Context context, String dp) {
        return DensityUtils.dp2px(context, Integer.parseInt(dp));
    }
}
