/*
 * Holds one mutable, process-wide set of tags, empty until assigned.
 */
package com.drabenex.xads.xmediator.tags

object XMediatorSegmentation {

    var tags: Set<String> = setOf()
}
