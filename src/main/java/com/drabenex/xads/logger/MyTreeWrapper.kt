/*
 * Adapts a Logger into a Timber tree, forwarding each entry but dropping Timber's tag.
 */
package com.drabenex.xads.logger

import timber.log.Timber

internal class MyTreeWrapper(private val logger: Logger) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        logger.log(priority, message, t)
    }
}
