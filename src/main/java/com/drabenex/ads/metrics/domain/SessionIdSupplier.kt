/*
 * Function-style source of the current session id, called directly as supplier().
 */
package com.drabenex.ads.metrics.domain

interface SessionIdSupplier {

    operator fun invoke(): String
}
