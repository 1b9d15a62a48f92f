/*
 * Loading indicator that the web view shows while a survey video loads and hides once it is
 * prepared.
 */
package com.pollfish.internal.presentation.loading

internal interface PollfishLoadingView {
    fun showLoading()
    fun hideLoading()
}
