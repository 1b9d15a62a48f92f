/*
 * Callbacks an MRAIDView reports to its host: content loaded, closed, resized with size and
 * offsets, URL overrides, extra script injected, visibility changes, resource interception and
 * load errors. The resize and URL-override callbacks return a boolean, and the intercept callback
 * may supply a WebResourceResponse for a URL.
 */
package com.alnenia.mraid.interfaces;

import android.webkit.WebResourceResponse;

import com.alnenia.mraid.MRAIDView;

public interface MRAIDViewListener {

    //广告物料页面加载后
    public void mraidViewLoaded(MRAIDView mraidView);
    //广告被关闭时被调用
    public void mraidViewClosed(MRAIDView mraidView);
    //物料页面通过MRAID调用展开时
    public boolean mraidViewResized(MRAIDView mraidView, int width, int height, int offsetX, int offsetY);
    //非MRAID功能调用点击时，设置该回调
    public boolean onUrlOverrideAction(String url,boolean setHasGesture);
    //其他 js 执行后回调
    public void mraidViewOMJSInjected(MRAIDView mraidView);
    //广告可见性变更后的回调
    public void mraidVisibleChanged(MRAIDView mraidView, int status);
    //物料页面 webview 加载中事件回调
    public WebResourceResponse onMraidShouldIntercept(String url);
    //物料页面加载错误事件回调
    public void onMraidLoadDataError(int err);

}
