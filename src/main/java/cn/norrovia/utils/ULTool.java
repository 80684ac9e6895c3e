/*
 * Static helpers: null-tolerant typed reads from JsonObject with defaults, a lookup that prefers
 * online parameters over the config file, random and weighted picks from delimited strings, JSON
 * merging, and screen size in pixels.
 */
package cn.norrovia.utils;

import android.app.Activity;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Random;

public class ULTool {
    private static final Random random = new Random();

    private static JsonValue getJsonValue(JsonObject obj, String key) {
        // A null object behaves like a missing key, so each typed getter returns its default.
        return obj == null ? null : obj.get(key);
    }

    /**
     * 取字符串值,非字符串值取其json文本
     */
    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null) {
            return def;
        }
        // Non-string values come back as JSON text; for example, the number 5 gives "5" and true
        // gives "true".
        return value.isString() ? value.asString() : value.toString();
    }

    public static int GetJsonValInt(JsonObject obj, String key, int def) {
        JsonValue value = getJsonValue(obj, key);
        // A value of the wrong type, such as the string "5", returns the default rather than being
        // converted.
        return value != null && value.isNumber() ? value.asInt() : def;
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = getJsonValue(obj, key);
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        JsonValue value = getJsonValue(obj, key);
        return value != null && value.isObject() ? value.asObject() : def;
    }

    /**
     * 优先取在线参数,其次取配置文件
     */
    public static String getCopOrConfigString(String key, String def) {
        // The config value is looked up first as the fallback. A key present in the online
        // parameters wins even when both files have it.
        return GetJsonVal(ULCop.getCopJsonObject(), key, GetJsonVal(ULConfig.getConfigJsonObject(), key, def));
    }

    /**
     * 按分隔符拆分参数,随机取一个
     */
    public static String getRandomParamBySplit(String params, String regex) {
        // regex is a regular expression as String.split takes it, so a separator such as | must be
        // escaped.
        String[] paramArray = params.split(regex);
        return paramArray[random.nextInt(paramArray.length)];
    }

    /**
     * 按分隔符拆分参数,按对应的概率取一个;概率为空或与参数不对应时随机取
     */
    public static String getProbabilityParamBySplit(String params, String probabilities, String regex) {
        String[] paramArray = params.split(regex);
        String[] probabilityArray = probabilities.split(regex);
        // Falls back to an even random pick when there are no probabilities or the counts differ.
        // Example: params a,b,c with probabilities 1,2 pick uniformly.
        if (probabilities.isEmpty() || probabilityArray.length != paramArray.length) {
            return getRandomParamBySplit(params, regex);
        }
        int[] weights = new int[probabilityArray.length];
        int total = 0;
        for (int i = 0; i < probabilityArray.length; i++) {
            weights[i] = Integer.parseInt(probabilityArray[i].trim());
            total += weights[i];
        }
        // All-zero weights also fall back to a uniform pick, since nextInt needs a positive bound.
        if (total <= 0) {
            return getRandomParamBySplit(params, regex);
        }
        // Example: weights 1,2,7 give a total of 10. Point 0 picks the first, 1 to 2 the second,
        // and 3 to 9 the third.
        int point = random.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            point -= weights[i];
            if (point < 0) {
                return paramArray[i];
            }
        }
        return paramArray[paramArray.length - 1];
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }

    /**
     * 合并json,cover为true时source覆盖target中的同名项
     */
    public static JsonObject mergeJson(JsonObject target, JsonObject source, boolean cover) {
        // The target is copied by reparsing its text, so the caller's object is left unchanged.
        // Calling toString means target must not be null.
        JsonObject result = JsonObject.readFrom(target.toString());
        if (source == null) {
            return result;
        }
        for (JsonObject.Member member : source) {
            // With cover false, only names missing from target are added. With cover true, every
            // name in source replaces the existing value.
            if (cover || result.get(member.getName()) == null) {
                result.set(member.getName(), member.getValue());
            }
        }
        return result;
    }

    public static int getScreenWidth(Activity activity) {
        // Width and height are in pixels, taken from the Activity resources' display metrics.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
