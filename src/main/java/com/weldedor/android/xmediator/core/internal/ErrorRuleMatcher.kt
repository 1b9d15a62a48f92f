package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

/**
 * Attributes errors to the source based on the stacktrace of the exception
 */
internal class ErrorRuleMatcher(rulesRepository: SegmentProvider) {

    private val rulesRepository: SegmentProvider = rulesRepository

    fun findRule(throwable: Throwable): ComponentTerms? {
        var previous: Throwable? = null
        var throwableNode: Throwable? = throwable
        // Walks the cause chain, stopping at null or at a throwable whose cause is itself.
        while (throwableNode != null && throwableNode != previous) {
            findRuleForStack(throwableNode.stackTrace)?.let {
                if (it !== ComponentTerms.DEFAULT) return it
            }
            previous = throwableNode
            throwableNode = throwableNode.cause
        }
        if (XMediatorToggles.isApplicationErrorTrackingEnabled) {
            return ComponentTerms.DEFAULT
        }
        return null
    }

    /**
     * The first frame whose class name starts with any term wins, with segments checked in
     * repository order.
     */
    fun findRuleForStack(stacktrace: Array<StackTraceElement>): ComponentTerms? {
        stacktrace.forEach { stackTraceElement ->
            rulesRepository.getSegments().forEach { rule ->
                rule.terms.forEach { term ->
                    if (stackTraceElement.className.startsWith(term)) {
                        return rule
                    }
                }
            }
        }
        // With the toggle on, this never returns null; findRule skips the default result
        // and keeps examining causes before falling back to it.
        if (XMediatorToggles.isApplicationErrorTrackingEnabled) {
            return ComponentTerms.DEFAULT
        }
        return null
    }
}
