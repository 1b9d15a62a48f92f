/*
 * The two visibility values, Foreground and Background, that AppVisibilityState emits.
 */
package com.drabenex.xads.preloader.infrastructure

enum class AppVisibility {
    Foreground,
    Background
}
