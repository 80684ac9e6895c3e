// Stand-in for Xiaomi's MiMo ad SDK: not the real SDK.
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void recycle();

    void load(String adId);

    void show();

    View updateAdView(View view, int index);
}
