/*
 * Callback through which Unity hands over the current tag names.
 */
package com.drabenex.ads.unity

interface UnityTagsSupplier {
    fun supply(): Array<String>
}
