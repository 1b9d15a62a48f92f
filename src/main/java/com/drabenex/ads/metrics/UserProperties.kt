/*
 * Immutable property map, and each change returns a new instance.
 */
package com.drabenex.ads.metrics

data class UserProperties(val properties: Map<String, Any>) {
    fun addProperties(properties: Map<String, Any>): UserProperties {
        // plus keeps the right-hand value on duplicate keys, so {a=1} plus {a=2} gives {a=2}.
        return copy(properties = this.properties.plus(properties))
    }
}
