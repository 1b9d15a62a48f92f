package com.pollfish.internal.presentation.web

/**
 * Pollfish Web View Interface.
 *
 * @property refresh Reload poll flow.
 * @property load Load Pollfish poll flow.
 * @property onWebViewFinishedLoading Actions to execute on WebView loading finish.
 * @property onLoadingError Actions to execute on WebView loading error.
 * @property panelClosed Actions to execute on SDK panel close.
 * @property panelOpened Actions to execute on SDK panel open.
 * @property requestVideoPlay Method to play video.
 * @property requestVideoPause Method to pause video.
 */
internal interface PollfishWebView : PollfishJavascriptBridgeInterface {
    /**
     * The error page, shown by the client when the main page fails to load.
     */
    fun refresh()
    fun load(url: String)
    fun onWebViewFinishedLoading()
    fun onLoadingError()
    fun panelClosed()
    fun panelOpened()
    fun requestVideoPlay()
    fun requestVideoPause()
    /**
     * Called by the client when a request matching its redirect URL fails.
     */
    fun showErrorPage()
    fun openUrlInWebView(url: String)
}
