package com.weldedor.android.xmediator.core.internal

/**
 * Looks up the Bugsnag SDK's metadata methods by reflection, so that it works
 * with or without Bugsnag integrated into the app.
 */
internal class BugsnagMetadataBridge {

    /**
     * Resolved once on first use. It stays null when the Bugsnag class or method is absent, so
     * callers must handle null.
     */
    private val addMetadata by lazy {
        try {
            val bugsnagClass = Class.forName("com.bugsnag.android.Bugsnag")
            bugsnagClass.getMethod("addMetadata", String::class.java, String::class.java, Object::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private val clearMetadata by lazy {
        try {
            val bugsnagClass = Class.forName("com.bugsnag.android.Bugsnag")
            bugsnagClass.getMethod("clearMetadata", String::class.java, String::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
