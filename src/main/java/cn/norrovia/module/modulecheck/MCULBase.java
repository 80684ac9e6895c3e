/*
 * Base for the test panel sections. Subclasses build and remove their own views. The helpers build
 * payment and advert request data with userData "modulecheck", and getAdvId looks up an advert id
 * in the config's base advert info.
 */
package cn.norrovia.module.modulecheck;

import android.view.View;

import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public abstract class MCULBase {
    //测试广告的请求序列号
    private static int requestSerialNum = 0;

    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void removeView();

    public abstract void onClick();

    public abstract void updateUi();

    public abstract void initData();

    /**
     * 计费点是否已配置
     */
    protected boolean checkId(String payId, JsonObject payInfo) {
        // True only when payInfo is non-null and has a key equal to payId.
        return payInfo != null && payInfo.get(payId) != null;
    }

    protected JsonObject getTestPayData(String payId) {
        JsonObject payData = new JsonObject();
        payData.add("payId", payId);
        payData.add("userData", "modulecheck");
        return payData;
    }

    /**
     * 取第一个与所选类型字段一致的广告组的第一个广告ID,没有时返回""
     */
    protected String getAdvId(HashMap<String, String> typeMap, String selectType) {
        // The entry for selectType is parsed as a JSON object, and every field in it has to match
        // a group.
        JsonObject typeObj = JsonObject.readFrom(typeMap.get(selectType));
        JsonObject baseAdvInfoObj = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_common_base_adv_info", new JsonObject());
        for (JsonObject.Member group : baseAdvInfoObj) {
            JsonObject groupObj = group.getValue().asObject();
            boolean isMatch = true;
            // A group matches only if each field of the type object equals the group's field of
            // that name; a missing group field compares unequal. An empty type object matches
            // every group. Example: {"type":"video"} matches {"type":"video","group":["a1","a2"]}
            // and returns "a1".
            for (JsonObject.Member field : typeObj) {
                isMatch = isMatch && field.getValue().equals(groupObj.get(field.getName()));
            }
            JsonValue advIds = groupObj.get("group");
            // A matching group without a non-empty group array is skipped, and the search goes on.
            if (isMatch && advIds != null && !advIds.asArray().isEmpty()) {
                return advIds.asArray().get(0).asString();
            }
        }
        return "";
    }

    protected JsonObject getTestAdvData(String advId) {
        JsonObject advData = new JsonObject();
        advData.add("advId", advId);
        // The shared counter is pre-incremented, so the first request gets 1 and each later one
        // gets the next number.
        advData.add("requestSerialNum", ++requestSerialNum);
        advData.add("userData", "modulecheck");
        return advData;
    }
}
