/*
 * Routes the framework's pay and exit requests to the Xiaomi game-center SDK. Pay requests arrive
 * via two events, run on the main thread, and look up the price and product code for the payId in
 * the pay-info table from getPayInfoObj. If no user id is stored yet, a Xiaomi login runs first
 * and, on success, replays the same request from the saved parameters. Static fields hold the last
 * request, its price and the logged-in uid so the SDK callbacks can reach them; each SDK result
 * code maps to a framework pay state, and onPayResult reports the price in yuan.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ULXiaomi extends ULModuleBaseSdk implements ULILifeCycle {
    private final static String TAG = "ULXiaomi";
    /**
     * Per-request flag read from the pay parameters and passed to each payResult call, including
     * those from login failures.
     */
    private boolean isStopDispatch;
    /**
     * Last pay request; the login callback replays it and the pay callback reports against it. A
     * newer request overwrites it.
     */
    private  static JsonObject mParms = null;
    private static JsonObject xiaomiPayInfoObj = null;
    /**
     * Empty means not logged in; set only by a successful login and then kept in this static
     * field.
     */
    private static String userUid = "";
    private static final String NotLoginError = "";
    /**
     * Price string in cents from the last request; onPayResult divides it by 100.
     */
    private static String mPrice = "";

    /**
     * The lifecycle callbacks are empty; the SDK's main-activity hooks are called from
     * onInitModule and onDisposeModule instead.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        // Registers the game activity with the SDK before any listener can trigger pay or login.
        MiCommplatform.getInstance().onMainActivityCreate(NorroViaManager.getGameActivity());
        ulPriority.setPayPriority(PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(-2);
        addListener();
    }

    private void addListener() {
        // Both events lead to the same pay path; stopping propagation at once keeps later
        // listeners for these events from handling them too.
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOpenXiaomiPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation(); //阻止事件继续分发
                onOpenPay((JsonValue) event.data);
            }
        });
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
        MiCommplatform.getInstance().onMainActivityDestory(NorroViaManager.getGameActivity());
        xiaomiPayInfoObj = null;
    }

    @Override
    public String onJsonAPI(String paramInJson) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {
        // Edits baseChannelInfo in place and returns null: an existing payInfo is merged with this
        // channel's table, otherwise the table is added only when one exists.
        JsonObject payInfoJson = ULTool.GetJsonValObject(baseChannelInfo, "payInfo", null);
        if (payInfoJson != null){
            JsonObject targetJson = ULTool.mergeJson(payInfoJson, getPayInfoObj(),false);
            baseChannelInfo.set("payInfo",targetJson);
        }else{
            if (getPayInfoObj() != null){
                baseChannelInfo.set("payInfo",getPayInfoObj());
            }
        }
      return null;
    }

    @Override
    public void onOpenPay(final JsonValue parms) {
        // Posted to the main looper because it shows Toasts and opens SDK UI; the login callback
        // re-enters through this same post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",ULTool.getStrArray(String.valueOf(2),"","","","requestPay"));
                mParms = parms.asObject();
                // The request must carry a string payId.
                String payId = mParms.get("payId").asString();
                JsonObject payIdDataObj = ULTool.GetJsonValObject(getPayInfoObj(),payId,null);
                // A payId absent from the table leaves price "100" and payCode "000".
                String _price = ULTool.GetJsonVal(payIdDataObj, "price", "100");
                mPrice = _price;
                // With no uid, the price is stored and the request waits in mParms until login
                // finishes; nothing is charged on this pass.
                if("".equals(userUid)){
                    Toast.makeText(NorroViaManager.getGameActivity(), "登陆时间可能稍长，请耐心等待，不要做其他操作，登陆完毕即可开始购买", Toast.LENGTH_LONG).show();
                    loginXiaomi();
                }else{
                    String payCode = ULTool.GetJsonVal(payIdDataObj, "payCode", "000");
                    Random random = new Random();
                    // Order id is the current time in ms, an underscore and a random int, which
                    // may be negative.
                    String orderId = System.currentTimeMillis() + "_" + random.nextInt();
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    miBuyInfo.setCpOrderId(orderId);
                    miBuyInfo.setCpUserInfo(userUid);
                    miBuyInfo.setProductCode(payCode);
                    miBuyInfo.setCount(1);
                    // Integer division, so "650" becomes 6 and "99" becomes 0.
                    miBuyInfo.setAmount(Integer.parseInt(_price) / 100); //支付渠道要以元为单位和服务器这边返回的money不一样
                    isStopDispatch = ULTool.GetJsonValBoolean(mParms, "isStopDispatch", false);
                    MiCommplatform.getInstance().miUniPay(NorroViaManager.getGameActivity(), miBuyInfo, new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            switch (code) {
                            case 0:
                            {
                                payResult(payState.paySuccess, mParms, isStopDispatch);
                            }
                            break;
                            case -18003:
                            {
                                payResult(payState.payFailed, mParms, isStopDispatch);
                                // Listeners of this event get a fixed reason string; the login
                                // path fires the same event with its own reason.
                                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPayCallBack", "no reason");
                            }
                            break;
                            case -18004:
                            {
                                payResult(payState.payCancel, mParms, isStopDispatch);
                            }
                            break;
                            // This code reports no pay state; it sends code 0 with the request's
                            // payId and userData to /c/payResult instead.
                            case -18006:
                            {
                                String payId = ULTool.GetJsonVal(mParms,"payId","");
                                String userData = ULTool.GetJsonVal(mParms,"userData","");
                                JsonObject jsonParms = new JsonObject();
                                jsonParms.add("code",0);
                                jsonParms.add("msg","支付中,请耐心等待");
                                jsonParms.add("payId",payId);
                                jsonParms.add("userData",userData);
                                NorroViaManager.JsonRpcCall("/c/payResult",jsonParms);
                            }
                            break;
                            default:
                                payResult(payState.payFailed, mParms, isStopDispatch);
                                break;
                            }
                        }
                    });
                }

            }
        });
    }


    //登陆接口
    private void loginXiaomi() {
        MiCommplatform.getInstance().miLogin(NorroViaManager.getGameActivity(), new OnLoginProcessListener() {
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                String finishStr = "";
                // Only code 0 stores the uid and replays the saved request, which then takes the
                // pay branch because userUid is set.
                switch (code) {
                case 0:
                    finishStr = "登陆成功";
                    userUid = accountInfo.getUid();
                    onOpenPay(mParms); //预存sdk登陆后重新调用支付接口
                    break;
                case -12:
                    finishStr = "登陆取消";
                    break;
                case -102:
                    finishStr = "登陆失败";
                    break;
                case -18006:
                    finishStr = "正在登陆";
                    break;
                default:
                    finishStr = "登陆失败";
                    break;
                }
                final String finishText = finishStr;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(NorroViaManager.getGameActivity(), finishText, Toast.LENGTH_LONG).show();
                    }
                });
                // Success and the "正在登陆" case end here with no pay result; every other code fails
                // the pending request and fires the callback event with a login-failed reason.
                if(finishStr.equals("登陆成功") ||  finishStr.equals("正在登陆")){
                }else{
                    payResult(payState.payFailed, mParms, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventOpenXiaomiPayCallBack", "登陆失败");
                }
            }
        });
    }

    @Override
    public void onExitGame(final JsonValue parms) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(NorroViaManager.getGameActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        // Only code 10001 reports a confirmed exit; other codes report nothing
                        // here.
                        if (code == 10001) {
                            exitGameResult(exitState.exitConfirm, parms);
                        }
                    }
                });
            }
        });
    }

    @Override
    public JsonObject getPayInfoObj() {
        // While the field is null, each call reads the Xiaomi table from config again; once it is
        // set, it is returned as is.
        if (xiaomiPayInfoObj == null) {
            xiaomiPayInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_pay_xiaomi_pay_info", null);
            JsonObject basePayInfo = getBasePayInfo();
            if (basePayInfo == null) {
                return xiaomiPayInfoObj;
            }
            // Copies the base table through its JSON text, so removing entries below leaves the
            // object from getBasePayInfo unchanged.
            JsonObject object = JsonObject.readFrom(basePayInfo.toString());
            List<String> keyList = new ArrayList<String>();
            Iterator<JsonObject.Member> iterator = object.iterator();
            while (iterator.hasNext()) {
                JsonObject.Member member = iterator.next();
                JsonValue jsonValue = member.getValue();
                // Entries whose payPolicy is "2" are dropped, e.g. {"a":{"payPolicy":"2"},"b":{}}
                // keeps only "b"; names are collected first and removed afterwards, so the object
                // is not changed while being iterated.
                String payPolicy = ULTool.GetJsonVal(jsonValue.asObject(), "payPolicy", "");
                if ("2".equals(payPolicy)) {
                    keyList.add(member.getName());
                }
            }
            for (String key : keyList) {
                object.remove(key);
            }
            // The filtered base copy is used when the Xiaomi table is missing, empty or has "0" as
            // its first key; that copy is returned but not stored in the field.
            if (xiaomiPayInfoObj == null || xiaomiPayInfoObj.names().size() < 1 || "0".equals(xiaomiPayInfoObj.names().get(0))) {
                return object;
            }
        }
        return xiaomiPayInfoObj;
    }

    @Override
    public void onOpenMoreGame(JsonValue parms) {

    }

    @Override
    public void onPayResult(payState state) {
        switch (state) {
        case paySuccess:
            // Reports the stored cent price as yuan, e.g. "650" gives "6.5", with the status as
            // the last array element.
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",ULTool.getStrArray(String.valueOf(2),"ULXiaomi","",String.valueOf(Float.parseFloat(mPrice)/100),"success"));
            break;
        case payFailed:
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",ULTool.getStrArray(String.valueOf(2),"ULXiaomi","",String.valueOf(Float.parseFloat(mPrice)/100),"failed"));
            break;
        case payCancel:
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",ULTool.getStrArray(String.valueOf(2),"ULXiaomi","",String.valueOf(Float.parseFloat(mPrice)/100),"cancel"));
            break;
        default:
            break;
        }
    }

    @Override
    public void onExitGameResult(exitState state) {

    }

    @Override
    public sortLoopLevel getSortLevel() {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCallStr) {
        return null;
    }
}
