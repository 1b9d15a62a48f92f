/*
 * Picks the RaeContext for a request from ad type, bid type, screen orientation and physical
 * screen size. Banners keep the generic context they came with, and MRAID interstitials become
 * Display. Other interstitials and every rewarded ad go through resolveVastContext. That method
 * turns pixel dimensions and dpi into a diagonal in inches, then maps the resulting size class and
 * orientation code to one of four Vast contexts, keeping the ad type.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.providers

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.drabenex.xmediator.mediation.richaudience.domain.contract.RaeContextProvider
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Device

/**
 * To get RaeContext, we can check:
 * 1. Ad type
 * 2. Mobile orientation
 * 3. Screen size
 */
class DefaultRaeContextProvider : RaeContextProvider
{
    // This is a when expression with no else branch, so the compiler requires a case for every
    // AdType value.
    override fun getRaeContext(device: Device, raeContext: RaeContext.GenericRaeContext, dpi: Int): RaeContext {
        return when (raeContext.adType) {
            AdType.BANNER      -> raeContext
            AdType.INTERSTITIAL -> {
                if (raeContext.bidType == BidType.MRAID) RaeContext.Display() else resolveVastContext(device, raeContext, dpi)
            }
            AdType.REWARDED    -> resolveVastContext(device, raeContext, dpi)
        }
    }

    private fun resolveVastContext(device: Device, raeContext: RaeContext, dpi: Int): RaeContext {
        // Example: 1080x2400 pixels at 440 dpi is about 2.45 by 5.45 inches, a 5.98-inch diagonal,
        // so it is a phone. 1600x2560 at 320 dpi is 5 by 8 inches, a 9.43-inch diagonal, so it is
        // a tablet.
        val isLarge = isLarge(device.screenWidth, device.screenHeight, dpi)
        // Starts from the incoming context, so an orientation code outside 1 to 4 returns it
        // unchanged.
        var context = raeContext
        // The four checks pair each size class with one orientation pair, so at most one of them
        // can be true and their order does not change the result.
        if (isPhoneVertical(isLarge, device)) {
            context = RaeContext.VastPhoneVertical(raeContext.adType)
        } else if (isPhoneHorizontal(isLarge, device)) {
            context = RaeContext.VastPhoneHorizontal(raeContext.adType)
        } else if (isTabletVertical(isLarge, device)) {
            context = RaeContext.VastTabletVertical(raeContext.adType)
        } else if (isTabletHorizontal(isLarge, device)) {
            context = RaeContext.VastTabletHorizontal(raeContext.adType)
        }
        return context
    }

    // Orientations 1 and 2 are vertical, 3 and 4 are horizontal
    private fun isTabletVertical(isLarge: Boolean, device: Device): Boolean {
        return isLarge && (device.orientation == 1 || device.orientation == 2)
    }

    private fun isTabletHorizontal(isLarge: Boolean, device: Device): Boolean {
        return isLarge && (device.orientation == 3 || device.orientation == 4)
    }

    private fun isPhoneVertical(isLarge: Boolean, device: Device): Boolean {
        return !isLarge && (device.orientation == 1 || device.orientation == 2)
    }

    private fun isPhoneHorizontal(isLarge: Boolean, device: Device): Boolean {
        return !isLarge && (device.orientation == 3 || device.orientation == 4)
    }

    /*
     * Calculate inches diagonal screen
     */
    private fun isLarge(screenWith: Int, screenHeight: Int, ppi: Int): Boolean {
        //If the screen diagonal is at least 7 inches that will be a tablet, other cases will be a phone
        return (Math.sqrt(Math.pow(screenWith / ppi.toDouble(), 2.0) + Math.pow(screenHeight / ppi.toDouble(),
            2.0)) >= 7.0)
    }
}
