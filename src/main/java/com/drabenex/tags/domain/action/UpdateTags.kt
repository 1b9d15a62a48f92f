/*
 * Refreshes tags by starting the configuration service, suspending until start returns.
 */
package com.drabenex.tags.domain.action

import com.drabenex.tags.domain.service.TagsConfigurationService

class UpdateTags(private val tagsConfigurationService: TagsConfigurationService) {

    suspend operator fun invoke() {
        tagsConfigurationService.start()
    }
}
