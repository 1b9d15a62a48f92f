/*
 * Describes the server, id, type and extra string settings an ad adapter reads.
 */
package com.drabenex.ads.manager.domain

interface AdAdapterConfiguration {
    val serverInternal: String
    val id: String
    val type: String
    val extras: Map<String, String>
}
