/*
 * Three consent states, marked deprecated so that every use raises a compiler warning.
 */
package com.drabenex.ads.core.consent.domain

@Deprecated(message = "XAds Consent Status will be removed on a later version.")
enum class ConsentStatus {
    NotRequired,
    PersonalizedAds,
    NonPersonalizedAds
}
