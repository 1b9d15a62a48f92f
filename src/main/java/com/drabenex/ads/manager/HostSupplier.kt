/*
 * Supplies the host string, which AdManagerDI uses as the Retrofit base URL.
 */
package com.drabenex.ads.manager

interface HostSupplier {
    val host: String
}
