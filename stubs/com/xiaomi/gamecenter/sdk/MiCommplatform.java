// Stand-in for Xiaomi's game-center SDK (sign-in and billing), which can't be had here: not the real SDK.
// Sign-in always succeeds with a new uid; payment answers unpaid (-18003) unless a test's own call sets another answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final int PAY_FAILED = -18003;
    private static final int EXIT_CONFIRM = 10001;
    private static MiCommplatform instance;
    private static int loginCount = 0;
    private int payAnswer = PAY_FAILED;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** For tests only: the code that the next payments answer with. */
    public void setPayAnswerForTest(int code) {
        payAnswer = code;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        loginCount++;
        listener.finishLoginProcess(0, new MiAccountInfo("stand-in-uid-" + loginCount));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payAnswer);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRM);
    }
}
