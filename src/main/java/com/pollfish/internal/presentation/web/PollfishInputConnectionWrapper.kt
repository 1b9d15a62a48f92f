package com.pollfish.internal.presentation.web

import android.annotation.SuppressLint
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

/**
 * Keyboard Wrapper as the WebView does not provide any of it.
 *
 * @property connectionInterface Receives the editor and commit actions.
 */
@SuppressLint("NewApi")
class PollfishInputConnectionWrapper(
    wrapped: InputConnection,
    private val connectionInterface: ConnectionInterface
    ) : InputConnectionWrapper(wrapped, false) {

    /**
     * Every editor action is consumed and forwarded, whatever its code; the wrapped connection
     * never sees it.
     */
    override fun performEditorAction(editorAction: Int): Boolean {
        connectionInterface.connectionInterfaceEditorAction()
        return true
    }

    /**
     * Completions are reported as a commit action and not passed to the wrapped connection.
     */
    override fun commitCompletion(text: CompletionInfo?): Boolean {
        connectionInterface.connectionInterfaceCommitAction()
        return true
    }
}
