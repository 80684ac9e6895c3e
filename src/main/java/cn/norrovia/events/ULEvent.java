/*
 * Event object shared by all listeners of one dispatch. It carries the dispatched data and a stop
 * flag that the dispatcher checks after every callback.
 */
package cn.norrovia.events;

public class ULEvent {
    public Object data;
    private boolean stopped = false;

    public ULEvent(Object data) {
        this.data = data;
    }

    /**
     * 停止本次分发,后续监听不再收到该事件
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    boolean isStopped() {
        return stopped;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
