/*
 * Base class for ad modules. It turns per-type priorities into event listeners and reports ad
 * outcomes to the callback manager and the JSON-RPC layer. A subclass first marks the types it
 * cannot serve with setDisableAdvPriority. Then initModuleBaseAdv merges priorities passed in from
 * outside, registers listeners and calls initModuleAdv. For each type whose priority is not
 * negative, a prepare event registers a one-shot listener on the matching show event, and that
 * listener passes the event data to the subclass's show method. Static helpers map an ad id to its
 * group and type in the base ad-info config.
 */
package cn.norrovia.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.myinterface.ULIAdv;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public  abstract   class ULModuleBaseAdv extends ULModuleBase implements ULIAdv {

    private static final String TAG = "ULModuleBaseAdv";
    /**
     * Priority per ad type. A value of -2 marks a type this module cannot serve, and any negative
     * value means no listener is registered for that type. The map is null until
     * setDisableAdvPriority or mergeAdvPriority fills it.
     */
    public HashMap<advType, Integer> advPriorityMap = null;

    /**
     * 默认构造函数
     */
    public ULModuleBaseAdv() {
        // This runs inside the base constructor, but the instanceof check inside it still sees the
        // concrete subclass, so a subclass that implements ULISplashLifeCycle gets its splash
        // listeners here.
        setBaseAdvListener();
        // This hook runs before the subclass's own field initializers and constructor body, so it
        // cannot rely on state those set.
        onConstructorAdv();

    }

    /**
     * 初始化广告模块
     */
    public void initModuleBaseAdv(HashMap<advType, Integer> map) {
        // Merging must come first: setListener unboxes a priority for six types, and it would
        // throw if the map were null or lacked one of them. initModuleAdv runs last, after all
        // listeners exist.
        mergeAdvPriority(map);
        // addListener
        setListener();
        // callback
        initModuleAdv();
    }

    /**
     * 声明本模块中不可用的广告类型
     *
     * @param advtypes
     */
    public void setDisableAdvPriority(advType... advtypes) {
        // This replaces any existing map, so it must be called before mergeAdvPriority, or the
        // merged priorities are lost. Listing the same type twice has no extra effect.
        this.advPriorityMap = new HashMap<>();
        for (advType mType : advtypes) {
            advPriorityMap.put(mType, -2);
        }
    }

    /**
     * 向本模块注入各个 广告类型的优先级， 本函数内部做禁用校验
     *
     * @param _advPriorityMap
     */
    public void mergeAdvPriority(HashMap<advType, Integer> _advPriorityMap) {


        // 模块未声明不可用的广告类型
        if (this.advPriorityMap == null) {
            // If no types were declared disabled, every type, including typeGift and typeIcon, is
            // set to -2. In that case the external priorities are ignored and setListener
            // registers nothing.
            ULLog.e(TAG, this.getClass().getSimpleName() + "模块未设置自身不可用广告类型优先级,默认该模块中所有广告类型均不可用,开发人员请注意修改!");
            this.advPriorityMap = new HashMap<>();
            // 默认全关
            for (advType mType : advType.values()) {
                // -2 代表本模块不可用
                advPriorityMap.put(mType, -2);
            }
        } else {
            // In this branch the external map is read, so it must not be null. After one merge
            // every type has an entry, so a second merge skips all types and changes nothing.
            for (advType mType : advType.values()) {
                // 模块自身已声明的类型即为不可用类型
                Integer advPriority = this.advPriorityMap.get(mType);
                // A type that already has an entry was declared disabled here or set by an earlier
                // merge, and its value is left as is.
                if (advPriority != null) {
                    ULLog.w(TAG, mType.name() + "广告类型在" + this.getClass().getSimpleName() + "中不可用");
                    continue;
                } else {
                    // Example: external {typeVideo:5, typeBanner:-1} with no entry for typeUrl
                    // stores video=5, banner=-1 and url=-2. Banner is stored as -1 because it is
                    // greater than -2, but setOneAdvListener still skips it because it is
                    // negative.
                    if (_advPriorityMap.get(mType) != null && _advPriorityMap.get(mType) > -2) {
                        // 使用外部传入的优先级
                        this.advPriorityMap.put(mType, _advPriorityMap.get(mType));
                    } else {
                        // 外部未配置，标记本模块禁用该 type
                        this.advPriorityMap.put(mType, -2);
                        // The type is usable by this module but has no external priority, so it
                        // stays switched off at -2.
                        ULLog.e(TAG, mType.name() + "广告类型在" + this.getClass().getSimpleName() + "中可用,但cop未配置.");
                    }
                }
            }


        }
    }

    /**
     * 获取 某个广告ID的广告信息
     * 如果没有在配置文件配置，那么就返回 null
     *
     * @param advId
     * @return
     */
    public static JsonObject getBaseAdvInfoObjById(String advId) {

        // "s_sdk_common_base_adv_info" is a config object whose members are keyed by group name.
        // If the config does not have it, every id resolves to null.
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", null);

        if (baseAdvInfoObj == null) {
            return null;
        }
        // This scans the same config section again to find which group lists the id.
        String advGroupId = getBaseAdvInfoGroupIdById(advId);

        // An id that no group lists gives an empty group name, and that name is then looked up
        // here like any other key.
        return ULTool.GetJsonValObject(baseAdvInfoObj, advGroupId, null);
    }

    /**
     * 根据广告ID返回 该广告ID所配置的广告类型
     *
     * @param advId
     * @return
     */
    public static   String getBaseAdvInfoTypeById(String advId){
        // An empty string is returned when the config section, the id's group or the group's
        // "type" field is missing.
        String advType = "";
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", null);

        if (baseAdvInfoObj == null) {
            return advType;
        }
        String advGroupId = getBaseAdvInfoGroupIdById(advId);
        JsonObject advIdObj = ULTool.GetJsonValObject(baseAdvInfoObj, advGroupId, null);
        if (advIdObj == null) {
            return advType;
        }
         // The type is taken from the group's "type" field, not from the advType enum, so it holds
         // whatever string the config stores.
         advType = ULTool.GetJsonVal(advIdObj,"type","");
        return advType;
    }


    /**
     * 根据广告ID 获取广告组名 返回的groupID
     * 如果没有配置该id 那么 返回空字符串
     *
     * @param advId
     * @return
     */
    public static String getBaseAdvInfoGroupIdById(String advId) {

        // Without the config section, no group can be found and the empty string is returned.
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", null);

        if (baseAdvInfoObj == null) {
            return "";
        }
        // Members are visited in the order they appear in the JSON, so if two groups list the same
        // id, the first one wins.
        for (JsonObject.Member member : baseAdvInfoObj) {
            String key = member.getName();
            JsonValue value = member.getValue();
            // asObject throws if a member is not a JSON object, so every member of this section
            // has to be an object.
            JsonObject obj = value.asObject();
            // 拿分组
            JsonValue group = obj.get("group");
            // A group without a "group" field cannot match any id and is skipped.
            if (group == null) {
                continue;
            }
            // asArray throws if "group" is not an array. An empty array is skipped.
            JsonArray groupArray = group.asArray();
            if (groupArray.size() < 1) {
                continue;
            }
            for (JsonValue iterable_element : groupArray) {
                // asString throws on non-string entries, so group entries must be JSON strings.
                String advIdStr = iterable_element.asString();
                if (advIdStr.equals(advId)) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * 实现了 ULISplashLifeCycle 的模块监听闪屏页面生命周期
     */
    private void setBaseAdvListener() {
        // Only modules that implement the splash lifecycle get the splash event forwarding.
        if (this instanceof ULISplashLifeCycle) {
            setSplashLifeCycleListener();
        }

    }

    /**
     * 设置 splash 生命周期监听
     *
     */
    private void setSplashLifeCycleListener() {
        // The priority is read during construction and passed by value to each registration, so a
        // value a subclass assigns later does not change these listeners.
        final ULISplashLifeCycle obj = (ULISplashLifeCycle) this;
        // 通过事件转发闪屏生命周期
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashCreate", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashCreate();
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashStart", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashStart();
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashResume", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashResume();
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashPause", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashPause();
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashStop", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashStop();
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashRestart", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashRestart();
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashDestroy", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        obj.onSplashDestroy();
                    }
                }
        );

        ULEventDispatcher.getInstance().addEventListener("eventOnSplashActivityResult", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        // The event data must be a Bundle that holds "requestCode", "resultCode"
                        // and "intent". getInt returns 0 for a missing key.
                        Bundle bundle = (Bundle) event.data;
                        int requestCode = bundle.getInt("requestCode");
                        int resultCode = bundle.getInt("resultCode");
                        Intent intent = bundle.getParcelable("intent");
                        obj.onSplashActivityResult(requestCode, resultCode, intent);
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventOnSplashDispatchTouchEvent", priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        // The event data must be the MotionEvent itself, or the cast throws.
                        MotionEvent motionEvent = (MotionEvent) event.data;
                        obj.onSplashDispatchTouchEvent(motionEvent);
                    }
                }
        );
    }


    /**
     * 设置 各个广告类型的 监听，
     * 具体哪些 广告类型可用 由 advPriorityMap 中的优先级控制
     */
    public void setListener() {
        // This is the concrete module's class name, captured once and used in every log line from
        // these callbacks.
        final String className = this.getClass().getSimpleName();
        // Unboxing to int throws if the map has no entry for the type. mergeAdvPriority prevents
        // that by filling in every type.
        int advSplashPriority = this.advPriorityMap.get(advType.typeSplash);
        ULEvent.EventCallBack splashCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Propagation is stopped before showing, so the show event ends with this module's
                // callback. The event data is cast to JsonValue and passed to the subclass.
                event.stopImmediatePropagation();
                ULLog.i(TAG, "openAdv:(" + className + ")[splash]----开始展示");
                JsonValue advDataV = (JsonValue) event.data;
                showSplashAdv(advDataV);
            }
        };
        // Each type pairs a prepare event with a show event. The show event name must match the
        // one dispatched in showNextAdv.
        setOneAdvListener("eventPrepareShowSplashAdv", "eventShowSplashAdv", advSplashPriority, splashCallBack);

        int advVideoPriority = this.advPriorityMap.get(advType.typeVideo);
        ULEvent.EventCallBack videoCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULLog.i(TAG, "openAdv:(" + className + ")[video]----开始展示");
                JsonValue advDataV = (JsonValue) event.data;
                showVideoAdv(advDataV);
            }
        };
        setOneAdvListener("eventPrepareShowVideoAdv", "eventShowVideoAdv", advVideoPriority, videoCallBack);

        int advBannerPriority = this.advPriorityMap.get(advType.typeBanner);
        ULEvent.EventCallBack bannerCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULLog.i(TAG, "openAdv:(" + className + ")[banner]----开始展示");
                JsonValue advDataV = (JsonValue) event.data;
                showBannerAdv(advDataV);
            }
        };
        setOneAdvListener("eventPrepareShowBannerAdv", "eventShowBannerAdv", advBannerPriority, bannerCallBack);

        int advInterPriority = this.advPriorityMap.get(advType.typeInterstitial);
        ULEvent.EventCallBack interstitialCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULLog.i(TAG, "openAdv:(" + className + ")[interstitial]----开始展示");
                JsonValue advDataV = (JsonValue) event.data;
                showInterstitialAdv(advDataV);
            }
        };
        // The show event name must be spelled the same way it is dispatched for typeInterstitial
        // in showNextAdv, or the dispatch finds no listener.
        setOneAdvListener("eventPrepareShowIntersititialAdv", "eventShowIntersititialAdv", advInterPriority, interstitialCallBack);

        int advUrlPriority = this.advPriorityMap.get(advType.typeUrl);
        ULEvent.EventCallBack urlCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULLog.i(TAG, "openAdv:(" + className + ")[url]----开始展示");
                JsonValue advDataV = (JsonValue) event.data;
                showUrlAdv(advDataV);
            }
        };
        // typeGift and typeIcon get no listener here, so their priorities have no effect in this
        // class.
        setOneAdvListener("eventPrepareShowUrlAdv", "eventShowUrlAdv", advUrlPriority, urlCallBack);

        int advEmbeddedPriority = this.advPriorityMap.get(advType.typeEmbedded);
        ULEvent.EventCallBack embeddedCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULLog.i(TAG, "openAdv:(" + className + ")[embedded]----开始展示");
                JsonValue advDataV = (JsonValue) event.data;
                showEmbeddedAdv(advDataV);
            }
        };
        setOneAdvListener("eventPrepareShowEmbeddedAdv", "eventShowEmbeddedAdv", advEmbeddedPriority, embeddedCallBack);
    }

    /**
     * 加载 某广告的监听
     *
     * @param preAdvType advevent的准备过程
     * @param advType    广告事件
     * @param priority   优先级
     * @param callback   回调
     */
    private void setOneAdvListener(final String preAdvType, final String advType, final int priority, final ULEvent.EventCallBack callback) {
        // 优先级< 0 表示本模块不可用该广告类型
        if (priority < 0) {
            // Example: a priority of -1 or -2 returns here, so this module never answers the
            // prepare or show event for that type.
            return;
        }
        // 准备事件触发时，注册一次性的展示事件监听
        ULEventDispatcher.getInstance().addEventListener(preAdvType, priority,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        // Every time the prepare event fires, this registers a fresh one-shot show
                        // listener with the same priority. A show event dispatched without a prior
                        // prepare reaches no listener from this module.
                        ULEventDispatcher.getInstance().once(advType, priority, callback);
                    }
                }

        );
    }


    /**
     * 展示下一个广告
     * 该广告不存在,那么  dispatchEvent 将会返回 false
     * 那么回调ad_failed
     *
     * @param advType        广告类型
     * @param advData        广告参数
     * @param isStopDispatch 是否停止下一个 广告展示
     */
    protected void showNextAdv(advType advType, JsonObject advData, boolean isStopDispatch) {
        // When the caller asks to stop, nothing is dispatched and no failure is reported.
        if (isStopDispatch) {
            // 如果停止展示下一个，
            return;
        }
        // typeGift and typeIcon have no case here, so for those types this method does nothing.
        switch (advType) {
            case typeSplash:
                // The Javadoc treats a false result from dispatch as no module being ready to show
                // the ad. For splash, the splash screen is then removed before the failure is
                // reported.
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowSplashAdv", advData)) {
                    ULSplashActivity.removeULSplash();
                    showFailed(advType, advData);
                }
                break;
            case typeVideo:
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowVideoAdv", advData)) {
                    // A video failure is reported and then broadcast with a toast message. The
                    // message comes from "s_sdk_adv_toast_msg_when_fail", with the Chinese default
                    // text if that key is not set, and listeners decide how to show it.
                    showFailed(advType, advData);
                    // 广播失败提示，由监听者处理
                    String toastMsg = ULTool.getCopOrConfigString("s_sdk_adv_toast_msg_when_fail", "广告未准备好，请稍后重试");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowToastWhenAdvFailed", toastMsg);
                }
                break;
            case typeBanner:
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowBannerAdv", advData)) {
                    showFailed(advType, advData);
                }
                break;
            case typeInterstitial:
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowIntersititialAdv", advData)) {
                    showFailed(advType, advData);
                }
                break;
            case typeUrl:
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowUrlAdv", advData)) {
                    showFailed(advType, advData);
                }
                break;
            case typeEmbedded:
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowEmbeddedAdv", advData)) {
                    showFailed(advType, advData);
                }
                break;
        }
    }

    // ----------------------------------------------------------------------------------------


    /* --------------------------  普通静态接口声明  -------------------------- */

    /**
     * 广告类型
     */
    public enum advType {typeSplash, typeVideo, typeBanner, typeInterstitial, typeGift, typeIcon, typeUrl, typeEmbedded}

    public abstract void onShowSuccess(advType type);


    public abstract void onShowCancel(advType type);

    /**
     * showFailed calls this before the failure is passed on to the callback manager.
     */
    public abstract void onShowFailed(advType type);

    /* --------------------------  原生静态接口实现  -------------------------- */

    /**
     * 广告展示失败：通知模块并回调失败
     */
    protected void showFailed(advType type, JsonObject advData) {
        String advTypeStr = type.name();
        // The first four characters of the enum name are dropped and the rest is lower-cased. For
        // example, "typeInterstitial" becomes "interstitial" and "typeSplash" becomes "splash".
        String typeStr = advTypeStr.substring(4, advTypeStr.length()).toLowerCase();
        onShowFailed(type);
        // The callback is keyed by the concrete module's class name, the short type string and the
        // failed callback type, and it carries the original ad data.
        ULCallBackManager.getInstance().callBackEntry(this.getClass().getSimpleName(), typeStr, ULCallBackManager.CallBackType.failed, advData);
    }

    /**
     * Reports a click the same way showFailed reports a failure, with the same short type string
     * but without calling a subclass hook.
     */
    protected void showClicked(advType type, JsonObject advData) {
        String advTypeStr = type.name();
        String typeStr = advTypeStr.substring(4, advTypeStr.length()).toLowerCase();
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + typeStr + "]----showClicked");
        ULCallBackManager.getInstance().callBackEntry(this.getClass().getSimpleName(), typeStr, ULCallBackManager.CallBackType.clicked, advData);
    }

    /**
     * Reports that an ad was shown, using the show callback type. No subclass hook is called.
     */
    protected void showAdv(advType type, JsonObject advData) {
        String advTypeStr = type.name();
        String typeStr = advTypeStr.substring(4, advTypeStr.length()).toLowerCase();
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + typeStr + "]----showAdv");
        ULCallBackManager.getInstance().callBackEntry(this.getClass().getSimpleName(), typeStr, ULCallBackManager.CallBackType.show, advData);
    }

    /**
     * Reports that an ad is ready, using the ready callback type.
     */
    protected void showReady(advType type, JsonObject advData) {
        String advTypeStr = type.name();
        String typeStr = advTypeStr.substring(4, advTypeStr.length()).toLowerCase();
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + typeStr + "]----showReady");
        ULCallBackManager.getInstance().callBackEntry(this.getClass().getSimpleName(), typeStr, ULCallBackManager.CallBackType.ready, advData);
    }

    /**
     * Reports that an ad was closed, using the close callback type.
     */
    protected void showClose(advType type, JsonObject advData) {
        String advTypeStr = type.name();
        String typeStr = advTypeStr.substring(4, advTypeStr.length()).toLowerCase();
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + typeStr + "]----showClose");
        ULCallBackManager.getInstance().callBackEntry(this.getClass().getSimpleName(), typeStr, ULCallBackManager.CallBackType.close, advData);
    }


    /**
     * 开发者调用原生请求 广告的时候 若插件拿到数据，则 上抛给开发者
     *
     * @param nativeData 广告数据
     * @param data       管理数据
     */
    protected void showNativeAdvResultSuccess(JsonObject nativeData, JsonObject data) {
        // 根据广告ID 获取其 group 所对应的广告类型
        String advId = ULTool.GetJsonVal(data, "advId", "");
        // The config type is looked up only for the log line below and is not sent in the result.
        String type = getBaseAdvInfoTypeById(advId);
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeAdvResultSuccess");

        String userData = ULTool.GetJsonVal(data, "userData", "");
        JsonObject jsonParms = new JsonObject();
        // The code is 1 for success and 0 for failure. This is the only field, apart from msg,
        // that differs from showNativeAdvResultFailed.
        jsonParms.add("code", 1);
        jsonParms.add("msg", "native info request success");
        jsonParms.add("nativeData", nativeData);
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        // Both the success and failure results go to the same RPC path, so the receiver tells them
        // apart by code and msg.
        NorroViaManager.JsonRpcCall("/c/openNativeAdvResult", jsonParms);
    }

    protected void showNativeAdvResultFailed(JsonObject nativeData, JsonObject data) {
        String advId = ULTool.GetJsonVal(data, "advId", "");
        String type = getBaseAdvInfoTypeById(advId);
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeAdvResultFailed");

        String userData = ULTool.GetJsonVal(data, "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 0);
        jsonParms.add("msg", "native info request failed");
        jsonParms.add("nativeData", nativeData);
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/openNativeAdvResult", jsonParms);
    }

    protected void showNativeClickResultFailed(JsonValue data) {
        // asObject throws if the data is not a JSON object. A missing advId or userData is sent as
        // an empty string.
        String advId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        String type = getBaseAdvInfoTypeById(advId);
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeClickResultFailed");

        String userData = ULTool.GetJsonVal(data.asObject(), "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 0);
        jsonParms.add("msg", "native click failed");
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/clickNativeAdvResult", jsonParms);
    }

    /**
     * This mirrors showNativeClickResultFailed but sends code 1. The payload carries no
     * nativeData.
     */
    protected void showNativeClickResultSuccess(JsonValue data) {
        String advId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        String type = getBaseAdvInfoTypeById(advId);
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeClickResultSuccess");

        String userData = ULTool.GetJsonVal(data.asObject(), "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 1);
        jsonParms.add("msg", "native click success");
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/clickNativeAdvResult", jsonParms);
    }


    /**
     * Sends a successful native close to "/c/closeNativeAdvResult" with the id and userData taken
     * from the data.
     */
    protected void showNativeCloseResultSuccess(JsonValue data) {
        String advId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        String type = getBaseAdvInfoTypeById(advId);

        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeCloseResultSuccess");
        String userData = ULTool.GetJsonVal(data.asObject(), "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 1);
        jsonParms.add("msg", "native close success");
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", jsonParms);
    }

    /**
     * This is the failed counterpart of the method above: the same path and fields, with code 0.
     */
    protected void showNativeCloseResultFailed(JsonValue data) {
        String advId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        String type = getBaseAdvInfoTypeById(advId);
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showNativeCloseResultFailed");
        String userData = ULTool.GetJsonVal(data.asObject(), "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 0);
        jsonParms.add("msg", "native close failed");
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", jsonParms);
    }

    /**
     * Reports a close for ads that are not native, on its own "/c/closeAdvResult" path, with code
     * 1.
     */
    protected void showCloseResultSuccess(JsonValue data) {
        String advId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        String type = getBaseAdvInfoTypeById(advId);
        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showCloseResultSuccess");

        String userData = ULTool.GetJsonVal(data.asObject(), "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 1);
        jsonParms.add("msg", "close adv success");
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", jsonParms);
    }

    /**
     * This is the failed counterpart of showCloseResultSuccess: the same path, with code 0.
     */
    protected void showCloseResultFailed(JsonValue data) {
        String advId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        String type = getBaseAdvInfoTypeById(advId);

        ULLog.i(TAG, "openAdv:(" + this.getClass().getSimpleName() + ")[" + type + "]----showCloseResultFailed");
        String userData = ULTool.GetJsonVal(data.asObject(), "userData", "");
        JsonObject jsonParms = new JsonObject();
        jsonParms.add("code", 0);
        jsonParms.add("msg", "close adv failed");
        jsonParms.add("advId", advId);
        jsonParms.add("userData", userData);
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", jsonParms);
    }

    /**
     * 通知上层暂停声音
     */
    protected void pauseSound() {
        // The RPC carries an empty parameter object, so the request path alone tells the receiver
        // to pause sound.
        JsonObject jsonParms = new JsonObject();
        NorroViaManager.JsonRpcCall("/c/pauseSound", jsonParms);
    }

    /**
     * 通知上层恢复声音
     */
    protected void resumeSound() {
        // Like pauseSound, this sends an empty object, and the path alone tells the receiver to
        // resume sound.
        JsonObject jsonParms = new JsonObject();
        NorroViaManager.JsonRpcCall("/c/resumeSound", jsonParms);

    }
}
