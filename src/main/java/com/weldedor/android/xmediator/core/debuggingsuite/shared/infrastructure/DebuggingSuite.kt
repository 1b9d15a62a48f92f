/*
 * Adds a shared DEBUGGING-SUITE logging category for the suite's log lines.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.debuggingSuite: Category
    get() = debuggingSuiteCategory

private val debuggingSuiteCategory = Category("DEBUGGING-SUITE")
