/*
 * Builds a test panel for Xiaomi payment: a callback text area above a row that holds a label, a
 * text field for a billing point id and a "pay" button. initView assembles the views, registers a
 * listener for the payment callback event, and then wires the button. A text watcher keeps
 * editPayInfo equal to the field's current text. A click checks that id against the
 * "s_sdk_pay_xiaomi_pay_info" config object and, if checkId accepts it, dispatches
 * "eventOpenXiaomiPay". The result that arrives on "eventOpenXiaomiPayCallBack" is written into
 * the callback text, and removeView drops that listener and clears both layouts.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULXiaomi extends MCULBase {

    private static final String TAG = "MCULXiaomi";

    private final String textPay = "小米支付:";

    private TextView textAction, textCallback, textModuleName; //按钮,回调,模块名称
    private LinearLayout linearLayout, xiaomiPayLayout;

    /**
     * Mirrors the billing point field; it stays null until the user first types, and the click
     * handler treats null the same as empty.
     */
    private String editPayInfo;

    private Activity mainActivity;

    @Override
    public View getGroupLayout() {
        return xiaomiPayLayout;
    }

    @Override
    public void initView() {
        // Falls back to the manager's shared activity only when none is set, so an activity
        // assigned earlier is kept.
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();
        xiaomiPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);

        //计费点id传入
        EditText payIdEdit = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点");
        payIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared before each change and refilled in onTextChanged with the whole text, so
                // it always reflects the field after the edit; for example, deleting the last
                // character leaves "".
                editPayInfo = "";

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPayInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击支付");

        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(payIdEdit);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);

        xiaomiPayLayout.addView(textCallback);
        xiaomiPayLayout.addView(linearLayout);
        // Must run last: it attaches the listener to textAction, which is null until it is created
        // above.
        onClick();
    }


    private void addBackListener() {
        ULEventDispatcher.getInstance().addEventListener("eventOpenXiaomiPayCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                // Android views may only be changed on the UI thread, so the text update is posted
                // there rather than done inside the event callback.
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
        if (xiaomiPayLayout != null) {
            xiaomiPayLayout.removeAllViews();
            xiaomiPayLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // Undoes addBackListener by deleting the dispatcher's entry for the callback event name;
        // the layouts stay reachable through the fields.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenXiaomiPayCallBack");
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the callback area to its placeholder before each attempt, so an old
                // result is not mistaken for the new one.
                textCallback.setText("这里显示广告或者支付的回调信息");
                if (editPayInfo == null || editPayInfo.equals("")) {
                    Toast.makeText(mainActivity, "请先输入计费点id", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read on every click rather than cached, so the check uses the config as it
                // stands at click time.
                JsonObject demoPayInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_pay_xiaomi_pay_info", null);
                if(checkId(editPayInfo,demoPayInfo)) {
                    ULEventDispatcher.getInstance()
                            .dispatchEventWith("eventOpenXiaomiPay",
                                    getTestPayData(editPayInfo));
                } else {
                    Toast.makeText(mainActivity, "该计费点不存在", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void initData() {

    }



}
