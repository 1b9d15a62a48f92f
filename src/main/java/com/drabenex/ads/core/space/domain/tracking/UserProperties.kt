/*
 * Immutable property map; addProperties returns a copy in which the new keys override existing
 * ones.
 */
package com.drabenex.ads.core.space.domain.tracking

data class UserProperties(val properties: Map<String, Any>) {

    fun addProperties(properties: Map<String, Any>) = copy(this.properties + properties)
}
