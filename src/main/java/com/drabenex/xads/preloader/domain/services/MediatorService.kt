/*
 * Resolves a PreloadConfiguration into a mediated Ad; the result may be null.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.preloader.domain.model.PreloadConfiguration

interface MediatorService {

    fun getMediatedAd(configuration: PreloadConfiguration) : Ad?
}
