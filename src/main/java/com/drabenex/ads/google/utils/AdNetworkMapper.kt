/*
 * Turns the adapter class name from a Google mediation response into a short network label for
 * tracking properties. map looks the full name up in a fixed table of adapter and custom-event
 * class names. Several class names share one label, such as the interstitial and rewarded variants
 * of a network, or its older and newer adapters. A name missing from the table is returned
 * unchanged, so an unknown adapter is still reported under its raw class name.
 */
package com.drabenex.ads.google.utils

/**
 * Holds no mutable state; the lookup table is built once, when the object is initialized.
 */
internal object AdNetworkMapper {

    /**
     * Matches the whole string exactly and is case-sensitive. For example,
     * "com.google.ads.mediation.facebook.FacebookAdapter" gives "FB", "undefined" gives "Unknown",
     * and "com.example.Foo" comes back as "com.example.Foo".
     */
    fun map(adNetwork: String): String = lookUpMap[adNetwork] ?: adNetwork

    /**
     * Keys are the class-name constants declared below and values are labels from AdNetwork. Every
     * key is distinct, so no entry hides another. Supporting a new adapter takes a constant plus
     * one entry here.
     */
    private val lookUpMap = mapOf(
        AD_NETWORK_OGURY to AdNetwork.ogury,
        AD_NETWORK_OGURY_OPTIN to AdNetwork.ogury,
        AD_NETWORK_APPLOVIN to AdNetwork.applovin,
        AD_NETWORK_DRABENEX to AdNetwork.dfp,
        AD_NETWORK_DRABENEX_REWARD to AdNetwork.dfp,
        AD_NETWORK_HYPRMX to AdNetwork.hyprmx,
        AD_NETWORK_HYPRMX_REWARD to AdNetwork.hyprmx,
        AD_NETWORK_ADMOB to AdNetwork.admob,
        AD_NETWORK_INMOBI to AdNetwork.inmobi,
        AD_NETWORK_CHARTBOOST to AdNetwork.chartboost,
        AD_NETWORK_FB to AdNetwork.facebook,
        AD_NETWORK_IRON_SOURCE_REWARD to AdNetwork.ironsource,
        AD_NETWORK_IRON_SOURCE to AdNetwork.ironsource,
        AD_NETWORK_MINTEGRAL_INTERSTITIAL to AdNetwork.mintegral,
        AD_NETWORK_MINTEGRAL_REWARDED to AdNetwork.mintegral,
        AD_NETWORK_UNITY to AdNetwork.unity,
        AD_NETWORK_FYBER to AdNetwork.fyber,
        AD_NETWORK_ADCOLONY to AdNetwork.adcolony,
        AD_NETWORK_APPMONET_BANNER to AdNetwork.appmonet,
        AD_NETWORK_APPMONET_INTERSTITIAL to AdNetwork.appmonet,
        AD_NETWORK_NOT_DEFINED to AdNetwork.undefined,
        AD_NETWORK_MOBILE_ADS to AdNetwork.admob,
        AD_NETWORK_CHARTBOOST_MEDIATION_ADAPTER to AdNetwork.chartboost,
        AD_NETWORK_FACEBOOK_MEDIATION_ADAPTER to AdNetwork.facebook,
        AD_NETWORK_IRONSOURCE_MEDIATION_ADAPTER to AdNetwork.ironsource,
        AD_NETWORK_APPLOVIN_MEDIATION_ADAPTER to AdNetwork.applovin,
        AD_NETWORK_ADCOLONY_MEDIATION_ADAPTER to AdNetwork.adcolony,
        AD_NETWORK_UNITY_MEDIATION_ADAPTER to AdNetwork.unity,
        AD_NETWORK_VERIZON_MEDIATION_ADAPTER to AdNetwork.verizon,
        AD_NETWORK_VERIZON_ADAPTER to AdNetwork.verizon
    )

    /**
     * Labels written as the "network" property and as instance names; the lowercase constant names
     * are used as they stand.
     */
    private object AdNetwork {
        // Used only for the literal "undefined" class name, so that name reports "Unknown" instead
        // of being echoed back.
        const val undefined = "Unknown"
        const val admob = "AdMob"
        const val ogury = "Ogury"
        const val dfp = "DFP"
        const val hyprmx = "HyprMX"
        const val applovin = "AppLovin"
        const val inmobi = "Inmobi"
        const val chartboost = "ChartBoost"
        const val ironsource = "IronSource"
        // Facebook adapters are reported under the short label "FB".
        const val facebook = "FB"
        const val mintegral = "Mintegral"
        const val unity = "Unity"
        const val fyber = "Fyber"
        const val adcolony = "AdColony"
        const val appmonet = "AppMonet"
        const val verizon = "Verizon"
    }

    /**
     * Ogury is reached through two custom-event classes, interstitial and opt-in video, and both
     * are labelled "Ogury".
     */
    private const val AD_NETWORK_OGURY = "com.admob.mobileads.PresageInterstitialCustomEvent"
    private const val AD_NETWORK_OGURY_OPTIN = "com.admob.mobileads.PresageOptinVideoCustomEvent"

    private const val AD_NETWORK_APPLOVIN = "com.applovin.mediation.ApplovinAdapter"

    /**
     * The interstitial and rewarded custom events in the app's own dfp package are both labelled
     * "DFP".
     */
    private const val AD_NETWORK_DRABENEX = "com.drabenex.admob.dfp.DfpCustomEventInterstitial"
    private const val AD_NETWORK_DRABENEX_REWARD = "com.drabenex.admob.dfp.DfpCustomEventRewarded"

    private const val AD_NETWORK_HYPRMX = "com.hyprmx.android.HyprMXAdMobAdapter"
    /**
     * This rewarded custom event sits in the app's own dfp package, but it is labelled "HyprMX",
     * like the adapter above.
     */
    private const val AD_NETWORK_HYPRMX_REWARD = "com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo"

    /**
     * Older-style adapter class names; most sit under com.google.ads.mediation, and some are
     * vendor custom events.
     */
    private const val AD_NETWORK_ADMOB = "com.google.ads.mediation.admob.AdMobAdapter"
    private const val AD_NETWORK_INMOBI = "com.google.ads.mediation.inmobi.InMobiAdapter"
    private const val AD_NETWORK_CHARTBOOST = "com.google.ads.mediation.chartboost.ChartboostAdapter"
    private const val AD_NETWORK_FB = "com.google.ads.mediation.facebook.FacebookAdapter"
    private const val AD_NETWORK_IRON_SOURCE_REWARD = "com.google.ads.mediation.ironsource.IronSourceRewardedAdapter"
    private const val AD_NETWORK_IRON_SOURCE = "com.google.ads.mediation.ironsource.IronSourceAdapter"
    private const val AD_NETWORK_MINTEGRAL_INTERSTITIAL = "com.mintegral.adapter.interstitialvideoanativedapter.MintegralCustomEventInterstitialVideoNative"
    /**
     * The rewarded Mintegral adapter has a name unlike the interstitial one, but both map to
     * "Mintegral".
     */
    private const val AD_NETWORK_MINTEGRAL_REWARDED = "com.mintegral.adapter.rewardbetaadapter.AdmobNewRewardVideoAdapter"
    private const val AD_NETWORK_UNITY = "com.google.ads.mediation.unity.UnityAdapter"
    private const val AD_NETWORK_FYBER = "com.google.ads.mediation.fyber.FyberMediationAdapter"
    private const val AD_NETWORK_ADCOLONY = "com.jirbo.adcolony.AdColonyAdapter"
    /**
     * The AppMonet banner and interstitial custom events share the "AppMonet" label.
     */
    private const val AD_NETWORK_APPMONET_BANNER = "com.monet.bidder.CustomEventBanner"
    private const val AD_NETWORK_APPMONET_INTERSTITIAL = "com.monet.bidder.CustomEventInterstitial"
    /**
     * A literal value rather than a class name, matched like any other key.
     */
    private const val AD_NETWORK_NOT_DEFINED = "undefined"
    /**
     * The MobileAds class itself is reported as "AdMob".
     */
    private const val AD_NETWORK_MOBILE_ADS = "com.google.android.gms.ads.MobileAds"

    /**
     * Newer mediation-adapter class names; each maps to the same label as the older adapter of
     * that network.
     */
    private const val AD_NETWORK_CHARTBOOST_MEDIATION_ADAPTER = "com.google.ads.mediation.chartboost.ChartboostMediationAdapter"
    private const val AD_NETWORK_FACEBOOK_MEDIATION_ADAPTER = "com.google.ads.mediation.facebook.FacebookMediationAdapter"
    private const val AD_NETWORK_IRONSOURCE_MEDIATION_ADAPTER = "com.google.ads.mediation.ironsource.IronSourceMediationAdapter"
    private const val AD_NETWORK_APPLOVIN_MEDIATION_ADAPTER = "com.google.ads.mediation.applovin.AppLovinMediationAdapter"
    private const val AD_NETWORK_ADCOLONY_MEDIATION_ADAPTER = "com.google.ads.mediation.adcolony.AdColonyMediationAdapter"
    private const val AD_NETWORK_UNITY_MEDIATION_ADAPTER = "com.google.ads.mediation.unity.UnityMediationAdapter"
    private const val AD_NETWORK_VERIZON_MEDIATION_ADAPTER = "com.google.ads.mediation.verizon.VerizonMediationAdapter"
    /**
     * Matched exactly as spelled here; any other spelling is not found and is returned unchanged
     * by map.
     */
    private const val AD_NETWORK_VERIZON_ADAPTER = "com.google.ads.mediation.verizon.VerizoAdapter"
}
