/*
 * Looks up layout and id resource ids by name in the app's own package. getIdentifier returns 0
 * when no resource has that name.
 */
package cn.norrovia.utils;

import android.content.Context;

public class CPResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
