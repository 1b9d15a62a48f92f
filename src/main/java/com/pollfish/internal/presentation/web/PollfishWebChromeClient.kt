/*
 * Passes video and fullscreen events from the WebView to the view model and to the chrome client
 * interface. Showing a custom view hands it to the interface, marks video fullscreen in the view
 * model and keeps the WebView's callback. Hiding undoes those steps and fires that callback. A
 * finished MediaPlayer goes through the same hide path.
 */
package com.pollfish.internal.presentation.web

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.view.View
import android.webkit.WebChromeClient

import com.pollfish.internal.presentation.loading.PollfishLoadingViewImpl
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

/**
 * WebChromeClient implementation for PollfishWebView.
 *
 * @property viewModel View model notified on video full screen changes.
 * @property webChromeClientInterface Chrome client interface.
 */
internal class PollfishWebChromeClient(
    private val viewModel: PollfishViewModel,
    private val webChromeClientInterface: WebChromeClientInterface
) : WebChromeClient(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    /**
     * Callback from the latest show, used on hide to tell the WebView its custom view is gone; it
     * stays null until a show happens.
     */
    private var customCallback: CustomViewCallback? = null

    override fun onCompletion(mp: MediaPlayer?) {
        onHideCustomView()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        webChromeClientInterface.onVideoPrepared()
    }

    override fun getVideoLoadingProgressView(): View? {
        webChromeClientInterface.onVideoLoadingStarted()
        return webChromeClientInterface.getPollfishLoadingView() as PollfishLoadingViewImpl
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onShowCustomView(
        view: View?,
        requestedOrientation: Int,
        callback: CustomViewCallback?
    ) {
        // The requested orientation is dropped and handling goes to the two-argument overload.
        onShowCustomView(view, callback)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // The view must be non-null here, or this throws before the view model is told.
        webChromeClientInterface.onShowFullscreenView(view!!)
        viewModel.onEnterVideoFullScreen()
        customCallback = callback
    }

    override fun onHideCustomView() {
        viewModel.onExitVideoFullScreen()
        // Does nothing if no show has set a callback.
        customCallback?.onCustomViewHidden()
        webChromeClientInterface.onHideFullscreenView()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Returning false marks the error as unhandled, so the MediaPlayer then calls its
        // completion listener, which is onCompletion above and closes the fullscreen view.
        return false
    }
}
