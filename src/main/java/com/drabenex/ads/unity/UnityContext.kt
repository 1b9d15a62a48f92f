package com.drabenex.ads.unity

import android.app.Activity
import android.app.Application

/**
 * The Unity activity given to UnityAdapter.initialize; spaces build their targets on it and post
 * their UI work to it.
 */
object UnityContext {

    /**
     * Must be set before any space is built; reading it earlier throws.
     */
    lateinit var currentActivity: Activity

    val applicationContext: Application
        get() = currentActivity.application
}
