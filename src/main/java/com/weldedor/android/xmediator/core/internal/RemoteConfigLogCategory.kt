/*
 * Defines the logging category for remote configuration messages, also reachable through
 * Category's companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal val RemoteConfigLog: Category = Category("REMOTE-CONFIG")

internal val Category.Companion.RemoteConfigLogCategory: Category
    get() = RemoteConfigLog
