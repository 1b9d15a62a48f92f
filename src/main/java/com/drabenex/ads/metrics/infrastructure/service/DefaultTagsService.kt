/*
 * Supplies the ad manager tag set by reading the "admanager" category from XTags.
 */
package com.drabenex.ads.metrics.infrastructure.service

import com.drabenex.ads.metrics.domain.service.TagsService
import com.drabenex.tags.XTags

class DefaultTagsService : TagsService {

    override fun getAdManagerTags(): Set<String> =
        XTags.getTagsFor(XTags.CategoryName("admanager"))
}
