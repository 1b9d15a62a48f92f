/*
 * Exposes one shared "API-COMPRESSION" logging category through an extension property on
 * Category's companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val apiCompressionCategory = Category("API-COMPRESSION")

/**
 * Returns the same file-level instance on every read, so all users log under one category object.
 */
internal val Category.Companion.compressionCategory: Category
    get() = apiCompressionCategory
