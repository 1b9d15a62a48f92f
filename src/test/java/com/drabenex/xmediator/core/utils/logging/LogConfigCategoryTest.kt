/*
 * Checks how a log configuration filters categories: a config built from category names allows
 * only those names, and the single name ANY switches on allowsAnyCategory instead.
 */
package com.drabenex.xmediator.core.utils.logging

import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LogConfigCategoryTest {
    /**
     * Wraps each name in a Category; the other constructor arguments are fixed, so only the
     * category set differs between cases.
     */
    private fun config(vararg categories: String) =
        LogConfig(Level.INFO, categories.map(::Category).toSet(), "session", "app-key", "ES")

    @Test
    fun onlyTheConfiguredCategoriesPassUnlessAnyIsGiven() {
        val banner = config("BANNER")
        assertTrue(banner.allows(Category.banner))
        assertFalse(banner.allows(Category.initialization))
        assertFalse(banner.allowsAnyCategory)

        assertTrue(config("ANY").allowsAnyCategory)
    }
}
