package com.drabenex.xmediator.mediation.applovin.max

import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableBanner
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableInterstitial
import com.drabenex.xmediator.mediation.applovin.max.bidder.MaxBiddableRewarded

/** The MAX ads the bidder already loaded, handed to the adapters that show them. */
class BannerParams internal constructor(internal val banner: MaxBiddableBanner)

/**
 * The constructors are internal, so only code in this module can wrap a loaded ad in these params.
 */
class InterstitialParams internal constructor(internal val interstitial: MaxBiddableInterstitial)

class RewardedParams internal constructor(internal val rewarded: MaxBiddableRewarded)
