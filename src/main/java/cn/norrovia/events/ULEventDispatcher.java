/*
 * Singleton event bus that maps event names to listener lists kept sorted by priority.
 * addEventListener and once insert listeners. dispatchEventWith calls them in order with one
 * shared ULEvent until a listener stops it, and once listeners are removed as they are reached.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;

public class ULEventDispatcher {
    private static ULEventDispatcher instance;
    //事件名 -> 监听列表(按优先级从高到低,同优先级按添加顺序)
    public HashMap<String, ArrayList<Listener>> eventsMap = new HashMap<>();

    /**
     * Immutable record of one registration. Removal matches on the callback reference alone.
     */
    public static class Listener {
        private final int priority;
        private final boolean once;
        private final ULEvent.EventCallBack callBack;

        Listener(int priority, boolean once, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.once = once;
            this.callBack = callBack;
        }
    }

    public static ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String eventName, int priority, ULEvent.EventCallBack callBack) {
        addListener(eventName, new Listener(priority, false, callBack));
    }

    /**
     * 只接收一次的监听
     */
    public void once(String eventName, int priority, ULEvent.EventCallBack callBack) {
        addListener(eventName, new Listener(priority, true, callBack));
    }

    public void removeEventListener(String eventName, ULEvent.EventCallBack callBack) {
        ArrayList<Listener> listeners = eventsMap.get(eventName);
        if (listeners == null) {
            return;
        }
        // Walks backwards so removing an item does not skip the next one. Every registration with
        // this callback is removed, once or not.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).callBack == callBack) {
                listeners.remove(i);
            }
        }
    }

    private void addListener(String eventName, Listener listener) {
        ArrayList<Listener> listeners = eventsMap.get(eventName);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(eventName, listeners);
        }
        int index = 0;
        // Skips every listener whose priority is greater than or equal to the new one, so ties
        // keep insertion order. Example: with priorities [5, 3, 3], a new 3 goes to index 3 and a
        // new 4 goes to index 1.
        while (index < listeners.size() && listeners.get(index).priority >= listener.priority) {
            index++;
        }
        listeners.add(index, listener);
    }

    /**
     * 分发事件
     * @return 有监听收到该事件时返回true
     */
    public boolean dispatchEventWith(String eventName, Object data) {
        ArrayList<Listener> listeners = eventsMap.get(eventName);
        // An event name with no listeners returns false and creates no ULEvent.
        if (listeners == null || listeners.isEmpty()) {
            return false;
        }
        ULEvent event = new ULEvent(data);
        // Iterates a snapshot, so listeners a callback adds or removes take effect from the next
        // dispatch.
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.once) {
                // A once listener is removed before its callback runs, so it is not called again
                // if the callback dispatches the same event.
                listeners.remove(listener);
            }
            listener.callBack.callEvent(event);
            // Stopping skips the remaining listeners, but the method still returns true.
            if (event.isStopped()) {
                break;
            }
        }
        return true;
    }
}
