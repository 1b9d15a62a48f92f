/*
 * Ready or not-ready state of an ad network, each with a string value.
 */
package com.drabenex.ads.metrics.domain.service

enum class AdNetworkState(val value: String) {
    READY("network_ready"),
    NOT_READY("network_not_ready")
}
