/*
 * Maps a record to its name, usable wherever a one-argument function is expected.
 */
package com.weldedor.android.xmediator.core.internal

internal object ItemValueMapper : Function1<RecordEntity, CharSequence> {
    override fun invoke(p1: RecordEntity): CharSequence {
        return p1.name
    }
}
