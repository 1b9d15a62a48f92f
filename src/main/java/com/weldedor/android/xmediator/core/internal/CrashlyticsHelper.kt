package com.weldedor.android.xmediator.core.internal

import java.lang.reflect.Method

class CrashlyticsHelper {
    /**
     * Retrieves the Crashlytics instance via reflection.
     *
     * @return The Crashlytics instance, or null if Crashlytics is not available.
     */
    private val crashlyticsInstance: Any? by lazy {
        try {
            val firebaseCrashlyticsClass = Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics")
            val getInstanceMethod = firebaseCrashlyticsClass.getMethod("getInstance")
            getInstanceMethod.invoke(null)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This is null whenever the instance is null, because the safe calls short-circuit before the
     * method lookup.
     */
    private val setCustomKeyMethod: Method? by lazy {
        try {
            crashlyticsInstance?.javaClass?.getMethod("setCustomKey", String::class.java, String::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Checks if the application crashed on the previous execution.
     *
     * @return true if the application crashed on the previous execution, false otherwise.
     */
    fun didCrashOnPreviousExecution(): Boolean {
        // Any reflection failure, missing method or non-Boolean result is reported as false.
        return try {
            val didCrashMethod = crashlyticsInstance?.javaClass?.getMethod("didCrashOnPreviousExecution")
            val didCrash = didCrashMethod?.invoke(crashlyticsInstance) as? Boolean
            didCrash ?: false
        } catch (e: Exception) {
            false
        }
    }
}
