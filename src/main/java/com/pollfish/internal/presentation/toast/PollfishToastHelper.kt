/*
 * Shows short toasts behind an interface, which the web view's bridge calls on the UI thread.
 */
package com.pollfish.internal.presentation.toast

import android.content.Context
import android.widget.Toast

internal interface PollfishToastHelper {
    fun showToast(message: String)
}

internal class PollfishToastHelperImpl(private val context: Context) : PollfishToastHelper {
    override fun showToast(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
