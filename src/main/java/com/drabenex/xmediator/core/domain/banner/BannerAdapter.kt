/*
 * A loadable ad that embeds in the app's layout, as a banner does.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

interface BannerAdapter : Loadable, Embeddable
