/*
 * Exercises ULEventDispatcher directly, without starting the SDK. Listeners registered with a
 * priority record their names into calls. Each test checks the order in which dispatchEventWith
 * ran them and its boolean result, which is true when some listener received the event and false
 * when none is registered.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcherTest {
    private final ULEventDispatcher dispatcher = new ULEventDispatcher();
    private final List<String> calls = new ArrayList<>();

    private ULEvent.EventCallBack record(String name) {
        return event -> calls.add(name);
    }

    @Test
    public void higherPriorityFirstEqualOnesInTheOrderAdded() {
        dispatcher.addEventListener("e", -1, record("low"));
        dispatcher.addEventListener("e", 5, record("high"));
        dispatcher.addEventListener("e", 1, record("mid1"));
        dispatcher.addEventListener("e", 1, record("mid2"));
        assertTrue(dispatcher.dispatchEventWith("e", null));
        // Expected order: priority 5, then the two priority-1 listeners in the order added, then
        // -1.
        assertEquals(List.of("high", "mid1", "mid2", "low"), calls);
        assertFalse(dispatcher.dispatchEventWith("none", null));
    }

    @Test
    public void chainOfOnceListenersStopsAtEachModuleAndEndsWithFalse() {
        // two ad modules, each showing once and stopping the dispatch; the first fails and shows the next
        List<Boolean> nextShown = new ArrayList<>();
        // The nested dispatch from inside the first once-listener must reach the second one, while
        // the outer dispatch is ended by stopImmediatePropagation so the second listener runs only
        // once.
        dispatcher.once("show", 2, event -> {
            event.stopImmediatePropagation();
            calls.add("first");
            nextShown.add(dispatcher.dispatchEventWith("show", event.data));
        });
        dispatcher.once("show", 1, event -> {
            event.stopImmediatePropagation();
            calls.add("second");
        });
        assertTrue(dispatcher.dispatchEventWith("show", null));
        assertEquals(List.of("first", "second"), calls);
        assertEquals(List.of(true), nextShown);
        // Both once-listeners have been used up, so no listener receives this one.
        assertFalse(dispatcher.dispatchEventWith("show", null));
    }

    @Test
    public void listenersAddedOrRemovedDuringADispatchDoNotDisturbIt() {
        dispatcher.addEventListener("e", 2, event -> {
            calls.add("first");
            // Adding a higher-priority listener and removing the whole event key mid-dispatch must
            // leave the current run unchanged: second still runs and added never does.
            dispatcher.addEventListener("e", 3, record("added"));
            dispatcher.eventsMap.remove("e");
        });
        dispatcher.addEventListener("e", 1, record("second"));
        dispatcher.dispatchEventWith("e", null);
        assertEquals(List.of("first", "second"), calls);
    }
}
