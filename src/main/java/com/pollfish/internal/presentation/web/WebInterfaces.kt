package com.pollfish.internal.presentation.web

import android.content.Context
import android.net.Uri
import android.view.View
import com.pollfish.internal.presentation.loading.PollfishLoadingView
import java.io.File

/** What the survey page calls, through the JavaScript object named [NAME]. */
internal interface PollfishJavascriptBridgeInterface {
    fun surveyCompleted()
    fun userNotEligible()
    fun userRejectedSurvey()
    fun closePanel()
    fun sendToServer(endpoint: String, params: String)
    fun showToast(message: String)

    companion object {
        // The page reaches the bridge as window.PollfishBridge, so renaming this breaks the page's
        // calls.
        const val NAME = "PollfishBridge"
    }
}

/** Keyboard actions that the web view's input connection hands on. */
interface ConnectionInterface {
    /**
     * Called by the input connection wrapper on an editor action and on a commit.
     */
    fun connectionInterfaceEditorAction()
    fun connectionInterfaceCommitAction()
}

/** Video playback in the survey page, as the web chrome client reports it. */
internal interface WebChromeClientInterface {
    fun onVideoPrepared()
    fun onVideoLoadingStarted()
    /**
     * The chrome client shows and hides this view around video loading.
     */
    fun getPollfishLoadingView(): PollfishLoadingView
    fun onShowFullscreenView(view: View)
    fun onHideFullscreenView()
}

/** The survey page that the register flow saved in the cache. */
internal fun Context.surveyPageUrl(): String = Uri.fromFile(File(cacheDir, "pollfish/index.html")).toString()
