/*
 * Supplies the private shared preferences whose name is the package name plus a _preferences
 * suffix, and each call looks them up again through the owner's application context.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.content.SharedPreferences

internal class PreferencesProvider2(private val owner: ConsentPreferencesReader) : () -> SharedPreferences {

    override fun invoke(): SharedPreferences {
        return owner.context.applicationContext.getSharedPreferences("${owner.context.applicationContext.packageName}_preferences", Context.MODE_PRIVATE)
    }
}
