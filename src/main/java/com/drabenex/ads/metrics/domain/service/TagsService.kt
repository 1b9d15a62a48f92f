/*
 * Contract returning a set of ad manager tag strings.
 */
package com.drabenex.ads.metrics.domain.service

interface TagsService {
    fun getAdManagerTags(): Set<String>
}
