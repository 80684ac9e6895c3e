/*
 * Bundles a loaded ad response with its container view, an optional view that stands in for the
 * ad's click target, and a provider callback, all as plain mutable fields. onClick forwards to
 * that view. onDispose detaches and empties the container on the main thread, and
 * ULNativeAdvItemCacher calls it when a handed-out response expires.
 */
package cn.norrovia.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;

//将返回的response和containerView包装成一个对象,或者添加其他特有字段,方便业务处理
public class ULNativeAdvResponseDataItem{

    private Object response;
    private View containerView;
    private View clickView;
    private ULINativeAdvItemCallback callback;

    public ULINativeAdvItemCallback getCallback() {
        return callback;
    }

    public void setCallback(ULINativeAdvItemCallback callback) {
        this.callback = callback;
    }

    public ULNativeAdvResponseDataItem(){

    }

    public ULNativeAdvResponseDataItem(Object response) {
        this.response = response;
    }

    public ULNativeAdvResponseDataItem(Object response, View containerView) {
        this.response = response;
        this.containerView = containerView;
    }

    public ULNativeAdvResponseDataItem(Object response, View containerView,View clickView) {
        this.response = response;
        this.containerView = containerView;
        this.clickView = clickView;
    }

    public ULNativeAdvResponseDataItem(Object response, View containerView,View clickView,ULINativeAdvItemCallback callback) {
        this.response = response;
        this.containerView = containerView;
        this.clickView = clickView;
        this.callback = callback;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public View getContainerView() {
        return containerView;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }
    public View getClickView() {
        return clickView;
    }

    public void setClickView(View clickView) {
        this.clickView = clickView;
    }

    /**
     * 执行广告点击事件
     */
    public void onClick(){
        // Does nothing when no click view was supplied.
        if(clickView!=null)
            clickView.performClick();
    }
    /**
     * 广告执行销毁逻辑
     */
    public void onDispose(){
        // Posting to the main looper lets onDispose be called from any thread while the view
        // changes still run on the UI thread. The container is read when the runnable runs, not
        // when it is posted.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (containerView != null) {
                    // containerView must be a ViewGroup; otherwise the cast throws inside the
                    // posted runnable.
                    ViewGroup adContainer = (ViewGroup) containerView;
                    adContainer.removeAllViews();
                    adContainer.removeAllViewsInLayout();
                    // The container is removed from its parent only if it is still attached.
                    ViewGroup adContainerParent = (ViewGroup) adContainer.getParent();
                    if (null != adContainerParent)
                        adContainerParent.removeView(adContainer);
                }
            }
        });
    }
}
