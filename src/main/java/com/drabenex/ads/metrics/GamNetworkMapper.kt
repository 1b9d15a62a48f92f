/*
 * Turns mediation adapter class names into the network display names held in EcpmNetwork. The map
 * function looks the name up in a fixed table. Any name not in the table is returned unchanged, so
 * an unlisted adapter still reports its class name.
 */
package com.drabenex.ads.metrics

object GamNetworkMapper {

    /**
     * For example, "com.google.ads.mediation.admob.AdMobAdapter" gives "Extra Call", while an
     * unlisted "com.foo.BarAdapter" comes back as "com.foo.BarAdapter".
     */
    fun map(adNetwork: String): String {
        return lookUpMap.getOrElse(adNetwork) { adNetwork }
    }

    /**
     * Keys must match full class names exactly, including case. Several adapters can share one
     * network, so both IronSource adapters give "Iron Source". The literal key "undefined" gives
     * "Unknown".
     */
    private val lookUpMap = mapOf(
        "com.admob.mobileads.PresageInterstitialCustomEvent" to EcpmNetwork.ogury,
        "com.admob.mobileads.PresageOptinVideoCustomEvent" to EcpmNetwork.ogury,
        "com.applovin.mediation.ApplovinAdapter" to EcpmNetwork.applovin,
        "com.drabenex.admob.dfp.DfpCustomEventInterstitial" to EcpmNetwork.extraCall,
        "com.drabenex.admob.dfp.DfpCustomEventRewarded" to EcpmNetwork.extraCall,
        "com.hyprmx.android.HyprMXAdMobAdapter" to EcpmNetwork.hyprmx,
        "com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo" to EcpmNetwork.hyprmx,
        "com.google.ads.mediation.admob.AdMobAdapter" to EcpmNetwork.extraCall,
        "com.google.ads.mediation.inmobi.InMobiAdapter" to EcpmNetwork.inmobi,
        "com.google.ads.mediation.chartboost.ChartboostAdapter" to EcpmNetwork.chartboost,
        "com.google.ads.mediation.facebook.FacebookAdapter" to EcpmNetwork.facebook,
        "com.google.ads.mediation.ironsource.IronSourceRewardedAdapter" to EcpmNetwork.ironsource,
        "com.google.ads.mediation.ironsource.IronSourceAdapter" to EcpmNetwork.ironsource,
        "com.mintegral.adapter.interstitialvideoanativedapter.MintegralCustomEventInterstitialVideoNative" to EcpmNetwork.mintegral,
        "com.mintegral.adapter.rewardbetaadapter.AdmobNewRewardVideoAdapter" to EcpmNetwork.mintegral,
        "com.google.ads.mediation.unity.UnityAdapter" to EcpmNetwork.unity,
        "com.google.ads.mediation.fyber.FyberMediationAdapter" to EcpmNetwork.fyber,
        "com.jirbo.adcolony.AdColonyAdapter" to EcpmNetwork.adcolony,
        "com.monet.bidder.CustomEventBanner" to EcpmNetwork.appmonet,
        "com.monet.bidder.CustomEventInterstitial" to EcpmNetwork.appmonet,
        "com.drabenex.admob.ogury.OguryCustomEventInterstitial" to EcpmNetwork.ogury,
        "undefined" to EcpmNetwork.undefined,
        "com.google.ads.mediation.chartboost.ChartboostMediationAdapter" to EcpmNetwork.chartboost,
        "com.google.ads.mediation.facebook.FacebookMediationAdapter" to EcpmNetwork.facebook,
        "com.google.ads.mediation.ironsource.IronSourceMediationAdapter" to EcpmNetwork.ironsource,
        "com.google.ads.mediation.applovin.AppLovinMediationAdapter" to EcpmNetwork.applovin,
        "com.google.ads.mediation.adcolony.AdColonyMediationAdapter" to EcpmNetwork.adcolony,
        "com.google.ads.mediation.unity.UnityMediationAdapter" to EcpmNetwork.unity,
        "com.google.ads.mediation.verizon.VerizonMediationAdapter" to EcpmNetwork.verizon
    )

    /**
     * These strings are the exact values map returns. Editing one changes the reported name for
     * every adapter that points to it.
     */
    object EcpmNetwork {
        const val admob = "AdMob"

        const val appmonet = "AppMonet"
        const val chartboost = "ChartBoost"
        const val facebook = "Facebook"
        const val ironsource = "Iron Source"
        const val mintegral = "Mintegral"
        const val undefined = "Unknown"

        const val inmobi = "Inmobi"
        const val applovin = "AppLovin"
        const val adcolony = "AdColony"
        const val unity = "Unity Ads"
        const val vungle = "Vungle"
        const val ogury = "Ogury"
        const val hyprmx = "HyprMX"
        const val criteo = "Criteo"
        // The Google AdMob adapter and both DfpCustomEvent adapters report under this name, not
        // under admob.
        const val extraCall = "Extra Call"
        const val fyber = "Fyber"
        const val pollfish = "Pollfish"
        const val verizon = "Verizon"
    }
}
