package com.drabenex.ads

/**
 * Selects the API base URL: two fixed hosts, or any caller-supplied host.
 */
sealed class Environment(val url: String) {
    object Staging : Environment("https://api.platform-staging.example")
    object Production : Environment("https://api.platform.example")
    class Proxy(host: String) : Environment(host)
}
