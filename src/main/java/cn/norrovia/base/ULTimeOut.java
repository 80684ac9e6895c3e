/*
 * Runs keyed one-shot tasks after a delay on the main thread, with at most one pending task per
 * key.
 */
package cn.norrovia.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 按key管理的超时任务,在主线程执行
 */
public class ULTimeOut {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final HashMap<String, Runnable> taskMap = new HashMap<>();

    public static void startTimeOutTask(final String key, long delayMillis, final Runnable task) {
        // Cancels any task still pending under the same key, so only the latest start for a key
        // fires.
        stopTimeOutTask(key);
        Runnable timeOutTask = new Runnable() {
            @Override
            public void run() {
                // The task removes its own entry before running, so a later stopTimeOutTask for
                // this key finds nothing to cancel.
                taskMap.remove(key);
                task.run();
            }
        };
        taskMap.put(key, timeOutTask);
        handler.postDelayed(timeOutTask, delayMillis);
    }

    public static void stopTimeOutTask(String key) {
        Runnable timeOutTask = taskMap.remove(key);
        if (timeOutTask != null) {
            handler.removeCallbacks(timeOutTask);
        }
    }
}
