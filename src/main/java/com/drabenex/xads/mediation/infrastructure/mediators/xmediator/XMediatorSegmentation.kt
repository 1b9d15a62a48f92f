/*
 * Holds shared segmentation tags that XMediator init sends as user properties.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

object XMediatorSegmentation {

    var tags: Set<String> = emptySet()
}
