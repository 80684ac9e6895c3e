/*
 * Static factory for the plain views of the test panel: a vertical column, horizontal rows, and
 * white text, edit boxes and spacers sized by layout weight inside a row. getSameText and
 * getSameEdit views take weight 2 and getBlankView takes weight 0.5, so a row's width is split in
 * proportion.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 测试面板的公共控件
 */
public class MCULModuleLayoutCreater {

    //模块的整体布局:纵向
    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    //回调信息显示
    public static TextView getModuleCommonText(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setText("这里显示广告或者支付的回调信息");
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    //拦截触摸,不再向下传递
    public static void setInterceptListener(View view) {
        // Returning true consumes every touch on this view, so the view's own onTouchEvent, and
        // with it any click handling, is never reached.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    //一行
    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public static TextView getSameText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(getSameParams());
        return textView;
    }

    public static EditText getSameEdit(Activity activity, String hint) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setTextColor(Color.WHITE);
        editText.setLayoutParams(getSameParams());
        return editText;
    }

    public static View getBlankView(Activity activity) {
        View view = new View(activity);
        // Width 0 with weight 0.5 makes the spacer a quarter as wide as a text or edit view in the
        // same row. Example: text, spacer and edit share 2 + 0.5 + 2 = 4.5 parts, so the spacer
        // gets 0.5/4.5 of the width.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        return view;
    }

    private static LinearLayout.LayoutParams getSameParams() {
        // Width 0 lets the weight alone decide each view's share of the row, so two such views
        // split it evenly.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
    }
}
