package com.drabenex.ads.metrics.domain.service

interface TagsService {
    val adManagerTags: Set<String>
}
