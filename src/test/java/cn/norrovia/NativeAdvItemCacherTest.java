/*
 * Tests ULNativeAdvItemCacher against a fake provider. Each load the cacher starts records its
 * param in requested and keeps the loader callback in loaders, so a test completes a load by
 * calling that callback by hand. cacher builds one for advId a1 with a param list and optional
 * probabilities, and sets the cop response timeout to 1000 ms. CacheCallback collects successes in
 * got and errors in failed.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import cn.norrovia.base.ULCop;
import cn.norrovia.base.ULNativeAdvItemCacher;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdvItemCacherTest extends SdkTestSupport {
    private final JsonObject gameJson = new JsonObject().add("advId", "a1");
    private final List<String> requested = new ArrayList<>();
    private final Map<String, ULINativeAdvItemCallback> loaders = new HashMap<>();
    private final List<Object> got = new ArrayList<>();
    private final List<Object> failed = new ArrayList<>();
    /**
     * The provider call only stores the callback; the returned function is what starts a load, so
     * only its invocation adds to requested.
     */
    private final ULINativeAdvItemProvider provider = (activity, advParam, callback) -> {
        loaders.put(advParam, callback);
        return json -> requested.add(advParam);
    };

    private ULNativeAdvItemCacher cacher(String params, String probabilities) {
        ULCop.initCopInfo(activity);
        // The timeout test sleeps 1100 ms, just past this 1000 ms timeout.
        ULCop.getCopJsonObject().set(ULCop.ADV_NATIVE_RESPONSE_CACHE_TIMEOUT, 1000);
        // Without probabilities the cacher gets a null list.
        JsonObject probabilityList = probabilities == null ? null : new JsonObject().add("a1", probabilities);
        ULNativeAdvItemCacher cacher = new ULNativeAdvItemCacher(new JsonObject().add("a1", new JsonObject()),
                new JsonObject().add("a1", params), probabilityList, provider);
        cacher.setActivity(activity);
        return cacher;
    }

    private ULNativeAdvItemCacher.CacheCallback callback() {
        return new ULNativeAdvItemCacher.CacheCallback() {
            @Override
            public void onGetAdItem(JsonObject json, Object response) {
                got.add(response);
            }

            @Override
            public void onGetAdItemFailed(JsonObject json, Object response, Object error) {
                failed.add(error);
            }
        };
    }

    @Test
    public void oneLoadServesEveryWaitingCallbackAndIsPolledOnce() {
        ULNativeAdvItemCacher cacher = cacher("p1", null);
        // Two requests made before the load completes share one load, so requested holds p1 once
        // and both callbacks get the same response.
        cacher.getAdvItem("a1", gameJson, callback());
        cacher.getAdvItem("a1", gameJson, callback());
        assertEquals(List.of("p1"), requested);

        Object response = new ULNativeAdvResponseDataItem();
        loaders.get("p1").onGetItemSuccessed(gameJson, response, "p1");
        assertEquals(List.of(response, response), got);
        // pollUsingItem hands out the loaded response once and then returns null.
        assertSame(response, cacher.pollUsingItem("a1"));
        assertNull(cacher.pollUsingItem("a1"));
    }

    @Test
    public void responseInUseIsDisposedAndReplacedAfterTheCopTimeout() throws InterruptedException {
        ULNativeAdvItemCacher cacher = cacher("p1", null);
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        // The response wraps a view attached to the activity, so its disposal can be seen as the
        // container losing its parent.
        Object response = new ULNativeAdvResponseDataItem(new Object(), container);
        cacher.getAdvItem("a1", gameJson, callback());
        loaders.get("p1").onGetItemSuccessed(gameJson, response, "p1");
        // Within the timeout a second request is served from the cached response with no new load.
        cacher.getAdvItem("a1", gameJson, callback());
        assertEquals(List.of(response, response), got);
        assertEquals(List.of("p1"), requested);

        // Past the timeout the next request must dispose the old response and start a second load
        // of p1; idle lets the disposal posted to the main looper run.
        Thread.sleep(1100);
        cacher.getAdvItem("a1", gameJson, callback());
        idle();
        assertNull(container.getParent());
        assertEquals(List.of("p1", "p1"), requested);
        Object fresh = new ULNativeAdvResponseDataItem();
        loaders.get("p1").onGetItemSuccessed(gameJson, fresh, "p1");
        assertSame(fresh, got.get(2));
    }

    @Test
    public void failureReachesEveryWaitingCallbackAndMissingActivityOrParamFails() {
        ULNativeAdvItemCacher cacher = cacher("p1", null);
        cacher.getAdvItem("a1", gameJson, callback());
        cacher.getAdvItem("a1", gameJson, callback());
        loaders.get("p1").onGetItemFailed(gameJson, null, "p1", "no fill");
        assertEquals(List.of("no fill", "no fill"), failed);

        // a2 has no param configured, so its request fails at once with param is null.
        cacher.getAdvItem("a2", gameJson, callback());
        assertEquals("param is null", failed.get(2));
        ULNativeAdvItemCacher noActivity = cacher("p1", null);
        noActivity.setActivity(null);
        noActivity.getAdvItem("a1", gameJson, callback());
        assertEquals("showActivity is null", failed.get(3));
        noActivity.setActivity(activity);
        // With the activity restored the request loads normally, so requested gains its second p1;
        // the request without an activity started no load.
        noActivity.getAdvItem("a1", gameJson, callback());
        assertEquals(List.of("p1", "p1"), requested);
    }

    @Test
    public void paramsAreChosenByTheirProbabilities() {
        // Probabilities 0|1 give p1 no chance, so the ten requests load only p2, and only once,
        // since the later ones wait on that load.
        ULNativeAdvItemCacher cacher = cacher("p1|p2", "0|1");
        for (int i = 0; i < 10; i++) {
            cacher.getAdvItem("a1", gameJson, callback());
        }
        assertEquals(List.of("p2"), requested);
    }
}
