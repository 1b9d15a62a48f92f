/*
 * Sends WebView load results and errors to the view model and to PollfishWebView or
 * PreLoadingWebView, by type check. The URL of each intercepted request is logged at debug level.
 * redirectUrl decides which failed request shows the error page. onReceivedError sets
 * errorOnLoading for the preloading view, and onPageFinished reads it to pick between
 * onLoadingError and onWebViewFinishedLoading.
 */
package com.pollfish.internal.presentation.web

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

/**
 * WebViewClient implementation for PollfishWebView.
 */
internal class PollfishWebViewClient(private val viewModel: PollfishViewModel) : WebViewClient() {
    /**
     * Set from outside before loading. While null, HTTP errors never match and received errors
     * match only URLs that contain the fallback text.
     */
    var redirectUrl: String? = null
    /**
     * Set only for PreLoadingWebView and never cleared here, so once true every later page finish
     * on either view goes to onLoadingError.
     */
    private var errorOnLoading = false
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Only logs the URL. Returning the super result lets the request load as normal.
        request?.url?.toString()
            ?.let { viewModel.reportError(Report.Type.DEBUG, Result.Error.Unspecified(it)) }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * The WebResourceRequest callbacks run only on API 23 and up.
     */
    @TargetApi(23)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        when (view) {
            is PollfishWebView -> {
                // Exact string match, so the same URL with a query appended does not count.
                if (request != null && request.url.toString() == redirectUrl) {
                    viewModel.reportError(
                        Report.Type.ERROR, Result.Error.WebViewHttpError(
                            request, errorResponse
                        )
                    )
                    view.showErrorPage()
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        when (view) {
            is PollfishWebView -> {
                // Substring match, unlike the HTTP case, so a URL that has redirectUrl plus a
                // query appended still shows the error page.
                if (request != null && request.url.toString().contains(redirectUrl ?: "should_go_false")) {
                    viewModel.reportError(
                        Report.Type.ERROR, Result.Error.WebViewReceivedError(
                            request, error
                        )
                    )
                    view.showErrorPage()
                }
            }
            is PreLoadingWebView -> {
                // Reversed test: on the preloading view, a failure of any request other than
                // redirectUrl marks the load as failed.
                if (request != null && request.url.toString() != redirectUrl) {
                    viewModel.reportError(
                        Report.Type.ERROR, Result.Error.WebViewReceivedError(request, error)
                    )
                    errorOnLoading = true
                }
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Views of any other type are ignored.
        when (view) {
            is PollfishWebView -> {
                if (errorOnLoading) view.onLoadingError()
                else view.onWebViewFinishedLoading()
            }
            is PreLoadingWebView -> {
                if (errorOnLoading) view.onLoadingError()
                else view.onWebViewFinishedLoading()
            }
            else -> Unit
        }
    }
}
