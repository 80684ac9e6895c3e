/*
 * Checks the privacy-policy dialog shown at game start. dialog finds the dialog as the parent of
 * its web view, or null when the web view is absent. content is the activity's content frame,
 * whose last child is taken as the shelter shown after a refusal. click and dispatch both run the
 * main looper, so view changes are visible before each assertion.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eclipsesource.json.Json;

import org.junit.Test;

public class PrivacyPolicyTest extends SdkTestSupport {

    private View dialog() {
        View webView = activity.findViewById(R.id.ul_privacy_policy_webview);
        return webView == null ? null : (View) webView.getParent();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void restartGame() {
        dispatch("eventPatchOnDestroy", null);
        startGame();
    }

    @Test
    public void refuseShelterAndAgreeAtTheGamesStart() {
        startGame();
        WebView webView = activity.findViewById(R.id.ul_privacy_policy_webview);
        // The web view is expected to have loaded the policy page.
        assertEquals("http://gamesres.example/notice/policy/", shadowOf(webView).getLastLoadedUrl());
        View dialog = dialog();
        assertEquals(View.VISIBLE, dialog.getVisibility());

        click(R.id.ul_privacy_policy_refuse_text);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
        // Refusing hides the dialog and shows a shelter view on top of the content; clicking the
        // shelter swaps them back.
        View shelter = content().getChildAt(content().getChildCount() - 1);
        assertEquals(View.VISIBLE, shelter.getVisibility());

        shelter.performClick();
        idle();
        assertEquals(View.INVISIBLE, shelter.getVisibility());
        assertEquals(View.VISIBLE, dialog.getVisibility());

        click(R.id.ul_privacy_policy_agree_text);
        // Agreeing removes both the dialog and the shelter from the view hierarchy.
        assertNull(dialog.getParent());
        assertNull(shelter.getParent());
        assertNull(dialog());
    }

    @Test
    public void agreedIsNotShownAtTheNextStartAndReissueShowsWhileNotAgreed() {
        startGame();
        click(R.id.ul_privacy_policy_refuse_text);
        View dialog = dialog();
        dispatch("eventOpenReissue", null);
        // Reissue while not agreed makes the same dialog visible again rather than adding a new
        // one.
        assertSame(dialog, dialog());
        assertEquals(View.VISIBLE, dialog.getVisibility());

        click(R.id.ul_privacy_policy_agree_text);
        dispatch("eventOpenReissue", null);
        assertNull(dialog());
        // Agreement survives a destroy and a restart, so the dialog is not shown again.
        restartGame();
        assertNull(dialog());
    }

    @Test
    public void switchOtherThanOneShowsNothing() {
        // A switch of 0 shows nothing, either at start or on reissue.
        setConfig("s_sdk_privacy_policy_switch", Json.value("0"));
        startGame();
        assertNull(dialog());
        dispatch("eventOpenReissue", null);
        assertNull(dialog());
    }

    @Test
    public void screenOrientationChoosesTheLayout() {
        startGame();
        // The default layout gives the web view a width of 480 dp, compared in pixels through the
        // display density with a tolerance of 1.
        assertEquals(480 * activity.getResources().getDisplayMetrics().density,
                activity.findViewById(R.id.ul_privacy_policy_webview).getLayoutParams().width, 1);

        dispatch("eventPatchOnDestroy", null);
        // Views from the first start are removed so findViewById sees only the portrait layout,
        // where the web view matches its parent's width.
        content().removeAllViews();
        setConfig("screen_orientation", Json.value("portrait"));
        startGame();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.ul_privacy_policy_webview).getLayoutParams().width);
    }
}
