package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.content.SharedPreferences

class PreferencesProvider(private val provider: ApplicationHolder) : () -> SharedPreferences {
    /**
     * Uses the "<packageName>_preferences" file in private mode, so the same file is shared by
     * everything reading that name.
     */
    override fun invoke(): SharedPreferences = provider.application
        .applicationContext
        .getSharedPreferences(provider.application.applicationContext.packageName + "_preferences", Context.MODE_PRIVATE)
}
