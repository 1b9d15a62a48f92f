/*
 * Exposes a read-only set of tag strings.
 */
package com.drabenex.ads.manager

interface TagSupplier {
    val tags: Set<String>
}
