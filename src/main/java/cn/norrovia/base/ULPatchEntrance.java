/*
 * Static entry point that loads configuration through ULCop and then registers listeners for
 * activity lifecycle events on the shared ULEventDispatcher. Each listener logs the event and
 * forwards it to the NorroViaReflecter singleton. The configuration is read before any listener is
 * added.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.reflecter.NorroViaListener;
import cn.norrovia.reflecter.NorroViaReflecter;

public class ULPatchEntrance {
    private static final String TAG = "ULPatchEntrance";

    public static void NorroViaEntrance(Context context) {
        // context must not be null, because its class name is read for this log.
        ULLog.e(TAG, "入口函数被调用!\n参数:" + context.getClass().getSimpleName());
        initMethod(context);
        addListener();
    }


    private static void initMethod(Context context) {
        ULLog.e(TAG, "initMethod");
        ULCop.initCopInfo(context);
    }

    private static void addListener() {
        ULLog.e(TAG, "addListener");

        // This event's data must be an Activity, because it is cast before onCreate is forwarded.
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnCreate", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                NorroViaReflecter.getInstance().onCreate((Activity) event.data, new NorroViaListener() {
                    @Override
                    public void onResponse(String response) {
                        ULLog.e(TAG, "onCreate");
                        // The reflecter's response is only logged and printed, not stored.
                        System.out.println("this is my Response " + response);
                    }
                });
            }
        });
        // The remaining lifecycle listeners ignore the event data and forward only the call.
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnStart", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onStart");
                NorroViaReflecter.getInstance().onStart();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnResume", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onResume");
                NorroViaReflecter.getInstance().onResume();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnPause", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onPause");
                NorroViaReflecter.getInstance().onPause();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnStop", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onStop");
                NorroViaReflecter.getInstance().onStop();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnRestart", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onRestart");
                NorroViaReflecter.getInstance().onRestart();
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnDestroy", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onDestroy");
                NorroViaReflecter.getInstance().onDestroy();
            }
        });
        // Every dispatched key event reflectively calls onBackPressed on the named class. Any
        // exception, including the class not being present, is caught and logged, so the listener
        // never throws.
        ULEventDispatcher.getInstance().addEventListener("eventPatchOnDispatchKeyEvent", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                ULLog.e(TAG, "onDispatchKeyEvent");
                try {
                    NorroViaReflecter.invokeMethod("cn.norrovia.module.modulecheck.MCULManager", "onBackPressed", null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(this.getClass().getSimpleName(), "测试模块未添加!");
                }
            }
        });
    }
}
