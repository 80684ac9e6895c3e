/*
 * Shows a full-screen privacy policy page in a WebView over the game activity until the player
 * agrees, and remembers agreement in shared preferences. Init, and each later "eventOpenReissue"
 * event, check the stored flag and show the page if it is not set. Refusing hides the page and
 * shows a transparent full-screen layer; tapping that layer brings the page back, so the player
 * cycles between the two until agreeing. Agreeing saves the flag and removes both views and the
 * cutout listener. View work is posted to the UI thread, and each view is built lazily and reused
 * while its field is non-null.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class ULPrivacyPolicy extends ULModuleBase {
    private final static String TAG = "ULPrivacyPolicy";
    private final static String UL_PRIVACY_POLICY_SP_NAME = "ul_privacy_policy_sp";
    /**
     * Game activity captured at init; the reissue listener uses it to read the stored flag, and
     * dispose clears it.
     */
    private Activity mActivity;
    /**
     * Transparent blocking layer shown after a refusal; null until the first refusal and again
     * after agreeing.
     */
    private FrameLayout frameLayout;
    private FrameLayout.LayoutParams frameParams;
    /**
     * Inflated policy page; null means it is built again before the next show.
     */
    private FrameLayout privacyPolicyParentLayout;
    private FrameLayout.LayoutParams parentParams;
    private String privacyPolicyUrl;
    /**
     * Held so removeParentView can unregister the exact callback that adaptNotchScreen registered.
     */
    private ULEvent.EventCallBack cutoutCallBack;

    @Override
    public void onInitModule() {
        // The switch defaults to "1", so the page is on unless config sets another value; any
        // other value, e.g. "0", only logs and also skips listener setup.
        String privacyPolicy = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_privacy_policy_switch", "1");
        if (!"1".equals(privacyPolicy)) {
            ULLog.i(TAG, "privacy policy close");
        } else {
            mActivity = NorroViaManager.getGameActivity();
            privacyPolicyUrl = ULTool.getCopOrConfigString("s_sdk_common_privacy_policy_url", "http://gamesres.example/notice/policy/");
            addListener();
            // The flag defaults to false, so a first run with nothing stored shows the page.
            if (!getPrivacyPolicyState(mActivity)) {
                showPrivacyPolicy(mActivity);
            }
        }
    }

    private void addListener() {
        // Lets the page be shown again whenever this event fires while the flag is still unset;
        // this class does not remove the listener.
        ULEventDispatcher.getInstance().addEventListener("eventOpenReissue", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                if (!getPrivacyPolicyState(mActivity)) {
                    showPrivacyPolicy(mActivity);
                }
            }
        });
    }

    private void showPrivacyPolicy(final Activity activity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds the page on first show or after removeParentView has nulled the field;
                // otherwise the existing hidden page is reused.
                if (privacyPolicyParentLayout == null) {
                    createPrivacyPolicyDialog(activity);
                }
                privacyPolicyParentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createPrivacyPolicyDialog(final Activity activity) {
        String screenOrientation = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "");
        // Any value other than "portrait", including a missing key that yields the empty default,
        // picks the landscape layout.
        if ("portrait".equals(screenOrientation)) {
            privacyPolicyParentLayout = (FrameLayout) View.inflate(activity, CPResourceUtil.getLayoutId(activity, "ul_privacy_policy_p_layout_dialog"), null);
            int w = ULTool.getScreenWidth(activity);
            int h = ULTool.getScreenHeight(activity);
            ULLog.i(TAG, "w = " + w + "; h = " + h);
        } else {
            privacyPolicyParentLayout = (FrameLayout) View.inflate(activity, CPResourceUtil.getLayoutId(activity, "ul_privacy_policy_l_layout_dialog"), null);
        }
        parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        privacyPolicyParentLayout.setBackgroundColor(Color.TRANSPARENT);
        // A clickable root consumes touches, so taps on its transparent areas do not reach the
        // game views beneath.
        privacyPolicyParentLayout.setClickable(true);
        // Added hidden; showPrivacyPolicy makes it visible once this returns.
        privacyPolicyParentLayout.setVisibility(View.INVISIBLE);
        // Attaching with parentParams gives the view FrameLayout params, which the cutout callback
        // casts and edits.
        activity.addContentView(privacyPolicyParentLayout, parentParams);
        adaptNotchScreen(activity, privacyPolicyParentLayout);
        int webviewId = CPResourceUtil.getId(activity, "ul_privacy_policy_webview");
        WebView webView = privacyPolicyParentLayout.findViewById(webviewId);
        webView.loadUrl(privacyPolicyUrl);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode zooms the page out to fit the WebView width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        int no_agree_text_id = CPResourceUtil.getId(activity, "ul_privacy_policy_refuse_text");
        TextView refuse_text = privacyPolicyParentLayout.findViewById(no_agree_text_id);
        refuse_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing saves nothing; it only hides the page and shows the blocking layer,
                // whose tap reopens this same page.
                privacyPolicyParentLayout.setVisibility(View.INVISIBLE);
                showShelterView(activity);
            }
        });
        int agree_text_id = CPResourceUtil.getId(activity, "ul_privacy_policy_agree_text");
        TextView agree_text = privacyPolicyParentLayout.findViewById(agree_text_id);
        agree_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before removal, so a later init or reissue event finds true and shows
                // nothing.
                savePrivacyPolicyState(activity, true);
                removeParentView(activity);
                removeShelterView(activity);
            }
        });
    }

    private void showShelterView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameLayout == null) {
                    createShelterView(activity);
                }
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void removeParentView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field and the cutout listener are cleared only when the page still has a
                // parent; without one, the emptied layout stays in the field.
                if (privacyPolicyParentLayout != null) {
                    privacyPolicyParentLayout.removeAllViews();
                    privacyPolicyParentLayout.removeAllViewsInLayout();
                    ViewParent parent = privacyPolicyParentLayout.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(privacyPolicyParentLayout);
                        privacyPolicyParentLayout = null;
                        ULEventDispatcher.getInstance().removeEventListener("eventGetCutoutSize", cutoutCallBack);
                    }
                }
            }
        });
    }

    private void removeShelterView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                    frameLayout.removeAllViewsInLayout();
                    ViewParent parent = frameLayout.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(frameLayout);
                        frameLayout = null;
                    }
                }
            }
        });
    }

    /**
     * Builds the transparent full-screen layer once; its click handler hides it and reopens the
     * policy page.
     */
    private void createShelterView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameLayout == null) {
                    frameLayout = new FrameLayout(activity);
                    frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    frameLayout.setBackgroundColor(Color.TRANSPARENT);
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.setVisibility(View.INVISIBLE);
                            showPrivacyPolicy(activity);
                        }
                    });
                    frameLayout.setVisibility(View.INVISIBLE);
                    activity.addContentView(frameLayout, frameParams);
                }
            }
        });
    }

    /**
     * Registers a callback that insets the page by the display cutout; the event data is read as
     * four ints, e.g. {80, 0, 0, 0} gives an 80 px top margin and zero elsewhere.
     */
    private void adaptNotchScreen(Activity activity, final View view) {
        cutoutCallBack = new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                int[] data = (int[]) event.data;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Falls back to wrap-content params if the view has none yet; setLayoutParams then
                // installs them.
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                lp.topMargin = data[0]; //上边的高度
                lp.leftMargin = data[1]; //左边的宽度
                lp.bottomMargin = data[2]; //下边的高度
                lp.rightMargin = data[3]; //右边的宽度
                view.setLayoutParams(lp);
            }
        };
        ULEventDispatcher.getInstance().addEventListener("eventGetCutoutSize", -1, cutoutCallBack);
    }

    private void savePrivacyPolicyState(Activity activity, boolean isAgreePrivacyPolicy) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(UL_PRIVACY_POLICY_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAgreePrivacyPolicy", isAgreePrivacyPolicy);
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once, so an immediate getPrivacyPolicyState returns true.
        editor.apply();
    }

    private boolean getPrivacyPolicyState(Activity activity) {
        boolean isAgreePrivacyPolicy = false;
        SharedPreferences sharedPreferences = activity.getSharedPreferences(UL_PRIVACY_POLICY_SP_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            isAgreePrivacyPolicy = sharedPreferences.getBoolean("isAgreePrivacyPolicy", false);
        }
        return isAgreePrivacyPolicy;
    }

    /**
     * Converts dp to pixels rounding to nearest: at density 3.0, 2.5 dp gives 7.5 + 0.5 = 8.0, so
     * 8 px.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onDisposeModule() {
        // Only the activity reference is dropped; views and listeners stay as they are.
        mActivity = null;
    }

    @Override
    public String onJsonAPI(String paramInJson) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCallStr) {
        return null;
    }
}
