/*
 * Provides a fixed catalogue of ad SDK components, each ComponentTerms pairing a short label with
 * one or more package-name terms. The set lists twenty-eight labels, and one label may own terms
 * under several package roots. getSegments hands out the same static set on every call, so each
 * caller sees one shared object, iterated in the order listed. The last label's terms include the
 * package root this class itself lives under, so the SDK's own classes fall under that entry.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Implements SegmentProvider by exposing the static networks set; it keeps no per-instance state,
 * so all instances behave the same.
 */
public final class NetworkSdkRegistry implements SegmentProvider {
    /**
     * Kotlin setOf keeps insertion order. Some terms begin with text from another entry's terms.
     * "com.fyber" (fairbid) begins "com.fyber.marketplace" (fyber). "com.drabenex.xmediator"
     * (xmediator) begins the prebidmobile and richaudience terms. Keep such overlaps in mind when
     * adding or moving entries.
     */
    @Deprecated
    public static final Set<ComponentTerms> networks = SetsKt.setOf(
            new ComponentTerms("adview", SetsKt.setOf("com.alnenia")),
            new ComponentTerms("applovin", SetsKt.setOf(
                    "com.applovin",
                    "com.iab.omid.library.applovin")),
            new ComponentTerms("aps", SetsKt.setOf("com.amazon.device.ads")),
            new ComponentTerms("criteo", SetsKt.setOf("com.criteo.publisher")),
            new ComponentTerms("facebook", SetsKt.setOf("com.facebook.ads")),
            new ComponentTerms("fyber", SetsKt.setOf(
                    "com.fyber.inneractive.sdk",
                    "com.iab.omid.library.fyber",
                    "com.fyber.marketplace"
            )),
            new ComponentTerms("fairbid", SetsKt.setOf("com.fyber")),
            new ComponentTerms("moloco", SetsKt.setOf("com.moloco.sdk")),
            new ComponentTerms("helium", SetsKt.setOf(
                    "com.chartboost.heliumsdk",
                    "com.chartboost.mediation")),
            new ComponentTerms("chartboost", SetsKt.setOf("com.chartboost.sdk")),
            new ComponentTerms("adcolony", SetsKt.setOf(
                    "com.adcolony.sdk",
                    "com.iab.omid.library.adcolony")),
            new ComponentTerms("google", SetsKt.setOf("com.google.android.gms.ads")),
            new ComponentTerms("hyprmx", SetsKt.setOf(
                    "com.hyprmx.android",
                    "com.iab.omid.library.jungroup")),
            new ComponentTerms("tappx", SetsKt.setOf("com.tappx.sdk")),
            new ComponentTerms("prebidmobile", SetsKt.setOf(
                    "org.prebid.mobile",
                    "com.drabenex.xmediator.mediation.prebid_mobile")),
            new ComponentTerms("inmobi", SetsKt.setOf("com.inmobi")),
            new ComponentTerms("ironsource", SetsKt.setOf("com.ironsource")),
            new ComponentTerms("mintegral", SetsKt.setOf("com.mbridge.msdk")),
            new ComponentTerms("ogury", SetsKt.setOf(
                    "com.ogury.core",
                    "com.iab.omid.library.oguryco",
                    "io.presage")),
            new ComponentTerms("pangle", SetsKt.setOf(
                    "com.bytedance",
                    "com.bykv.vk.openvk",
                    "com.apm.insight")),
            new ComponentTerms("richaudience", SetsKt.setOf("com.drabenex.xmediator.mediation.ra")),
            new ComponentTerms("stack", SetsKt.setOf(
                    "io.bidmachine",
                    "com.explorestack")),
            new ComponentTerms("startio", SetsKt.setOf(
                    "com.startapp",
                    "com.iab.omid.library.startio")),
            new ComponentTerms("unity", SetsKt.setOf(
                    "com.unity3d.ads",
                    "com.unity3d.services",
                    "com.unity3d.scar")),
            new ComponentTerms("yandex", SetsKt.setOf(
                    "com.yandex.mobile.ads",
                    "com.monetization.ads")),
            new ComponentTerms("vungle", SetsKt.setOf("com.vungle.ads")),
            new ComponentTerms("pollfish", SetsKt.setOf("com.pollfish")),
            new ComponentTerms("xmediator", SetsKt.setOf(
                    "com.drabenex.xmediator",
                    "com.drabenex.android.xmediator",
                    "com.weldedor.android"))
    );

    /**
     * Returns the static set itself rather than a copy, so every instance and every caller shares
     * one object with one iteration order.
     */
    @Override
    public final Set<ComponentTerms> getSegments() {
        return networks;
    }
}
