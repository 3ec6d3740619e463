/*
 * Runs ExampleActivity end to end under Robolectric. It puts five ATAdInventory entries, starts
 * SettingsServer, creates the activity and waits until all four ads report canShow. It then clicks
 * every button and prints the text inside the ad views twice: two seconds after the clicks and
 * again twenty seconds later. The finally block stops the server whatever happens.
 */
package com.dalvilix.wd.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInventory;
import com.anythink.nativead.api.ATNativeAdView;
import com.dalvilix.wd.stub.SettingsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * 示例的宿主(Robolectric)：放入广告、启动配置服务替身、启动ExampleActivity、按下四个按钮，
 * 打印回调和decor view上的广告视图
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ATAdInventory.put("b101", "原生插屏广告", "插屏广告的描述", "https://ad.example/icon1.png",
                "https://ad.example/main1.jpg", 1280, 720, "立即下载", "https://ad.example/choice.png", "广告", false, 15, "945101");
        ATAdInventory.put("b102", "原生Banner广告", "Banner广告的描述", "https://ad.example/icon2.png",
                null, 0, 0, "查看", null, "广告", false, 8, "945102");
        ATAdInventory.put("b103", "原生贴片模板广告", null, null, null, 0, 0, null, null, null, true, 6, "945103");
        ATAdInventory.put("b201", "插屏", null, null, null, 0, 0, null, null, null, false, 2, "945201");
        ATAdInventory.put("b202", "激励视频", null, null, null, 0, 0, null, null, null, false, 28, "945202");
        HttpServer server = SettingsServer.start(RuntimeEnvironment.getApplication(), "example/settings.json");
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Runs at most 1000 rounds of 10 ms, about 10 s, and each idle runs the main-thread
            // posts that set canShow. If time runs out, the run still goes on and clicks.
            for (int i = 0; i < 1000 && !(activity.interstitial.canShow && activity.banner.canShow
                    && activity.patch.canShow && activity.waterFall.canShow); i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
            System.out.println("== 按下四个按钮");
            // Clicks happen in child order, which is the order in which addButton added the
            // buttons.
            for (int i = 0; i < activity.buttons.getChildCount(); i++) {
                activity.buttons.getChildAt(i).performClick();
            }
            // idleFor advances Robolectric's clock, so delayed main-thread tasks due within 2 s
            // run now.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            printAdViews(activity.getWindow().getDecorView(), "");
            System.out.println("== 一次轮播之后(20秒)");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
            printAdViews(activity.getWindow().getDecorView(), "");
        } finally {
            server.stop(0);
        }
    }

    /**
     * Walks the tree depth first. indent stays empty until an ATNativeAdView is entered, so the
     * length check skips text outside ads, such as the button labels, and each nested ad view adds
     * two spaces. isShown drops text that is hidden or sits under a hidden parent.
     */
    private static void printAdViews(View view, String indent) {
        if (view instanceof ATNativeAdView) {
            System.out.println(indent + "广告视图:");
            indent += "  ";
        }
        if (view instanceof TextView && view.isShown() && indent.length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printAdViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
