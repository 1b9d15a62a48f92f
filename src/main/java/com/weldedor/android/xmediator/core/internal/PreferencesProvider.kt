/*
 * Opens a private SharedPreferences file from the application context each time it is invoked. The
 * file is named after the package, so a package "a.b" reads "a.b_preferences".
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.content.SharedPreferences

internal class PreferencesProvider(private val provider: ApplicationHolder) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = provider.context
        .applicationContext
        .getSharedPreferences(provider.context.applicationContext.packageName + "_preferences", Context.MODE_PRIVATE)
}
