/*
 * Checks how ULRequestManager tracks /c/openAdv requests. openAdv sends the command as the game
 * does, and getRequestTaskState reports whether a request for an advId is still open. Results are
 * sent through ULCallBackManager.callBackEixt with the request's serial number.
 */
package cn.norrovia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULRequestManager;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

public class RequestManagerTest extends SdkTestSupport {

    private static JsonObject advData(String advId, int requestSerialNum) {
        return new JsonObject().add("advId", advId).add("requestSerialNum", requestSerialNum);
    }

    private static void openAdv(JsonObject advData) {
        ULRequestManager.createRequestTask(new JsonObject().add("cmd", "/c/openAdv").add("data", advData).toString());
    }

    @Test
    public void requestStaysOpenUntilEachOfItsResultsIsSent() {
        startGame();
        openAdv(advData("r1", 1));
        openAdv(advData("r1", 2));
        // The check uses serial number 0, so it asks about the advId as a whole: it stays open
        // while either of the two requests lacks its result.
        assertTrue(ULRequestManager.getRequestTaskState("/c/openAdv", advData("r1", 0)));
        ULCallBackManager.getInstance().callBackEixt(1, "show adv success", advData("r1", 1));
        assertTrue(ULRequestManager.getRequestTaskState("/c/openAdv", advData("r1", 0)));
        ULCallBackManager.getInstance().callBackEixt(0, "failed", advData("r1", 2));
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", advData("r1", 0)));
    }

    @Test
    public void testAdvIdIsNotTracked() {
        // Sent without startGame; advId 999 is expected never to be tracked.
        openAdv(advData("999", 1));
        assertFalse(ULRequestManager.getRequestTaskState("/c/openAdv", advData("999", 1)));
    }
}
