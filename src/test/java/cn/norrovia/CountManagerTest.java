/*
 * Checks ULCountManager's daily limits. post adds to a key's count, setMax sets its limit, and
 * checkOverload reports whether the count has reached the max, for one key, for any key, or for
 * any key in a list. clearCache empties the three static maps before each test, so a value seen
 * after clearing must have been read back from outside those maps.
 */
package cn.norrovia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.base.ULCountManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class CountManagerTest extends SdkTestSupport {
    private final ULCountManager countManager = ULCountManager.getInstance();

    @Before
    public void clearCache() {
        ULCountManager.countMap.clear();
        ULCountManager.countMaxMap.clear();
        ULCountManager.countTimeMap.clear();
    }

    @Test
    public void todaysCountOverloadsAtItsMax() {
        // With a max of 2, one post is under the limit and the second reaches it; a list overloads
        // when any of its keys does.
        countManager.setMax("video", 2);
        countManager.post("video", 1);
        assertFalse(countManager.checkOverload("video"));
        assertFalse(countManager.checkOverload());
        countManager.post("video", 1);
        assertTrue(countManager.checkOverload("video"));
        assertTrue(countManager.checkOverload());
        assertTrue(countManager.checkOverload(List.of("pay", "video")));
        assertFalse(countManager.checkOverload(List.of("pay")));
    }

    @Test
    public void onlyKeysWithAMaxCountAndCountsLiveInPreferences() {
        // The post comes before setMax here; after the maps are cleared the overload must still be
        // found, so count and max are expected to come back from preferences.
        countManager.post("free", 3);
        countManager.setMax("free", 3);
        assertFalse(countManager.checkOverload("free"));

        countManager.post("free", 3);
        clearCache();
        assertTrue(countManager.checkOverload("free"));
    }

    @Test
    public void countsStartAgainOnANewDay() {
        countManager.setMax("video", 1);
        countManager.post("video", 1);
        assertTrue(countManager.checkOverload("video"));
        // An old day stamp differs from today, so the next check is expected to start the count
        // again and report no overload.
        ULCountManager.countTimeMap.put("video", 20000101);
        assertFalse(countManager.checkOverload("video"));
    }
}
