/*
 * Holds an instance's id, name, class name, eCPM and optional notify parameters.
 */
package com.weldedor.android.xmediator.core.internal

internal data class InternalInstanceInformation(val id: String, val name: String, val classname: String, val ecpm: Float, val notifyParams: Map<String, Any>?)
