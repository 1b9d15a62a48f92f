/*
 * Two singleton states telling whether an ad is presenting or idle.
 */
package com.drabenex.xads.preloader.domain.services

sealed class PresentState {
    object Idle : PresentState()

    object Presenting : PresentState()
}
