/*
 * Tracks outstanding ad requests in a static map keyed by "/c/openAdv_" plus the advId. Each entry
 * holds request serial numbers as strings. createRequestTask adds a serial for a /c/openAdv
 * command, destroyRequestTask removes it for /c/openAdvResult, and getRequestTaskState reports
 * whether any remain. Commands with other names are ignored by both, and advId "999" is skipped
 * when adding and when removing.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

public class ULRequestManager {
    private static final String TAG	= "ULRequestManager";
    //记录多广告同ID的广告正在进行的请求
    private static HashMap<String, ArrayList<String>> requestTaskingMap = new HashMap<>();


    /**
     * 根据JsonApi中的cmd 与 data 属性，生成不同的 请求任务池
     * @param onJsonApiStr
     */
    public static void createRequestTask(String onJsonApiStr){
        //解析JsonApi的Json对象
        JsonObject jsonObject = JsonObject.readFrom(onJsonApiStr);
        // The JSON must contain a string "cmd"; if it is absent, get returns null and asString
        // throws.
        String cmd = jsonObject.get("cmd").asString();
        JsonValue data = jsonObject.get("data");
        if ("/c/openAdv".equals(cmd)){
            //广告请求的请求对象拆分确认
            createAdvRequestTask(cmd,data.asObject());
        }
    }

    /**
     * 广告请求任务池生成
     * @param advData
     */
    private static void createAdvRequestTask(String taskNameCmd,JsonObject advData){
        //广告ID识别
        String advId = ULTool.GetJsonVal(advData,"advId","");
        // advId "999" is never tracked, so getRequestTaskState always reports false for it.
        if("999".equals(advId))return;
        //多广告位的 请求池 名字确认
        String taskingName = taskNameCmd+"_" + advId;

        //请求序列号
        int advRequestSerialNum = ULTool.GetJsonValInt(advData,"requestSerialNum",-1);
        // A missing serial defaults to -1, so every such request is stored as "-1".
        String advRequestSerialNumStr = String.valueOf(advRequestSerialNum);
        // Both branches append the serial the same way; the first request for a key also creates
        // and stores its list.
        ArrayList<String> advRequestList = requestTaskingMap.get(taskingName);
        if (advRequestList == null){
            advRequestList = new ArrayList<>();
            ULLog.i(TAG, "添加广告请求："+taskingName+"_"+advRequestSerialNumStr);
            advRequestList.add(advRequestSerialNumStr);
            requestTaskingMap.put(taskingName,advRequestList);
        }else {
            ULLog.i(TAG, "添加广告请求："+taskingName+"_"+advRequestSerialNumStr);
            // Duplicates are kept, so two requests with the same serial need two results before
            // the list empties.
            advRequestList.add(advRequestSerialNumStr);
        }
    }

    /**
     * 多广告位的 请求池 是否有进行中的请求
     * @param taskNameCmd
     * @param data
     */
    public static Boolean getRequestTaskState(String taskNameCmd,JsonObject data){
        // taskNameCmd must be "/c/openAdv" to match the keys written by createAdvRequestTask.
        String advId = ULTool.GetJsonVal(data, "advId", "");
        String taskingName = taskNameCmd+"_" + advId;
        ArrayList<String> advRequestList = requestTaskingMap.get(taskingName);
        // An entry whose list has been emptied by removals reports false, the same as a key that
        // was never added.
        if (advRequestList != null && advRequestList.size() > 0)
            return true;
        return false;
    }

    /**
     * 根据不同的环境调用 析构不同的 请求类型
     * @param rpcCallStr
     */
    public static void destroyRequestTask(String rpcCallStr){
        JsonObject jsonObject = JsonObject.readFrom(rpcCallStr);
        String cmd = jsonObject.get("cmd").asString();
        JsonValue data = jsonObject.get("data");
        if ("/c/openAdvResult".equals(cmd)){
            stopAdvRequestTask(data.asObject());
        }
    }

    /**
     * 析构指定的 请求参数
     * @param advData
     */
    private static void stopAdvRequestTask(JsonObject advData){
        //广告ID识别
        String advId = ULTool.GetJsonVal(advData,"advId","");

        if("999".equals(advId)) return;//测试广告 限制
        //广告位
        String taskNameCmd = "/c/openAdv";
        //广告Id
        String taskingName = taskNameCmd+"_" + advId;

        int advRequestSerialNum = ULTool.GetJsonValInt(advData,"requestSerialNum",-1);
        String advRequestSerialNumStr = String.valueOf(advRequestSerialNum);
        ArrayList<String> advRequestList = requestTaskingMap.get(taskingName);
        if(advRequestList != null && advRequestList.size() >= 1){
            ULLog.i(TAG, "移除广告请求："+taskingName+"_"+advRequestSerialNumStr);
            // Removes only the first equal serial string. An unknown serial leaves the list
            // unchanged, and the emptied list stays in the map.
            advRequestList.remove(advRequestSerialNumStr);//请求对象
        }
    }
}
