/*
 * Abstract contract for SDK modules: init and dispose hooks, plus JSON text in and out for API
 * calls, RPC calls and channel info.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

public abstract class ULModuleBase {
    //模块监听事件的优先级
    protected int priority = 0;

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String paramInJson);

    public abstract JsonObject onResultChannelInfo(JsonObject baseChannelInfo);

    public abstract String onJsonRpcCall(String jsonRpcCallStr);
}
