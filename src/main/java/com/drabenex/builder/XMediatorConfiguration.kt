/*
 * Holds the app key, user id and ad unit ids for mediator setup.
 */
package com.drabenex.builder

class XMediatorConfiguration(
    val appKey: String,
    val userId: String,
    val adUnits: Set<String>
)
