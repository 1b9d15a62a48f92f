/*
 * Source of a tags configuration whose suspending get never returns null.
 */
package com.drabenex.tags.domain.repository

import com.drabenex.tags.domain.model.TagsConfiguration

interface TagsConfigurationRepository {
    suspend fun get(): TagsConfiguration
}
