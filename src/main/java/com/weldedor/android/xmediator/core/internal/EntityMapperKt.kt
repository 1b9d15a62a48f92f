/*
 * Maps PartnerConfig and RecordEntity into InitPartner by copying className, name and params; only
 * toEntityWithBidSlots adds anything.
 */
package com.weldedor.android.xmediator.core.internal

internal fun PartnerConfig.toEntityWithBidSlots(): InitPartner =
    InitPartner(
        className = className,
        name = name,
        params = mutableMapOf<String, Any>().let { mutableParams ->
            bidConfig?.let { config ->
                mutableParams.putAll(mapOf("bid_slots" to config))
            }
            // With the plus operator, right-hand entries win, so a non-null bidConfig replaces any
            // existing "bid_slots" value. A null bidConfig yields a plain copy of params.
            params.toMutableMap() + mutableParams
        },
    )

internal fun RecordEntity.toEntity(): InitPartner =
    InitPartner(
        className = className,
        name = name,
        params = params,
    )

internal fun PartnerConfig.toEntity(): InitPartner =
    InitPartner(
        className = className,
        name = name,
        params = params,
    )
