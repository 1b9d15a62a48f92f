/*
 * Exposes a single REPORT logging category on Category's companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val REPORT = Category("REPORT")

val Category.Companion.reportTag: Category get() = REPORT
