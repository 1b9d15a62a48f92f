/*
 * Translates an adapter class name reported by ad mediation into a short network label, using a
 * fixed lookup table keyed by the fully qualified class name. Several class names share one label.
 * A name missing from the table comes back unchanged, so callers always get a non-null string.
 */
package com.drabenex.xads.mediation.infrastructure.parser

object AdNetworkMapper {
    fun map(adNetwork: String): String {
        // On a miss the input itself is returned: "com.example.Other" comes back as
        // "com.example.Other", so an unknown adapter stays identifiable instead of being folded
        // into a shared label.
        return lookUpMap[adNetwork] ?: adNetwork
    }

    /**
     * Display labels used as the values of the lookup table; the literal key "undefined" maps to
     * the label "Unknown".
     */
    private object AdNetwork {
        const val ogury = "Ogury"
        const val hyprmx = "HyprMX"
        const val applovin = "AppLovin"
        const val dfp = "DFP"
        const val admob = "AdMob"
        const val chartboost = "ChartBoost"
        const val facebook = "FB"
        const val inmobi = "Inmobi"
        const val ironsource = "IronSource"
        const val mintegral = "Mintegral"
        const val undefined = "Unknown"
        const val unity = "Unity"
        const val verizon = "Verizon"
        const val adcolony = "AdColony"
        const val fyber = "Fyber"
        const val appmonet = "AppMonet"
    }

    /**
     * Keys are exact and case-sensitive. The legacy adapter name and the newer mediation adapter
     * name of a network point to the same label, so "com.google.ads.mediation.unity.UnityAdapter"
     * and "com.google.ads.mediation.unity.UnityMediationAdapter" both give "Unity". Supporting
     * another network means adding its class names here and a label constant above.
     */
    private val lookUpMap = mapOf(
        "com.admob.mobileads.PresageInterstitialCustomEvent" to AdNetwork.ogury,
        "com.admob.mobileads.PresageOptinVideoCustomEvent" to AdNetwork.ogury,
        "com.applovin.mediation.ApplovinAdapter" to AdNetwork.applovin,
        "com.drabenex.admob.dfp.DfpCustomEventInterstitial" to AdNetwork.dfp,
        "com.drabenex.admob.dfp.DfpCustomEventRewarded" to AdNetwork.dfp,
        "com.hyprmx.android.HyprMXAdMobAdapter" to AdNetwork.hyprmx,
        "com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo" to AdNetwork.hyprmx,
        "com.google.ads.mediation.admob.AdMobAdapter" to AdNetwork.admob,
        "com.google.ads.mediation.inmobi.InMobiAdapter" to AdNetwork.inmobi,
        "com.google.ads.mediation.chartboost.ChartboostAdapter" to AdNetwork.chartboost,
        "com.google.ads.mediation.facebook.FacebookAdapter" to AdNetwork.facebook,
        "com.google.ads.mediation.ironsource.IronSourceRewardedAdapter" to AdNetwork.ironsource,
        "com.google.ads.mediation.ironsource.IronSourceAdapter" to AdNetwork.ironsource,
        "com.mintegral.adapter.interstitialvideoanativedapter.MintegralCustomEventInterstitialVideoNative" to AdNetwork.mintegral,
        "com.mintegral.adapter.rewardbetaadapter.AdmobNewRewardVideoAdapter" to AdNetwork.mintegral,
        "com.google.ads.mediation.unity.UnityAdapter" to AdNetwork.unity,
        "com.google.ads.mediation.fyber.FyberMediationAdapter" to AdNetwork.fyber,
        "com.jirbo.adcolony.AdColonyAdapter" to AdNetwork.adcolony,
        "com.monet.bidder.CustomEventBanner" to AdNetwork.appmonet,
        "com.monet.bidder.CustomEventInterstitial" to AdNetwork.appmonet,
        "undefined" to AdNetwork.undefined,
        "com.google.android.gms.ads.MobileAds" to AdNetwork.admob,
        "com.google.ads.mediation.chartboost.ChartboostMediationAdapter" to AdNetwork.chartboost,
        "com.google.ads.mediation.facebook.FacebookMediationAdapter" to AdNetwork.facebook,
        "com.google.ads.mediation.ironsource.IronSourceMediationAdapter" to AdNetwork.ironsource,
        "com.google.ads.mediation.applovin.AppLovinMediationAdapter" to AdNetwork.applovin,
        "com.google.ads.mediation.adcolony.AdColonyMediationAdapter" to AdNetwork.adcolony,
        "com.google.ads.mediation.unity.UnityMediationAdapter" to AdNetwork.unity,
        "com.google.ads.mediation.verizon.VerizonMediationAdapter" to AdNetwork.verizon,
        "com.google.ads.mediation.verizon.VerizoAdapter" to AdNetwork.verizon
    )
}
