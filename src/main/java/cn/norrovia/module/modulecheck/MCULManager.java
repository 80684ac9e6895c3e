/*
 * Toggles the module test panel. The first onBackPressed builds a full-screen overlay on the game
 * Activity with one section per test class. The next call removes every section and the overlay. A
 * non-null panelLayout marks the panel as open.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.norrovia.base.NorroViaManager;

import java.util.ArrayList;

/**
 * 模块测试面板:按键打开,再次按键关闭
 */
public class MCULManager {
    public static Activity sActivity;
    private static LinearLayout panelLayout;
    private static final ArrayList<MCULBase> mculList = new ArrayList<>();

    public static void onBackPressed() {
        if (panelLayout != null) {
            closePanel();
            return;
        }
        // The Activity comes from NorroViaManager, so its init must have run before the panel
        // opens.
        sActivity = NorroViaManager.getGameActivity();
        panelLayout = MCULModuleLayoutCreater.getModuleCommonLayout(sActivity);
        panelLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        // A clickable overlay consumes taps, so they do not reach the game views behind it.
        panelLayout.setClickable(true);
        mculList.add(new MCULXiaomi());
        mculList.add(new MCULXiaomiAdv());
        for (MCULBase mcul : mculList) {
            mcul.initView();
            panelLayout.addView(mcul.getGroupLayout());
        }
        sActivity.addContentView(panelLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void closePanel() {
        for (MCULBase mcul : mculList) {
            mcul.removeView();
        }
        // The list is emptied so the next open starts with fresh sections rather than adding them
        // twice.
        mculList.clear();
        ((ViewGroup) panelLayout.getParent()).removeView(panelLayout);
        panelLayout = null;
    }
}
