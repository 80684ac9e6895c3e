/*
 * Builds a test panel for Xiaomi ads: a callback text area above a row with a label, a spinner of
 * ad types and a "show" button. initView registers the listener for "eventShowXiaomiAdvCallBack",
 * then fills the type array and map through initData before the spinner adapter is built on that
 * array. Selecting an item stores its label in selectType. A click turns that label into an ad id
 * through getAdvId and advTypeMap, builds test data with getTestAdvData and hands it to openAdv.
 * openAdv reports a request statistic and then dispatches the show event that matches the ad's
 * configured type, and results come back on the callback event to be shown in the text area.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public class MCULXiaomiAdv extends MCULBase {

    private static final String TAG = "MCULXiaomiAdv";

    private final String textAdv = "小米广告:";

    private TextView textAction, textCallback, textModuleName; //按钮,回调,模块名称
    private LinearLayout linearLayout, xiaomiAdvLayout;
    private Activity mainActivity;

    /**
     * Maps each spinner label to the value passed to getAdvId: the JSON text of the ad type, or
     * "default" for the placeholder entry.
     */
    private HashMap<String, String> advTypeMap;
    /**
     * Spinner labels in display order; the spinner's position n is advTypeArray[n].
     */
    private String[] advTypeArray;

    private String selectType;

    @Override
    public View getGroupLayout() {
        return xiaomiAdvLayout;
    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        // Must come before the adapter is created below, which reads advTypeArray.
        initData();
        xiaomiAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);
        //下拉选择类型
        Spinner spinnerAdv = new Spinner(mainActivity);
        // Zero width with weight 2 makes the spinner take its weighted share of the row's spare
        // width instead of its natural width.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2.0f);
        spinnerAdv.setGravity(Gravity.CENTER);
        spinnerAdv.setLayoutParams(params);

        ArrayAdapter<String> adapterAdvType =
                new ArrayAdapter<>(
                        mainActivity,
                        android
                                .R
                                .layout
                                .simple_spinner_item,
                        advTypeArray);
        spinnerAdv.setAdapter(adapterAdvType);
        spinnerAdv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast holds because the adapter uses simple_spinner_item, whose row view is a
                // TextView.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10.0f); //此处是文字大小
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                // position indexes the same array that backs the adapter; for example, position 2
                // yields "视频".
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ULLog.i(TAG, "onNothingSelected");

            }
        });

        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");

        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinnerAdv);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);

        xiaomiAdvLayout.addView(textCallback);
        xiaomiAdvLayout.addView(linearLayout);
        onClick();
    }


    private void addBackListener() {
        ULEventDispatcher.getInstance().addEventListener("eventShowXiaomiAdvCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });

            }
        });
    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();

        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (xiaomiAdvLayout != null) {
            xiaomiAdvLayout.removeAllViews();
            xiaomiAdvLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowXiaomiAdvCallBack");
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textCallback.setText("这里显示广告或者支付的回调信息");
                // The placeholder label "默认" is rejected before any lookup, so no ad is requested
                // for it.
                if ("默认".equals(selectType)) {
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                    return;
                }
                String advId = getAdvId(advTypeMap, selectType);
                // A null or empty id means no ad slot matched the chosen type, so nothing is
                // opened.
                if (advId == null || advId.equals("")) {
                    ULLog.e(TAG, "advId为空");
                    Toast.makeText(MCULManager.sActivity, "游戏对应的广告位不存在!", Toast.LENGTH_SHORT).show();
                    return;
                }
                openAdv(getTestAdvData(advId));
            }
        });
    }

    //展示广告
    private void openAdv(JsonValue data) {
        JsonObject dataJson = data.asObject();
        String advId, advGroupId, advEventDesc, advType;
        // advId must be present as a string; the group id and the ad type are then looked up by
        // it, while "tag" is optional and defaults to "".
        advId = dataJson.get("advId").asString();
        advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        advEventDesc = ULTool.GetJsonVal(dataJson, "tag", "");
        advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
        //打开广告前统计
        ULCallBackManager.getInstance().callBackInit(dataJson);
        // Reports a totalAdvRequest record that carries the ad's type, group id, id and tag, with
        // the remaining slots left empty.
        ULEventDispatcher.getInstance()
                .dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3), "", advType, "totalAdvRequest", "", advGroupId,
                                advId, advEventDesc, "", ""));

        // Only interstitial and video are shown; any other type falls to default, so after the
        // statistic is sent nothing is displayed.
        switch (advType) {
            case "interstitial": {
                // When dispatch returns false, the show event was not handled, and the user is
                // asked to check the cop configuration for this ad.
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiInterAdv", data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }
            case "video":
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiVideoAdv", data)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void initData() {
        //广告类型
        advTypeArray = new String[]{"默认", "插屏", "视频"};
        advTypeMap = new HashMap<>();

        advTypeMap.put("默认", "default");
        // The values are JSON text naming the type that getAdvId looks up; the placeholder maps to
        // "default".
        advTypeMap.put("插屏", "{\"type\":\"interstitial\"}");
        advTypeMap.put("视频", "{\"type\":\"video\"}");

    }

}
