/*
 * Contract for removing a view from its host and reporting that host.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import android.view.ViewGroup

interface Detachable {

    fun detach()

    fun currentViewGroup(): ViewGroup?
}
