/*
 * Feeds StateHolder a fixed sequence of ad events and records which callback runs for each one.
 */
package com.weldedor.android.xmediator.core.internal

import org.junit.Assert.assertEquals
import org.junit.Test

class StateHolderTest {
    @Test
    fun showsBeforeOrDuringALoadAndActionsAfterUseAreRejected() {
        val seen = mutableListOf<String>()
        // Trace: Show before Load hits notRequested, and Show during loading hits loading. Load
        // and Show after Dismissed hit loadUsed and showUsed, and Fill after Destroy records
        // nothing.
        val holder = StateHolder({ seen += "loadUsed" }, { seen += "showUsed" }, { seen += "notRequested" }, { seen += "loading" })
        fun act(action: AdEvent) = holder.onAction(action) { seen += action.name }

        act(AdEvent.Show)
        act(AdEvent.Load)
        act(AdEvent.Show)
        act(AdEvent.Fill)
        act(AdEvent.Show)
        act(AdEvent.Dismissed)
        act(AdEvent.Load)
        act(AdEvent.Show)
        act(AdEvent.Destroy)
        act(AdEvent.Fill)

        assertEquals(
            listOf("notRequested", "Load", "loading", "Fill", "Show", "Dismissed", "loadUsed", "showUsed", "Destroy"),
            seen
        )
    }
}
