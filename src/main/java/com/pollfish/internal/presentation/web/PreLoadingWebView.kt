/*
 * Starts loading the same cached file URL as the panel in its constructor, with the client's
 * redirectUrl set before loadUrl. The outcome is only logged.
 */
package com.pollfish.internal.presentation.web

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.pollfish.internal.core.Result
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

/** Loads the survey page off screen, so that it is cached and warm when the panel opens. */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class PreLoadingWebView(context: Context, private val viewModel: PollfishViewModel) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        val url = context.surveyPageUrl()
        webViewClient = PollfishWebViewClient(viewModel).also { it.redirectUrl = url }
        loadUrl(url)
    }

    fun onWebViewFinishedLoading() = log("The survey page is preloaded")

    fun onLoadingError() = log("The survey page failed to preload")

    /**
     * Success and failure alike go to reportError at DEBUG level, wrapped as an unspecified error.
     */
    private fun log(message: String) = viewModel.reportError(Report.Type.DEBUG, Result.Error.Unspecified(message))
}
