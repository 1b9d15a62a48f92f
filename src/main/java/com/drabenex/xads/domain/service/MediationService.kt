/*
 * Contract whose suspending start receives lists of mediator and ad unit names.
 */
package com.drabenex.xads.domain.service

internal interface MediationService {

    suspend fun start(mediators: List<String>, adunits: List<String>)

}
