/*
 * Checks that setXMediatorToggles switches the matching XMediatorToggles flags: a listed name
 * turns its flag on, a flag not listed stays off, and getAll returns the names as given.
 */
package com.drabenex.xads.xmediator.tags

import com.drabenex.xmediator.core.utils.XMediatorToggles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SetXMediatorTogglesTest {
    /**
     * Resets the toggles to an empty set after each test, because XMediatorToggles is one object
     * read by every test in the process.
     */
    @After
    fun clear() = setXMediatorToggles(emptySet())

    @Test
    fun togglesHandedOverByReflectionTurnTheSdkFlagsOn() {
        setXMediatorToggles(setOf("xmediator_populate_extras_enabled", "adapter_aps_cache"))

        assertTrue(XMediatorToggles.isPopulateExtrasEnabled)
        assertFalse(XMediatorToggles.isWaterfallPacingEnabled)
        assertEquals(setOf("xmediator_populate_extras_enabled", "adapter_aps_cache"), XMediatorToggles.getAll())
    }
}
