/*
 * Drives the module-check panel and the channel pay flow through the started SDK. A key-event
 * dispatch toggles the panel open or closed. payFromPanel types a pay id into the field found by
 * its hint, clicks the pay button and runs the main looper so the result is posted. Results are
 * read from the /c/payResult responses captured by SdkTestSupport, and MiCommplatform's test hook
 * selects the pay answer.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULXiaomi;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ModuleCheckPayTest extends SdkTestSupport {

    private TextView text(String text) {
        // Finds a shown TextView whose text equals the argument, or null, which lets tests assert
        // that a label has disappeared.
        return findView(TextView.class, v -> text.equals(v.getText().toString()));
    }

    private void payFromPanel(String payId) {
        findView(EditText.class, v -> "请输入计费点".equals(v.getHint().toString())).setText(payId);
        text("点击支付").performClick();
        idle();
    }

    @Test
    public void payFromThePanelSignsInAndReportsUnpaid() {
        startGame();
        // The first key event opens the panel.
        dispatch("eventPatchOnDispatchKeyEvent", null);
        payFromPanel("1");

        List<JsonObject> results = responses("/c/payResult");
        assertEquals(1, results.size());
        // Code 0 with the panel's own userData means the pay from the panel ended unpaid; its
        // reason text is then shown in the panel.
        assertEquals(0, results.get(0).getInt("code", -1));
        assertEquals("1", results.get(0).getString("payId", ""));
        assertEquals("modulecheck", results.get(0).getString("userData", ""));
        assertNotNull(text("no reason"));
    }

    @Test
    public void panelToastsForAMissingOrUnknownPayId() {
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        // An empty id and an unknown id each only raise a toast, and neither sends a pay result.
        payFromPanel("");
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        payFromPanel("9");
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(responses("/c/payResult").isEmpty());
    }

    @Test
    public void secondKeyEventClosesThePanelAndDropsItsListeners() {
        startGame();
        dispatch("eventPatchOnDispatchKeyEvent", null);
        assertNotNull(text("点击支付"));
        assertNotNull(text("点击展示"));
        // The second key event closes the panel, and the pay and adv callback listeners it
        // registered must be gone from the dispatcher's map.
        dispatch("eventPatchOnDispatchKeyEvent", null);
        assertNull(text("点击支付"));
        assertNull(text("点击展示"));
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventOpenXiaomiPayCallBack"));
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventShowXiaomiAdvCallBack"));
    }

    @Test
    public void channelPayAnswersPaidCancelAndPending() {
        startGame();
        // This first pay, with the default answer, takes response index 0, so the loop's results
        // start at index i + 1.
        dispatch("eventShowChannelPay", new JsonObject().add("payId", "1").add("userData", "sign-in"));
        // Each answer pairs with the message at the same index; only answer 0 gives code 1.
        int[] answers = {0, -18004, -18006};
        String[] messages = {"paySuccess", "payCancel", "支付中,请耐心等待"};
        for (int i = 0; i < answers.length; i++) {
            MiCommplatform.getInstance().setPayAnswerForTest(answers[i]);
            dispatch("eventShowChannelPay", new JsonObject().add("payId", "1").add("userData", "u" + i));
            JsonObject result = responses("/c/payResult").get(i + 1);
            assertEquals(i == 0 ? 1 : 0, result.getInt("code", -1));
            assertEquals(messages[i], result.getString("msg", ""));
            assertEquals("u" + i, result.getString("userData", ""));
        }
    }

    @Test
    public void channelInfoMergesThePayInfoAndFallsBackToBasePayInfo() {
        // onResultChannelInfo merges the module's pay info into the channel info. A given entry
        // such as 7 is kept and entry 1 gains its payCode, while an entry 1 that is already
        // present is left exactly as given.
        ULXiaomi xiaomi = new ULXiaomi();
        JsonObject channelInfo = new JsonObject().add("payInfo", new JsonObject().add("7", new JsonObject()));
        xiaomi.onResultChannelInfo(channelInfo);
        JsonObject payInfo = channelInfo.get("payInfo").asObject();
        assertEquals("norrovia_pay_1", payInfo.get("1").asObject().getString("payCode", ""));
        assertNotNull(payInfo.get("7"));
        channelInfo = new JsonObject().add("payInfo", new JsonObject().add("1", new JsonObject().add("price", 1)));
        xiaomi.onResultChannelInfo(channelInfo);
        assertEquals(Json.parse("{\"1\": {\"price\": 1}}"), channelInfo.get("payInfo"));

        // After the module is disposed and the pay-info config is removed, the result falls back
        // to base pay info: entry 1 with price 600 and payPolicy 1.
        xiaomi.onDisposeModule();
        setConfig("s_sdk_pay_xiaomi_pay_info", null);
        channelInfo = new JsonObject();
        xiaomi.onResultChannelInfo(channelInfo);
        assertEquals(Json.parse("{\"1\": {\"price\": 600, \"payPolicy\": \"1\"}}"), channelInfo.get("payInfo"));
    }
}
