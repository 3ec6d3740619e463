/*
 * Holds the display settings for one openId, parsed once from JSON into final fields. An instance
 * never changes, so new settings mean a new AdBean.
 */
package com.dalvilix.wd.bean;

import org.json.JSONObject;

/**
 * openId对应的广告配置，未配置的项取默认值(不拦截展示)
 */
public class AdBean {
    private final int interval;// 两次展示的间隔时间(秒)
    private final int blankTime;// 初始化后的空白时间(秒)
    private final int showLimit;// 每日展示上限，-1为不限
    private final boolean free;// 是否关闭广告
    private final float showRate;// 展示概率(0~1)
    private final int delayTime;// 延迟加载的毫秒值

    /**
     * A key that is missing, or whose value cannot be converted, takes the default beside it. So
     * an empty JSONObject gives showLimit -1 and showRate 1, with everything else 0 or false.
     */
    public AdBean(JSONObject json) {
        interval = json.optInt("interval", 0);
        blankTime = json.optInt("blankTime", 0);
        showLimit = json.optInt("showLimit", -1);
        free = json.optBoolean("free", false);
        showRate = (float) json.optDouble("showRate", 1);
        delayTime = json.optInt("delayTime", 0);
    }

    public int getInterval() {
        return interval;
    }

    public int getBlankTime() {
        return blankTime;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public boolean isFree() {
        return free;
    }

    public float getShowRate() {
        return showRate;
    }

    public int getDelayTime() {
        return delayTime;
    }
}
