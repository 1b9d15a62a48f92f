/*
 * Builds a new, stateless MediationContextResolver on every resolveLoad call.
 */
package com.drabenex.xads.mediation.domain.context

class RetrieveContextResolver {
    fun resolveLoad(): ContextResolver = MediationContextResolver()
}
