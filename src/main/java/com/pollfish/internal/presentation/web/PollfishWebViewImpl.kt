/*
 * A web view that loads the cached survey page and exposes itself to the page's scripts under
 * PollfishJavascriptBridgeInterface.NAME. Calls from the page arrive in the annotated bridge
 * methods, and most of them hop to the UI thread before reaching the view model. Calls from the
 * SDK go to the page through callPage. A load keeps the view invisible until
 * onWebViewFinishedLoading or the error page reveals it. The chrome client's video callbacks drive
 * the loading view and place the full-screen video in the parent. Keyboard actions from the
 * wrapped input connection close the keyboard.
 */
package com.pollfish.internal.presentation.web

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.pollfish.internal.ext.runOnUiThread
import com.pollfish.internal.presentation.loading.PollfishLoadingView
import com.pollfish.internal.presentation.loading.PollfishLoadingViewImpl
import com.pollfish.internal.presentation.toast.PollfishToastHelper
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

/**
 * Shows the survey page in the panel. The page calls the bridge methods below; the SDK tells the
 * page about the panel through its `pollfishPage` object.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor", "AddJavascriptInterface")
internal class PollfishWebViewImpl(
    context: Context,
    private val viewModel: PollfishViewModel,
    private val toastHelper: PollfishToastHelper,
) : WebView(context), PollfishWebView, ConnectionInterface, WebChromeClientInterface {

    /**
     * Kept in a field so load can set its redirectUrl before each load.
     */
    private val client = PollfishWebViewClient(viewModel)
    private val loadingView = PollfishLoadingViewImpl(context, viewModel)
    private var fullscreenView: View? = null

    init {
        settings.javaScriptEnabled = true
        // The survey page is a file URL under cacheDir, from surveyPageUrl.
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        webViewClient = client
        webChromeClient = PollfishWebChromeClient(viewModel, this)
        // Only the methods annotated with JavascriptInterface are reachable from the page.
        addJavascriptInterface(this, PollfishJavascriptBridgeInterface.NAME)
    }

    /** The page stays hidden until it has loaded. */
    override fun load(url: String) {
        // Set before loadUrl so the client has it when the load begins.
        client.redirectUrl = url
        // INVISIBLE keeps the layout space, so revealing the page does not resize the panel.
        visibility = INVISIBLE
        loadUrl(url)
    }

    override fun refresh() = reload()

    override fun onWebViewFinishedLoading() {
        visibility = VISIBLE
    }

    override fun onLoadingError() = showErrorPage()

    override fun showErrorPage() {
        // Inline HTML with no base URL, shown at once instead of waiting for a finish callback.
        loadDataWithBaseURL(null, ERROR_PAGE, "text/html", "utf-8", null)
        visibility = VISIBLE
    }

    override fun openUrlInWebView(url: String) = loadUrl(url)

    override fun panelOpened() = callPage("panelOpened")

    override fun panelClosed() = callPage("panelClosed")

    override fun requestVideoPlay() = callPage("playVideo")

    override fun requestVideoPause() = callPage("pauseVideo")

    /**
     * E.g. panelOpened runs "window.pollfishPage && pollfishPage.panelOpened()", which does
     * nothing if the page has not defined the object; the result is discarded.
     */
    private fun callPage(function: String) =
        evaluateJavascript("window.pollfishPage && pollfishPage.$function()", null)

    /**
     * Bridge methods are called on a WebView background thread, so view model and UI work is
     * posted to the UI thread.
     */
    @JavascriptInterface
    override fun surveyCompleted() = runOnUiThread { viewModel.onSurveyCompleted() }

    @JavascriptInterface
    override fun userNotEligible() = runOnUiThread { viewModel.onUserNotEligible() }

    @JavascriptInterface
    override fun userRejectedSurvey() = runOnUiThread { viewModel.onUserRejectedSurvey() }

    @JavascriptInterface
    override fun closePanel() = runOnUiThread { viewModel.hideSurveyPanel() }

    /**
     * Not posted to the UI thread; the view model call runs on the bridge thread.
     */
    @JavascriptInterface
    override fun sendToServer(endpoint: String, params: String) = viewModel.sendToServer(endpoint, params)

    @JavascriptInterface
    override fun showToast(message: String) = runOnUiThread { toastHelper.showToast(message) }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? =
        super.onCreateInputConnection(outAttrs)?.let { PollfishInputConnectionWrapper(it, this) }

    override fun connectionInterfaceEditorAction() = hideKeyboard()

    override fun connectionInterfaceCommitAction() = hideKeyboard()

    private fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onVideoPrepared() = loadingView.hideLoading()

    override fun onVideoLoadingStarted() = loadingView.showLoading()

    override fun getPollfishLoadingView(): PollfishLoadingView = loadingView

    /** The video goes full screen over the panel that holds this view. */
    override fun onShowFullscreenView(view: View) {
        // The reference is kept so the hide callback can remove the same view.
        fullscreenView = view
        (parent as? ViewGroup)?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onHideFullscreenView() {
        // Removes the video from whatever parent holds it now; the call is harmless when no
        // full-screen view is held.
        fullscreenView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        fullscreenView = null
    }

    private companion object {
        const val ERROR_PAGE =
            "<html><body><p>The survey could not be loaded. Please try again later.</p></body></html>"
    }
}
