/*
 * Runs one full game start and checks that each configured module takes part: the privacy dialog
 * is visible, a channel pay answers with the given userData, and a video ad reports code 1. After
 * the start, resume and destroy events, module names are read from the NorroViaReflecter log lines
 * beginning with onDisposeModule. The test expects each module to be disposed once, in the listed
 * order.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends SdkTestSupport {

    @Test
    public void entranceCreatesInitialisesAndDisposesTheConfiguredModules() {
        startGame();

        // ULPrivacyPolicy shows its dialog, ULXiaomi answers a pay, ULXiaomiAdv a video
        WebView webView = activity.findViewById(R.id.ul_privacy_policy_webview);
        assertNotNull(webView);
        assertEquals(View.VISIBLE, ((View) webView.getParent()).getVisibility());
        // True means some listener received the event; its result is at index 0 because nothing
        // was paid before.
        assertTrue(dispatch("eventShowChannelPay", new JsonObject().add("payId", "1").add("userData", "u")));
        assertEquals("u", responses("/c/payResult").get(0).getString("userData", ""));
        assertTrue(dispatch("eventShowXiaomiVideoAdv", new JsonObject().add("advId", "1001").add("requestSerialNum", 7001)));
        assertEquals(Json.value(1), responses("/c/openAdvResult").get(0).get("code"));

        dispatch("eventPatchOnStart", null);
        dispatch("eventPatchOnResume", null);
        dispatch("eventPatchOnDestroy", null);
        List<String> disposed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorroViaReflecter")) {
            if (item.msg.startsWith("onDisposeModule: ")) {
                disposed.add(item.msg.substring("onDisposeModule: ".length()));
            }
        }
        assertEquals(List.of("ULPrivacyPolicy", "ULXiaomi", "ULXiaomiAdv"), disposed);
    }
}
