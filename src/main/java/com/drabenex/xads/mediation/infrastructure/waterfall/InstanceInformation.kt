/*
 * Describes one waterfall instance: name, class name, eCPM, optional base eCPM and id.
 */
package com.drabenex.xads.mediation.infrastructure.waterfall

data class InstanceInformation(val name:String, val classname: String, val ecpm: Float, val baseEcpm: Float? = null, val id: String? = null)
