/*
 * Singleton states for a preload attempt: not loaded, loading, failed to load, or loaded.
 */
package com.drabenex.xads.preloader.domain.services

sealed class PreloaderState {
    object NotLoaded : PreloaderState()

    object Loading : PreloaderState()

    object FailedToLoad : PreloaderState()

    object Loaded : PreloaderState()
}
