/*
 * Function that maps a PartnerConfig to its name, and each read of the property yields a new
 * lambda.
 */
package com.weldedor.android.xmediator.core.internal

internal val ItemFieldSelector: (PartnerConfig) -> Any?
  get() = { _item: PartnerConfig ->
            _item.name
        }
