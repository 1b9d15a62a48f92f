/*
 * Ad formats the preloader distinguishes, each with a lowercase string key in type.
 */
package com.drabenex.xads.preloader.domain.model

enum class AdType(val type: String) {
    Rewarded("rewarded"),
    Interstitial("interstitial"),
    Survey("survey"),
    Offerwall("offerwall"),
    Banner("banner")
}
