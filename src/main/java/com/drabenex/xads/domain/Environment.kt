/*
 * Closed set of environments; Custom and Proxy carry strings, Production and Staging are
 * singletons.
 */
package com.drabenex.xads.domain

sealed class Environment {
    object Production : Environment()
    object Staging : Environment()
    class Custom(val xTags: String, val adManager: String) : Environment()
    class Proxy(val host: String) : Environment()
}
