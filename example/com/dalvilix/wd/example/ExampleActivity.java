/*
 * Builds four ad managers when the activity is created and gives each one a button that shows it.
 * Each manager is configured through its builder with this activity, an ad id, an openId and param
 * 1. It then gets a PrintListener named after its type and has initAd called, and its button's
 * click calls showAd. onDestroy destroys all four. The fields are public so a host such as
 * ExampleRun can poll canShow and click the buttons.
 */
package com.dalvilix.wd.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WWaterFallListener;
import com.dalvilix.wd.topon.NativeBannerInterstitial;
import com.dalvilix.wd.topon.NativeBannerManager;
import com.dalvilix.wd.topon.NativePatchManager;
import com.dalvilix.wd.topon.WaterFallInterstitialManager;
import com.dalvilix.wd.wrapper.AdWrapper;

/**
 * 示例：像应用一样创建四种广告，每个按钮调用一种广告的showAd
 */
public class ExampleActivity extends Activity {
    public NativeBannerInterstitial interstitial;
    public NativeBannerManager banner;
    public NativePatchManager patch;
    public WaterFallInterstitialManager waterFall;
    /**
     * Vertical column that is the whole content view; it holds one button per ad, in creation
     * order.
     */
    public LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);

        // The id ends in b101, which is the key ExampleRun puts into ATAdInventory before it
        // starts this activity.
        interstitial = new NativeBannerInterstitial.NativeBannerBuilder()
                .setActivity(this).setAdId("NativeStyle1_b101").setOpenId("open_interstitial_1").setParam(1).build();
        // The listener is set before initAd, so it is already in place for any callback from then
        // on.
        interstitial.setListener(new PrintListener("原生插屏"));
        interstitial.initAd();
        addButton("原生插屏", interstitial);

        banner = new NativeBannerManager.Builder()
                .setActivity(this).setAdId("NativeBanner1_b102").setOpenId("open_banner_1").setParam(1).build();
        banner.setListener(new PrintListener("原生Banner"));
        banner.initAd();
        addButton("原生Banner", banner);

        patch = new NativePatchManager.NativePatchManagerBuilder()
                .setActivity(this).setAdId("NativePatch1_b103").setOpenId("open_patch_1").setParam(1).build();
        patch.setListener(new PrintListener("原生贴片"));
        patch.initAd();
        addButton("原生贴片", patch);

        // This id lists two entries separated by a comma, and ExampleRun puts both b201 and b202.
        waterFall = new WaterFallInterstitialManager.Builder()
                .setActivity(this).setAdId("b201,videob202").setOpenId("open_waterfall_1").setParam(1).build();
        waterFall.setListener(new PrintListener("瀑布流"));
        waterFall.initAd();
        addButton("瀑布流插屏/激励视频", waterFall);
    }

    /**
     * Takes AdWrapper<?> so one helper serves all four types; the boolean that showAd returns is
     * ignored.
     */
    private void addButton(String text, final AdWrapper<?> ad) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.showAd();
            }
        });
        buttons.addView(button);
    }

    @Override
    protected void onDestroy() {
        interstitial.destroyAd();
        banner.destroyAd();
        patch.destroyAd();
        waterFall.destroyAd();
        super.onDestroy();
    }

    /**
     * 打印每个回调
     */
    static class PrintListener implements WBannerListener, WWaterFallListener {
        /**
         * All four ads pass param 1, so this name is the only thing that tells their output apart.
         * The class is static, so it holds no reference to the activity. One set of methods serves
         * both interfaces because WInterstitialListener's methods have the same signatures as
         * WBannerListener's.
         */
        private final String name;

        PrintListener(String name) {
            this.name = name;
        }

        private void print(String callback) {
            // Each line looks like [原生Banner] onAdClick(1).
            System.out.println("[" + name + "] " + callback);
        }

        @Override
        public void onAdReady(int param) {
            print("onAdReady(" + param + ")");
        }

        @Override
        public void onAdFailed(int param, String message) {
            print("onAdFailed(" + param + ", " + message + ")");
        }

        @Override
        public void onAdClick(int param) {
            print("onAdClick(" + param + ")");
        }

        @Override
        public void onAdClose(int param) {
            print("onAdClose(" + param + ")");
        }

        @Override
        public void onAdShow(int param) {
            print("onAdShow(" + param + ")");
        }

        @Override
        public void onAdComplete(int param) {
            print("onAdComplete(" + param + ")");
        }
    }
}
