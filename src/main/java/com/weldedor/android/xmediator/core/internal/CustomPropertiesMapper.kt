/*
 * Exposes the entries of a CustomProperties object as a plain map by returning its all property.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal object CustomPropertiesMapper {

    fun toMap(customProperties: CustomProperties): Map<String, Any> {
        return customProperties.all
    }
}
