/*
 * Single callback receiving the ad that made a repository non-empty.
 */
package com.drabenex.xads.preloader.infrastructure.services

import com.drabenex.xads.preloader.domain.services.Ad

interface AdRepositoryDelegate {
    fun repositoryIsNoLongerEmpty(ad: Ad)
}
