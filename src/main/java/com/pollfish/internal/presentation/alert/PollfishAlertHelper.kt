/*
 * Shows a confirm-or-cancel dialog through an AlertDialog built on the given Context. Only the
 * positive button runs the callback, and cancel just closes the dialog. show needs the UI thread
 * and a Context that can host a window, such as an Activity.
 */
package com.pollfish.internal.presentation.alert

import android.app.AlertDialog
import android.content.Context

internal interface PollfishAlertHelper {
    /** Asks the user to confirm; [onConfirm] runs if they do. */
    fun showConfirmation(message: String, confirm: String, onConfirm: () -> Unit)
}

internal class PollfishAlertHelperImpl(private val context: Context) : PollfishAlertHelper {
    override fun showConfirmation(message: String, confirm: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(confirm) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
