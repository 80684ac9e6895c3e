/*
 * Holds the online parameters from assets/ul_cop.json in a static object that starts empty, so
 * getters return defaults until initCopInfo runs. getCopIntRange reads a value as text, parses it
 * and clamps it.
 */
package cn.norrovia.base;

import android.content.Context;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * 在线参数(assets/ul_cop.json)
 */
public class ULCop {
    public static final String ADV_NATIVE_RESPONSE_CACHE_TIMEOUT = "i_sdk_adv_native_response_cache_timeout";
    private static JsonObject copJsonObject = new JsonObject();

    public static void initCopInfo(Context context) {
        copJsonObject = ULConfig.readAssetsJson(context, "ul_cop.json");
    }

    public static JsonObject getCopJsonObject() {
        return copJsonObject;
    }

    /**
     * 取在线参数中的整数,限制在[min, max]之内
     */
    public static int getCopIntRange(String key, int def, int min, int max) {
        int value = def;
        try {
            // GetJsonVal returns a number's JSON text, so both 30 and "30" parse. A missing key
            // yields the default as text.
            value = Integer.parseInt(ULTool.GetJsonVal(copJsonObject, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            ULLog.e("ULCop", key + " is not an int, use default " + def);
        }
        // Example: with min 10 and max 60, a value of 5 becomes 10 and 90 becomes 60. The default
        // is clamped too.
        return Math.max(min, Math.min(max, value));
    }
}
