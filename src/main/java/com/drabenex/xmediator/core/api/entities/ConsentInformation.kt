package com.drabenex.xmediator.core.api.entities

/**
 * The consent the app gives the SDK; a null flag means the app did not say. With CMP automation
 * on, the SDK runs the consent platform's forms itself.
 */
data class ConsentInformation(
    val hasUserConsent: Boolean? = null,
    val doNotSell: Boolean? = null,
    val isChildDirected: Boolean? = null,
    val isCMPAutomationEnabled: Boolean = false,
    val cmpDebugSettings: CMPDebugSettings? = null,
)
