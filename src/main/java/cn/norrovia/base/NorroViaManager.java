/*
 * Holds the game Activity and the game's listener as static state set by init. It also wraps
 * module results as JSON text of the form {"cmd":...,"data":...} and hands that text to the
 * listener. If init has not run, JsonRpcCall only logs the text.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.reflecter.NorroViaListener;

import com.eclipsesource.json.JsonObject;

public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    private static NorroViaListener listener;

    /**
     * 保存游戏的Activity与回调
     */
    public static void init(Activity activity, NorroViaListener norroViaListener) {
        gameActivity = activity;
        listener = norroViaListener;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * 回调给游戏
     */
    public static void JsonRpcCall(String cmd, JsonObject data) {
        JsonObject rpcCall = new JsonObject();
        rpcCall.add("cmd", cmd);
        rpcCall.add("data", data);
        String rpcCallStr = rpcCall.toString();
        // The whole serialized call text goes to ULRequestManager.destroyRequestTask before the
        // listener check, so this step runs even when no listener is set.
        ULRequestManager.destroyRequestTask(rpcCallStr);
        if (listener == null) {
            ULLog.e(TAG, "no listener, JsonRpcCall: " + rpcCallStr);
            return;
        }
        listener.onResponse(rpcCallStr);
    }
}
