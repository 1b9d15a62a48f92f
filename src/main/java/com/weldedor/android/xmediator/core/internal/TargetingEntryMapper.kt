/*
 * Function wrapper that maps one targeting map entry to a value by delegating to the parser.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser

internal class TargetingEntryMapper(private val parser: TargetingParser) : (Map.Entry<String, *>) -> Any?{

    override fun invoke(p1: Map.Entry<String, *>): Any? {
        return parser.mapEntry(p1)
    }
}
