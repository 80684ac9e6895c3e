/*
 * Application hook that ULApplication finds by name. It initializes MimoSdk with the app id from
 * the config key s_sdk_adv_xiaomi_appid and keeps the result in a public static flag.
 */
package cn.norrovia.module.application;

import android.app.Application;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULTool;

import com.miui.zeus.mimo.sdk.MimoSdk;

public class ApplicationULXiaomiAdv {
    private static final String TAG = "ApplicationULXiaomiAdv";
    public static boolean isAdvSdkInitSuccess = false;

    public static void onCreate(Application application) {
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_xiaomi_appid", "");
        // The flag stays false until this runs, then holds what MimoSdk.init returned.
        isAdvSdkInitSuccess = MimoSdk.init(application, appId);
        ULLog.i(TAG, "xiaomi adv sdk init: " + isAdvSdkInitSuccess);
    }
}
