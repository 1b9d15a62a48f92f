/*
 * Public contract exposing one suspending start operation that returns nothing.
 */
package com.drabenex.xads.domain.service

interface MetricService {

    suspend fun start()

}
