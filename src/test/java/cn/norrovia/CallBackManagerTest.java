/*
 * Checks that ad callbacks reach the game at most once per request. codes feeds a sequence of
 * callback types into ULCallBackManager for one request. It then reads back, from the captured
 * game responses, the result codes sent for that request's serial number. Each advData call takes
 * a fresh serial number, so results from earlier requests in the same test never match.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULCallBackManager.CallBackType;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CallBackManagerTest extends SdkTestSupport {
    /**
     * Static and pre-incremented, so the first request gets 8001 and no two requests in a run
     * share a number.
     */
    private static int requestSerialNum = 8000;
    private final ULCallBackManager callBackManager = ULCallBackManager.getInstance();

    private List<Integer> codes(JsonObject advData, CallBackType... types) {
        for (CallBackType type : types) {
            callBackManager.callBackEntry("ULXiaomiAdv", "", type, advData);
        }
        List<Integer> codes = new ArrayList<>();
        for (JsonObject result : responses("/c/openAdvResult")) {
            // Filters by serial number because responses returns every /c/openAdvResult captured
            // since setup, including those of earlier requests; a missing code reads as -1.
            if (result.get("requestSerialNum").equals(advData.get("requestSerialNum"))) {
                codes.add(result.getInt("code", -1));
            }
        }
        return codes;
    }

    private static JsonObject advData(String advId) {
        return new JsonObject().add("advId", advId).add("requestSerialNum", ++requestSerialNum);
    }

    @Test
    public void repeatedShowOrFailureIsSentOnce() {
        startGame();
        assertEquals(List.of(1), codes(advData("2001"), CallBackType.show, CallBackType.show));
        assertEquals(List.of(0), codes(advData("2001"), CallBackType.failed, CallBackType.failed));
    }

    @Test
    public void videoResultIsSentOnCloseAndNothingAfterIt() {
        startGame();
        // Show then close yields one success; the failed and close that follow must add nothing.
        assertEquals(List.of(1), codes(advData("1001"), CallBackType.show, CallBackType.close, CallBackType.failed, CallBackType.close));
        assertEquals(List.of(0), codes(advData("1001"), CallBackType.close, CallBackType.show, CallBackType.close));
    }
}
