/*
 * Sets up each ad test in a fixed order. It refills ATAdInventory with entries b1 to b4, starts
 * SettingsServer and then creates a resumed Activity, and after each test it stops the server. The
 * class is itself the listener handed to every ad: each callback becomes a word in events, so a
 * test can assert the exact callback sequence.
 */
package com.dalvilix.wd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInventory;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WWaterFallListener;
import com.dalvilix.wd.stub.SettingsServer;
import com.dalvilix.wd.wrapper.AdWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side: ads in the SDK stand-in, the settings stand-in on src/test/resources/settings.json,
 * an Activity, and a listener that records every callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase implements WBannerListener, WWaterFallListener {
    protected Activity activity;
    /**
     * One list shared by every ad a test builds, so callbacks from several ads interleave in the
     * order they arrive.
     */
    protected final List<String> events = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared first so each test starts from exactly these four entries.
        ATAdInventory.clear();
        ATAdInventory.put("b1", "标题", "描述", "https://ad.test/icon.png", "https://ad.test/main.jpg", 1280, 720,
                "下载", "https://ad.test/choice.png", "来源", false, 15, "n1");
        ATAdInventory.put("b2", "模板广告", null, null, null, 0, 0, null, null, null, true, 8, "n2");
        ATAdInventory.put("b3", "插屏", null, null, null, 0, 0, null, null, null, false, 2, "n3");
        ATAdInventory.put("b4", "激励视频", null, null, null, 0, 0, null, null, null, false, 28, "n4");
        server = SettingsServer.start(RuntimeEnvironment.getApplication(), "src/test/resources/settings.json");
        // setup() drives the Activity through create, start and resume, so its window and decor
        // view exist for ads to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the openId settings of every ad have arrived. */
    protected static void awaitSettings(AdWrapper<?>... ads) throws InterruptedException {
        for (AdWrapper<?> ad : ads) {
            // Each ad gets up to 2000 rounds of 5 ms, about 10 s, and idling runs the post that
            // sets canShow. If time runs out, this returns silently and the test's own assertions
            // fail.
            for (int i = 0; i < 2000 && !ad.canShow; i++) {
                Thread.sleep(5);
                shadowOf(getMainLooper()).idle();
            }
        }
    }

    protected View find(View root, String name) {
        // The id is resolved by resource name at run time, so tests need no R class.
        return root.findViewById(ResourceUtils.getViewId(activity, name));
    }

    protected String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    @Override
    public void onAdReady(int param) {
        events.add("ready");
    }

    @Override
    public void onAdFailed(int param, String message) {
        // Records the message itself rather than a fixed word, so a test can assert on the exact
        // failure reason.
        events.add(message);
    }

    @Override
    public void onAdClick(int param) {
        events.add("click");
    }

    @Override
    public void onAdClose(int param) {
        events.add("close");
    }

    @Override
    public void onAdShow(int param) {
        events.add("show");
    }

    @Override
    public void onAdComplete(int param) {
        events.add("complete");
    }
}
