/*
 * Contract for property sources: initialize with the Application, request maps at an InfoLevel,
 * then close.
 */
package com.drabenex.ads.metrics.device_properties.domain

import android.app.Application

interface PropertyProvider {

    fun initialize(application: Application)
    fun getInfoMap(infoLevel: InfoLevel): Map<String, Any>
    fun close()
}
