// Stand-in for Xiaomi's MiMo ad SDK, which can't be had here: not the real SDK. Init fails for an empty app id.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {

    public static boolean init(Context context, String appId) {
        return appId != null && !appId.isEmpty();
    }
}
