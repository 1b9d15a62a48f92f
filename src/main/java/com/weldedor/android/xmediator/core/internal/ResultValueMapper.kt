/*
 * A function object that maps a RecordEntity to its nullable name.
 */
package com.weldedor.android.xmediator.core.internal

internal object ResultValueMapper : (RecordEntity) -> String? {
    override fun invoke(it: RecordEntity) = it.name
}
