/*
 * Base for modules that handle payment, exit and more-games requests. Subclasses implement the
 * hooks. payResult and exitGameResult first notify the module through onPayResult or
 * onExitGameResult. They then build a result object and send it to the game through
 * NorroViaManager.JsonRpcCall under /c/payResult or /c/exitGameResult.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class ULModuleBaseSdk extends ULModuleBase {
    //渠道支付优先级
    public static final int PAY_PRIORITY_CHANNEL = 1;

    public enum payState {paySuccess, payFailed, payCancel}

    public enum exitState {exitConfirm, exitCancel}

    public enum sortLoopLevel {}

    /**
     * Per-module pay and exit priorities. Both start at -2 until a subclass sets them.
     */
    protected ULPriority ulPriority = new ULPriority();

    /**
     * 模块的支付与退出优先级
     */
    public static class ULPriority {
        private int payPriority = -2;
        private int exitPriority = -2;

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }

    public abstract void onOpenPay(JsonValue parms);

    public abstract void onExitGame(JsonValue parms);

    public abstract JsonObject getPayInfoObj();

    public abstract void onOpenMoreGame(JsonValue parms);

    public abstract void onPayResult(payState state);

    public abstract void onExitGameResult(exitState state);

    public abstract sortLoopLevel getSortLevel();

    /**
     * 支付结果通知模块并回调给游戏
     */
    protected void payResult(payState state, JsonObject parms, boolean isStopDispatch) {
        onPayResult(state);
        JsonObject jsonParms = new JsonObject();
        // code is 1 only for paySuccess. Failed and cancel both give 0, and msg carries the enum
        // name to tell them apart.
        jsonParms.add("code", state == payState.paySuccess ? 1 : 0);
        jsonParms.add("msg", state.name());
        // payId and userData are echoed from the request. Each is "" when the key is missing or
        // parms is null.
        jsonParms.add("payId", ULTool.GetJsonVal(parms, "payId", ""));
        jsonParms.add("userData", ULTool.GetJsonVal(parms, "userData", ""));
        NorroViaManager.JsonRpcCall("/c/payResult", jsonParms);
    }

    /**
     * 退出结果通知模块并回调给游戏
     */
    protected void exitGameResult(exitState state, JsonValue parms) {
        onExitGameResult(state);
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", state == exitState.exitConfirm ? 1 : 0);
        jsonParms.add("msg", state.name());
        // parms may be null. Otherwise it must be a JSON object, since asObject is called on it.
        jsonParms.add("userData", ULTool.GetJsonVal(parms == null ? null : parms.asObject(), "userData", ""));
        NorroViaManager.JsonRpcCall("/c/exitGameResult", jsonParms);
    }

    /**
     * 配置文件中的基础计费点信息
     */
    protected JsonObject getBasePayInfo() {
        // Returns null when the key is missing or its value is not an object.
        return ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_pay_info", null);
    }
}
