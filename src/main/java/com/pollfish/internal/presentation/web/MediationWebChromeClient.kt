package com.pollfish.internal.presentation.web

import android.webkit.WebChromeClient
import android.webkit.WebView

import com.pollfish.internal.core.observable.Observable

/**
 * Chrome client for Mediation's WebView.
 *
 * @property progress Event emitting progress changes.
 */
internal class MediationWebChromeClient : WebChromeClient() {

    /**
     * Starts at 0 and holds the latest percentage reported by the WebView.
     */
    val progress: Observable<Int> = Observable(0)

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progress.value = newProgress
    }

}
