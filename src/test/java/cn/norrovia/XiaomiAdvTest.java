/*
 * Drives ULXiaomiAdv through the started SDK, mostly from the module-check panel opened by a key
 * event. showFromPanel selects an ad type in the panel's spinner and clicks the show button, and
 * results are read as /c/openAdvResult responses in order. Other tests dispatch the prepare and
 * show events directly, run the splash activity, or empty parts of the ad config to check the
 * failure codes and the messages the panel prints. restoreAdSdk resets the fake ad SDK's
 * early-close switch after each test.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.base.ULCop;
import cn.norrovia.base.ULPatchEntrance;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.application.ApplicationULXiaomiAdv;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class XiaomiAdvTest extends SdkTestSupport {
    /**
     * Pre-incremented across tests, so each advData call gets a new serial number starting at
     * 5001.
     */
    private static int requestSerialNum = 5000;

    @After
    public void restoreAdSdk() {
        AdWorkerFactory.setVideoClosedBeforeEndForTest(false);
    }

    private void showFromPanel(String type) {
        // Advances the main looper by 100 ms before selecting, so work posted with a delay up to
        // that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The spinner index is the type's position in this list, which must match the panel's item
        // order; false selects without animation.
        findView(Spinner.class, v -> true).setSelection(List.of("默认", "插屏", "视频").indexOf(type), false);
        idle();
        findView(TextView.class, v -> "点击展示".equals(v.getText().toString())).performClick();
        idle();
    }

    private void assertPanelText(String text) {
        assertNotNull(text, findView(TextView.class, v -> text.equals(v.getText().toString())));
    }

    private static JsonObject advData(String advId) {
        return new JsonObject().add("advId", advId).add("requestSerialNum", ++requestSerialNum);
    }

    private JsonObject openAdvResult(int index) {
        return responses("/c/openAdvResult").get(index);
    }

    @Test
    public void videoFromThePanelPlaysAndReportsSuccessOnce() {
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        showFromPanel("视频");
        assertEquals(1, responses("/c/openAdvResult").size());
        // Exactly one response, with code 1, for the panel's video advId.
        assertEquals(1, openAdvResult(0).getInt("code", -1));
        assertEquals("1001", openAdvResult(0).getString("advId", ""));
    }

    @Test
    public void interstitialThroughTheChainReportsShown() {
        startGame();
        JsonObject advData = advData("2001");
        // The prepare event precedes the show, and the result must carry the request's own serial
        // number.
        dispatch("eventPrepareShowIntersititialAdv", advData);
        assertTrue(dispatch("eventShowIntersititialAdv", advData));
        assertEquals(1, responses("/c/openAdvResult").size());
        assertEquals(1, openAdvResult(0).getInt("code", -1));
        assertEquals(advData.get("requestSerialNum"), openAdvResult(0).get("requestSerialNum"));
    }

    @Test
    public void splashLifecycleReachesTheModule() {
        startGame();
        List<Object> created = new ArrayList<>();
        // Priority -1 places the test's listener beside the module's own, so the splash create
        // reaches two listeners.
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashCreate", -1, created::add);
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        // the splash sends its create, and the module listens for it beside the test
        assertEquals(1, created.size());
        assertEquals(2, ULEventDispatcher.getInstance().eventsMap.get("eventOnSplashCreate").size());
        // The activity's own pause and resume leave the splash running.
        splash.pause().resume();
        assertFalse(splash.get().isFinishing());
        // a second resume while the module may jump removes the splash
        dispatch("eventOnSplashResume", null);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void typeWithoutCopPriorityGetsNoListener() {
        ULPatchEntrance.NorroViaEntrance(activity);
        // Removing the interstitial entry from the cop priority between the entrance and the
        // create event leaves that type without a listener, so the show event reaches nobody and
        // returns false.
        ULCop.getCopJsonObject().get("s_sdk_adv_priority").asObject().get("ULXiaomiAdv").asObject().remove("typeInterstitial");
        dispatch("eventPatchOnCreate", activity);
        JsonObject advData = advData("2001");
        dispatch("eventPrepareShowIntersititialAdv", advData);
        assertFalse(dispatch("eventShowIntersititialAdv", advData));
    }

    @Test
    public void secondInterstitialInsideTheCooldownFails() {
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        showFromPanel("插屏");
        // The second show falls inside the cooldown, so it reports code 0 and the panel prints the
        // interval message.
        showFromPanel("插屏");
        assertEquals(1, openAdvResult(0).getInt("code", -1));
        assertEquals(0, openAdvResult(1).getInt("code", -1));
        assertPanelText("不能连续请求广告，间隔为60000毫秒");
    }

    @Test
    public void failedNewsfeedFallsBackToTheNormalInterstitial() {
        // An empty single id makes the newsfeed path fail with empty ad id, and the normal
        // interstitial shown after it still gives a single code 1 result.
        setConfig("s_sdk_adv_xiaomi_singleid", Json.value(""));
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        showFromPanel("插屏");
        assertPanelText("信息流:empty ad id");
        assertEquals(1, responses("/c/openAdvResult").size());
        assertEquals(1, openAdvResult(0).getInt("code", -1));
    }

    @Test
    public void videoThatCannotPlayOrClosesEarlyReportsFailure() {
        // An empty app id makes the ad SDK's application init fail, so the first video reports adv
        // init failed.
        setConfig("s_sdk_adv_xiaomi_appid", Json.value(""));
        ApplicationULXiaomiAdv.onCreate((Application) RuntimeEnvironment.getApplication());
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        showFromPanel("视频");
        assertEquals(0, openAdvResult(0).getInt("code", -1));
        assertPanelText("adv init failed");

        // Forcing init success and then emptying the video id moves the failure to empty ad id;
        // the third attempt fails because the fake SDK closes the video before its end.
        ApplicationULXiaomiAdv.isAdvSdkInitSuccess = true;
        setConfig("s_sdk_adv_xiaomi_videoid", Json.value(""));
        showFromPanel("视频");
        assertEquals(0, openAdvResult(1).getInt("code", -1));
        assertPanelText("empty ad id");

        setConfig("s_sdk_adv_xiaomi_videoid", Json.value("video"));
        AdWorkerFactory.setVideoClosedBeforeEndForTest(true);
        showFromPanel("视频");
        assertEquals(0, openAdvResult(2).getInt("code", -1));
        assertPanelText("adv not play completed");
        // Each of the three failed attempts produced exactly one result.
        assertEquals(3, responses("/c/openAdvResult").size());
    }

    @Test
    public void panelAsksForATypeAndAConfiguredGroup() {
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        showFromPanel("默认");
        // The default entry only raises a toast asking for an ad type.
        assertEquals("请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        // With a config whose only group is a video group, the interstitial type has no ad slot,
        // so the panel only toasts and no result is sent.
        setConfig("s_sdk_common_base_adv_info", Json.parse("{\"1\": {\"type\": \"video\", \"group\": [\"1001\"]}}"));
        showFromPanel("插屏");
        assertEquals("游戏对应的广告位不存在!", ShadowToast.getTextOfLatestToast());
        assertTrue(responses("/c/openAdvResult").isEmpty());
    }
}
