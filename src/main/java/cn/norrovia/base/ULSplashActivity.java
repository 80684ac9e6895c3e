/*
 * Splash Activity that keeps its live instance in a static field and reports each lifecycle
 * callback as a named event on the shared ULEventDispatcher. Listeners of those events react to
 * the splash without subclassing it. Events carry null, except the activity result, which carries
 * a Bundle, and the touch event, which carries the MotionEvent. removeULSplash finishes the
 * current instance from outside.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.events.ULEventDispatcher;

/**
 * 闪屏页,生命周期通过事件转发给广告模块
 */
public class ULSplashActivity extends Activity {
    private static ULSplashActivity splashActivity;

    /**
     * The static reference is cleared here at once. When onDestroy later runs, the reference no
     * longer points to this instance, so it is left alone.
     */
    public static void removeULSplash() {
        if (splashActivity != null) {
            splashActivity.finish();
            splashActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newer instance replaces any earlier one here.
        splashActivity = this;
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashCreate", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashStart", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashResume", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashPause", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashStop", null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashRestart", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance, so destroying an older
        // splash does not drop a newer one.
        if (splashActivity == this) {
            splashActivity = null;
        }
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashDestroy", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Packs the three result values into a Bundle under the keys requestCode, resultCode and
        // intent, so one event object carries them all.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("intent", data);
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashActivityResult", bundle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every touch before normal dispatch, and their handling does not change the
        // returned value.
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashDispatchTouchEvent", ev);
        return super.dispatchTouchEvent(ev);
    }
}
