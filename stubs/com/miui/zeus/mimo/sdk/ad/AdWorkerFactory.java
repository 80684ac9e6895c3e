// Stand-in for Xiaomi's MiMo ad SDK, which can't be had here: not the real SDK.
// Every callback is posted to the main looper: a load with an empty ad id fails, any other loads;
// show() presents, and a rewarded video then plays to its end and closes (a test may have it closed before its end).
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    private static boolean videoClosedBeforeEnd = false;

    /** For tests only: the next videos close before their end. */
    public static void setVideoClosedBeforeEndForTest(boolean closedBeforeEnd) {
        videoClosedBeforeEnd = closedBeforeEnd;
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String adId, AdType adType) {
        AdWorker worker = new AdWorker(context);
        worker.adId = adId;
        return worker;
    }

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType adType) {
        AdWorker worker = new AdWorker(context);
        worker.listener = listener;
        return worker;
    }

    private static class AdWorker implements IAdWorker, IRewardVideoAdWorker {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private MimoAdListener listener;
        private String adId = "";

        AdWorker(Context context) {
            this.context = context;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void recycle() {
        }

        @Override
        public void load() {
            load(adId);
        }

        @Override
        public void load(final String adId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adId == null || adId.isEmpty()) {
                        listener.onAdFailed("empty ad id");
                    } else {
                        listener.onAdLoaded(1);
                    }
                }
            });
        }

        @Override
        public void show() {
            final boolean closedBeforeEnd = videoClosedBeforeEnd;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPresent();
                    if (listener instanceof MimoRewardVideoListener) {
                        MimoRewardVideoListener videoListener = (MimoRewardVideoListener) listener;
                        videoListener.onVideoStart();
                        if (!closedBeforeEnd) {
                            videoListener.onVideoComplete();
                        }
                        videoListener.onAdDismissed();
                    }
                }
            });
        }

        @Override
        public View updateAdView(View view, int index) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPresent();
                }
            });
            return new View(context);
        }
    }
}
