/*
 * Serves rewarded video ads and interstitial ads through the ad SDK's worker factory. Every
 * request, show, click, close and failure is reported to the base advert class and also sent as a
 * tracking event. Requests arrive from the two dispatcher events registered at init, or from
 * direct calls to showVideoAdv and showInterstitialAdv. SDK work is posted to the main looper, and
 * results return through listener callbacks that call showAdv, showClicked, showClose, showFailed
 * or showNextAdv. A static flag shared with the splash lifecycle decides when the splash screen is
 * removed.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.application.ApplicationULXiaomiAdv;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Listener closures capture the request JSON, so each base-class report refers to the request that
 * started that load. Workers and loading flags are instance fields, so a newer request overwrites
 * the worker stored by an older one.
 */
public class ULXiaomiAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {
    private static final String TAG = "ULXiaomiAdv";
    //视频广告
    private IRewardVideoAdWorker rewardVideoAdWorker = null;

    //插屏广告
    private IAdWorker mInterstitialAdWorker;
    /**
     * Overlay added to the game activity's content that hosts the newsfeed ad; each newsfeed
     * request detaches the previous overlay and builds a new one.
     */
    private RelativeLayout interstitialRelativeLayout = null;
    //普通插屏是否加载广告
    private boolean interstitialLoading = false;

    //单张信息流插屏广告
    private IAdWorker mSingleNewsFeedAdWorker;
    //单张信息流插屏是否加载广告
    private boolean singleNewsFeedAdLoading = false;

    /**
     * Static, so it is shared by all instances; onSplashPause clears it, and onSplashResume sets
     * it or, if it is already set, has the splash removed.
     */
    private static boolean mCanJump = false;

    /**
     * Set by onVideoComplete, then read and cleared in onAdDismissed, so a video counts as watched
     * only if playback completed before the player closed.
     */
    private boolean isVideoPlayComplete = false;



    //获取闪屏是否可以跳转
    private static void calcCanJump() {
        // The first call only sets the flag; a call made while the flag is set removes the splash
        // screen. onSplashResume calls this only when the flag is set, so from there the splash is
        // removed.
        if (mCanJump) {
            ULSplashActivity.removeULSplash();
        } else {
            mCanJump = true;
        }
    }


    @Override
    public void initModuleAdv() {
        // Registers the two dispatcher events that route outside show requests into this class.
        addListener();
        // Minimum gap in milliseconds between interstitial requests, defaulting to 60000 (one
        // minute). Long.parseLong throws NumberFormatException if the configured value is not a
        // plain integer, and that exception leaves initModuleAdv.
        interstitialCD = Long.parseLong(ULTool.getCopOrConfigString("i_sdk_adv_xiaomi_inter_request_cd","60000"));

    }

    @Override
    public void onConstructorAdv() {
        // Every type whose show method is empty here is passed to setDisableAdvPriority; video and
        // interstitial, the two types this class implements, are left out.
        setDisableAdvPriority(ULModuleBaseAdv.advType.typeSplash, ULModuleBaseAdv.advType.typeBanner, ULModuleBaseAdv.advType.typeUrl, ULModuleBaseAdv.advType.typeIcon, ULModuleBaseAdv.advType.typeGift, ULModuleBaseAdv.advType.typeEmbedded);
    }

    /**
     * No splash ad is loaded here; the splash is only handled through the lifecycle flag further
     * down.
     */
    @Override
    public void showSplashAdv(JsonValue jsParamInJson) {
    }

    @Override
    public void showVideoAdv(JsonValue paramJsonInR) {
        final JsonObject videoJson = paramJsonInR.asObject();
        // "advId" is required: minimal-json's get returns null for a missing key, so asString
        // would throw before any tracking is sent.
        String advId=videoJson.get("advId").asString();
        final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(videoJson, "tag", "");
        // Picks the video unit id from the configured '|'-separated value (the second argument is
        // the regex for a literal pipe), once per request.
        final String videoId = ULTool.getRandomParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_videoid",""),"\\|");

        //埋点上报。
        ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "video", "branchAdvRequest", "",advGroupId,advId,advEventDesc,"",videoId ) );

        // Read once and passed to showNextAdv on each failure path that falls back to another ad.
        final boolean isStopDispatch = ULTool.GetJsonValBoolean(videoJson, "isStopDispatch", false);
        //如果小米初始化失败，播放下一个广告
        if (!ApplicationULXiaomiAdv.isAdvSdkInitSuccess) {
            showNextAdv(advType.typeVideo, paramJsonInR.asObject(), isStopDispatch);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "adv init failed");
            //埋点上报。
            ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "video", "failed", "adv init failed",advGroupId,advId,advEventDesc ,"",videoId) );
        } else {
            // Worker creation, load and show run on the main looper because the SDK touches views;
            // this method returns before any of that happens.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Overwrites any earlier worker in the field; onDisposeModule recycles
                        // only the worker stored last.
                        rewardVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(NorroViaManager.getGameActivity(), videoId, AdType.AD_REWARDED_VIDEO);
                        // The listener drives the rest of the flow: onAdLoaded calls show,
                        // onAdPresent reports the show, and onAdDismissed uses isVideoPlayComplete
                        // to choose between a close report and a failure report.
                        rewardVideoAdWorker.setListener(new MimoRewardVideoListener() {
                            @Override
                            public void onVideoStart() {
                                ULLog.i(TAG, "showVideoAdv----onVideoStart");

                            }

                            @Override
                            public void onVideoPause() {
                                ULLog.i(TAG, "showVideoAdv----onVideoPause");
                            }

                            @Override
                            public void onVideoComplete() {
                                ULLog.i(TAG, "showVideoAdv----onVideoComplete");
                                isVideoPlayComplete = true;
                            }

                            @Override
                            public void onAdPresent() {
                                ULLog.i(TAG, "showVideoAdv----onAdPresent");
                                showAdv(advType.typeVideo, videoJson);
                            }

                            @Override
                            public void onAdClick() {
                                ULLog.i(TAG, "showVideoAdv----onAdClick");
                                showClicked(advType.typeVideo, videoJson);
                                //埋点上报。
                                ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "video", "clicked", "",advGroupId,advId,advEventDesc,"",videoId ) );

                            }

                            @Override
                            public void onAdDismissed() {
                                ULLog.i(TAG, "showVideoAdv----onAdDismissed");
                                // Closing after a completed video reports a close and a success
                                // event. Closing early reports showFailed and a failure event,
                                // with no fallback to the next ad.
                                if (isVideoPlayComplete) {
                                    showClose(advType.typeVideo, videoJson);
                                    //埋点上报。
                                    ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "video", "success", "",advGroupId,advId,advEventDesc,"",videoId ) );

                                } else {
                                    String errString="adv not play completed";
                                    ULLog.e(TAG, "showVideoAdv----onAdClose:视频未播放完就关闭");
                                    //埋点上报。
                                    ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "video", "failed", errString,advGroupId,advId,advEventDesc,"",videoId) );
                                    showFailed(advType.typeVideo, videoJson);
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", errString);
                                }
                                // Cleared on every dismissal so the next video starts as not
                                // complete.
                                isVideoPlayComplete = false;
                            }

                            @Override
                            public void onAdFailed(String err) {
                                ULLog.e(TAG, "showVideoAdv----onAdFailed:" + err);
                                // A load or play error hands the request to the next ad, unlike an
                                // early close, which only fails.
                                showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
                                ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", err);
                                //埋点上报。
                                ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "video", "failed", err,advGroupId,advId,advEventDesc,"",videoId ) );

                            }

                            @Override
                            public void onAdLoaded(int size) {

                                ULLog.i(TAG, "showVideoAdv----onAdLoaded:" + size);
                                try {
                                    // Shows the ad as soon as it loads. An exception is only
                                    // logged, so the base class hears neither success nor failure
                                    // for this request.
                                    rewardVideoAdWorker.show();
                                } catch (Exception e) {
                                    ULLog.e(TAG, "Video Ad Load Exception : " + e);
                                }
                            }

                            @Override
                            public void onStimulateSuccess() {
                                ULLog.i(TAG, "showVideoAdv----onStimulateSuccess");
                            }

                        });

                        rewardVideoAdWorker.recycle();
                        // Starts the request; every later step arrives through the listener set
                        // above.
                        rewardVideoAdWorker.load();
                    } catch (Exception e) {
                        // An exception while creating or loading the worker is only logged; no
                        // fallback and no failure event follow.
                        ULLog.e(TAG, "Video Ad Worker Exception : " + e);
                    }
                }
            });

        }
    }

    @Override
    public void showBannerAdv(JsonValue jsParamInJson) {
    }

    //存储上次请求广告时间
    private long lastInterRequestTime = 0;
    //请求插屏cd
    private long interstitialCD = 60000;
    /**
     * Order of checks: request cooldown, then SDK init, then a newsfeed ad, then the normal
     * interstitial if the newsfeed ad fails.
     */
    @Override
    public void showInterstitialAdv( final JsonValue paramJsonInR) {
        final JsonObject interJson = paramJsonInR.asObject();
        String advId=interJson.get("advId").asString();
        String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");

        //埋点上报。
        ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "interstitial", "branchAdvRequest", "",advGroupId,advId,advEventDesc,"","" ) );
        //判断请求间隔
        long currentRequestTime=System.currentTimeMillis();
        // With the default cooldown of 60000: if the last request was at 1,000,000 ms and this one
        // is at 1,030,000, the gap is 30,000, which is less than 60,000, so the request goes to
        // the next ad. At 1,070,000 the gap is 70,000, so it passes. While lastInterRequestTime is
        // still 0, the gap is the full epoch time.
        if (currentRequestTime-lastInterRequestTime<interstitialCD){
            ULLog.e(TAG, "showInterstitialAdv:不能连续请求广告，间隔为"+interstitialCD+"毫秒");
            boolean isStopDispatch = ULTool.GetJsonValBoolean(paramJsonInR.asObject(), "isStopDispatch", false);
            showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
            // A cooldown rejection sends only the callback event, no tracking event.
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "不能连续请求广告，间隔为"+interstitialCD+"毫秒");
        }else {
            // The time is stored before the init check, so a request rejected because init failed
            // still starts a new cooldown.
            lastInterRequestTime = System.currentTimeMillis();

            //如果小米初始化失败，播放下一个广告
            if (!ApplicationULXiaomiAdv.isAdvSdkInitSuccess) {
                boolean isStopDispatch = ULTool.GetJsonValBoolean(paramJsonInR.asObject(), "isStopDispatch", false);
                showNextAdv(advType.typeInterstitial, paramJsonInR.asObject(), isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "adv init failed");
                //埋点上报。
                ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "interstitial", "failed", "adv init failed",advGroupId,advId,advEventDesc ,"",""  ) );
            } else {
                // The newsfeed ad is tried first. Its failure callback runs the normal
                // interstitial, and that ad's own failure falls through to showNextAdv.
                showSingleNewsFeedAdv(new showADFailedCallback() {
                    @Override
                    public void onFailed() {
                        showNormalInterstitialAdv(interJson);
                    }
                },interJson);
            }
        }

    }


    private void showSingleNewsFeedAdv(final showADFailedCallback callback,final JsonObject interJson) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final String advId=interJson.get("advId").asString();
                final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
                final String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
                final String singleNewsFeedAdID= ULTool.getRandomParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_singleid",""),"\\|");

                // The previous overlay is detached before a new one is made; addContentView placed
                // it in the activity's content frame, which is its parent.
                if (interstitialRelativeLayout != null) {
                    ((ViewGroup) interstitialRelativeLayout.getParent()).removeView(interstitialRelativeLayout);
                }
                interstitialRelativeLayout = new RelativeLayout(NorroViaManager.getGameActivity());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Clickable so that taps on the dimmed area are consumed by the overlay and do not
                // reach the game view beneath it.
                interstitialRelativeLayout.setClickable(true);
                // Alpha 77 out of 255 is roughly 30% black, which dims the game behind the ad.
                interstitialRelativeLayout.setBackgroundColor(Color.argb(77, 0, 0, 0));
                // Stays invisible until onAdLoaded adds the ad view, so a failed load never shows
                // an empty dim layer.
                interstitialRelativeLayout.setVisibility(View.INVISIBLE);
                NorroViaManager.getGameActivity().addContentView(interstitialRelativeLayout, layoutParams);

                try {
                    mSingleNewsFeedAdWorker = AdWorkerFactory.getAdWorker(NorroViaManager.getGameActivity(), interstitialRelativeLayout, new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            ULLog.i(TAG, "showSingleNewsFeedAdv----onAdPresent:");
                            showAdv(advType.typeInterstitial, interJson);
                            //埋点上报。
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "interstitial", "success", "", advGroupId, advId, advEventDesc, "", singleNewsFeedAdID));
                        }

                        @Override
                        public void onAdClick() {
                            ULLog.i(TAG, "showSingleNewsFeedAdv----onAdClick:");
                            // A click clears and hides the overlay right away, then reports the
                            // click.
                            interstitialRelativeLayout.removeAllViews();
                            interstitialRelativeLayout.setVisibility(View.INVISIBLE);
                            showClicked(advType.typeInterstitial, interJson);
                            //埋点上报。
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG, "interstitial", "clicked", "", advGroupId, advId, advEventDesc, "", singleNewsFeedAdID));

                        }

                        @Override
                        public void onAdDismissed() {
                            ULLog.i(TAG, "showSingleNewsFeedAdv----onAdDismissed:");
                            // The overlay stays attached but hidden until the next newsfeed
                            // request detaches it.
                            interstitialRelativeLayout.removeAllViews();
                            interstitialRelativeLayout.setVisibility(View.INVISIBLE);
                            showClose(advType.typeInterstitial, interJson);
                        }

                        @Override
                        public void onAdFailed(String error) {
                            ULLog.e(TAG, "showSingleNewsFeedAdv----onAdFailed:" + error);
                            interstitialRelativeLayout.setVisibility(View.INVISIBLE);
                            // Clears the pending-load flag so a later request can load again. The
                            // callback then moves on to the normal interstitial, which sends the
                            // failure tracking event if it also fails.
                            singleNewsFeedAdLoading=false;
                            callback.onFailed();
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "信息流:"+error);
                        }

                        @Override
                        public void onAdLoaded(int size) {
                            ULLog.i(TAG, "showSingleNewsFeedAdv----onAdLoaded:");
                            singleNewsFeedAdLoading=false;
                            try {
                                interstitialRelativeLayout.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                // updateAdView(null, 0) supplies the ad view, which is centred in
                                // the overlay at its own wrap-content size.
                                interstitialRelativeLayout.addView(mSingleNewsFeedAdWorker.updateAdView(null, 0), rlp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onStimulateSuccess() {
                            ULLog.i(TAG, "showSingleNewsFeedAdv----onStimulateSuccess:");

                        }
                    }, AdType.AD_STANDARD_NEWSFEED);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A load starts only when no earlier newsfeed load is pending. The flag is set
                // after load returns and is cleared in onAdLoaded or onAdFailed.
                if (!singleNewsFeedAdLoading) {
                    try {
                        mSingleNewsFeedAdWorker.recycle();
                        mSingleNewsFeedAdWorker.load(singleNewsFeedAdID);
                        singleNewsFeedAdLoading = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Lets showInterstitialAdv chain the normal interstitial after a newsfeed failure without
     * showSingleNewsFeedAdv knowing what runs next.
     */
    interface showADFailedCallback{
        void onFailed();
    }


    //加载并显示普通插屏组件
    private void showNormalInterstitialAdv(final JsonObject interJson) {

        final String advId=interJson.get("advId").asString();
        final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
        final boolean isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);


        // Picks the interstitial unit id from its '|'-separated config value, once per request.
        final String interstitialID = ULTool.getRandomParamBySplit(ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_interid",""),"\\|");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The SDK gets the window's decor view as its container, whereas the newsfeed ad
                // gets the dimmed overlay.
                try {
                    // activity class 上调用
                    mInterstitialAdWorker = AdWorkerFactory.getAdWorker(NorroViaManager.getGameActivity(),
                            (ViewGroup) NorroViaManager.getGameActivity().getWindow().getDecorView(),
                            new MimoAdListener() {
                                @Override
                                public void onAdPresent() {
                                    ULLog.i(TAG, "showNormalInterstitialAdv----onAdPresent:");
                                    showAdv(advType.typeInterstitial, interJson);
                                    //埋点上报。
                                    ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "interstitial", "success", "",advGroupId,advId,advEventDesc,"",interstitialID  ) );

                                }

                                @Override
                                public void onAdClick() {
                                    ULLog.i(TAG, "showNormalInterstitialAdv----onAdClick:");
                                    showClicked(advType.typeInterstitial, interJson);
                                    //埋点上报。
                                    ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "interstitial", "clicked", "",advGroupId,advId,advEventDesc,"",interstitialID  ) );

                                }

                                @Override
                                public void onAdDismissed() {
                                    ULLog.i(TAG, "showNormalInterstitialAdv----onAdDismissed:");
                                    // A close is reported only to the base class; no tracking
                                    // event is sent for it.
                                    showClose(advType.typeInterstitial, interJson);
                                }

                                @Override
                                public void onAdFailed(String errorMessage) {
                                    ULLog.e(TAG, "showNormalInterstitialAdv----onAdFailed:" + errorMessage);
                                    // The loading flag is cleared on failure and on load, so
                                    // either result allows the next request to load.
                                    interstitialLoading=false;
                                    showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "普通插屏:"+errorMessage);
                                    //埋点上报。
                                    ULEventDispatcher.getInstance().dispatchEventWith( "eventULAccountTask", ULTool.getStrArray( String.valueOf(3), TAG, "interstitial", "failed", errorMessage,advGroupId,advId,advEventDesc ,"",interstitialID ) );
                                }

                                @Override
                                public void onAdLoaded(int type) {
                                    ULLog.i(TAG, "showNormalInterstitialAdv----onAdLoaded:");
                                    interstitialLoading=false;
                                    try {
                                        // Shows the ad immediately after it loads; an exception
                                        // here is only printed.
                                        mInterstitialAdWorker.show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onStimulateSuccess() {
                                }
                            },
                            AdType.AD_INTERSTITIAL);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Mirrors the newsfeed guard: no new load is started while interstitialLoading is
                // still set from an earlier request.
                if (!interstitialLoading) {
                    try {
                        mInterstitialAdWorker.load(interstitialID);
                        interstitialLoading = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Embedded, gift, icon and URL ads are all in the disabled list from onConstructorAdv and do
     * nothing here.
     */
    @Override
    public void showEmbeddedAdv(JsonValue jsParamInJson) {

    }

    @Override
    public void showGiftAdv(JsonValue jsParamInJson) {

    }

    @Override
    public void showIconAdv(JsonValue jsParamInJson) {

    }

    @Override
    public void showUrlAdv(JsonValue jsParamInJson) {

    }

    @Override
    public void closeAdv(JsonValue jsParamInJson) {
        //没有banner不处理
    }

    /**
     * None of the activity lifecycle callbacks do anything; the module's only cleanup is in
     * onDisposeModule.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
    }

    /**
     * 添加消息监听
     */
    private void addListener() {
        // Both listeners cast event.data to JsonValue, so senders must pass the same JSON the show
        // methods expect, including "advId". Each event is stopped before its request is handled.
        ULEventDispatcher.getInstance().addEventListener("eventShowXiaomiInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                showInterstitialAdv((JsonValue) event.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventShowXiaomiVideoAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                showVideoAdv((JsonValue) event.data);
            }
        });
    }

    @Override
    public void onDisposeModule() {
        // Only the video worker is recycled; an exception is logged so disposal does not fail.
        try {
            if (rewardVideoAdWorker!=null){
                rewardVideoAdWorker.recycle();
            }
        } catch (Exception e) {
            ULLog.e(TAG, "Video Worker Recycle Exception:" + e);
        }
    }
    /**
     * The JSON API, RPC and channel-info hooks all return null, and the show-result hooks below
     * are empty.
     */
    @Override
    public String onJsonAPI(String jsonRpcCallStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject localAssetsJson) {
        return null;
    }

    @Override
    public void onShowSuccess(advType showAdvType) {

    }

    @Override
    public void onShowFailed(advType type) {

    }

    @Override
    public void onShowCancel(advType type) {

    }

    @Override
    public String onJsonRpcCall(String strParamInJson) {
        return null;
    }



    @Override
    public void onSplashCreate() {

    }

    @Override
    public void onSplashStart() {

    }

    /**
     * Two resumes with no pause between them remove the splash: the second resume finds the flag
     * set and calcCanJump removes the splash. After a pause the flag is false, so the next resume
     * only sets it again.
     */
    @Override
    public void onSplashResume() {
        if (mCanJump) {
            calcCanJump();
        }
        mCanJump = true;
    }

    @Override
    public void onSplashPause() {
        // Clears the flag so that the first resume after a pause cannot remove the splash.
        mCanJump = false;
    }

    /**
     * The remaining splash hooks are empty; only resume and pause take part in removing the
     * splash.
     */
    @Override
    public void onSplashStop() {

    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashDestroy() {

    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {

    }

}
