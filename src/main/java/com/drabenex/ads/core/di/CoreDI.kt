/*
 * Holds one shared XTagsToggleService, which toggleService() returns typed only as its
 * ToggleService interface.
 */
package com.drabenex.ads.core.di

import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.config.infrastructure.XTagsToggleService

object CoreDI {

  private val xtagsToggleService = XTagsToggleService()

  fun toggleService(): ToggleService = xtagsToggleService
}
