/*
 * Holds configurations in a set, so fully equal entries, including loadTries, appear once.
 */
package com.drabenex.xads.preloader.domain.model

data class PreloadConfigurations(
    val configurations: Set<PreloadConfiguration>
)
