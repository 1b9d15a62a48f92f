/*
 * A full-screen plain view that serves as a loading screen. It fills its parent, takes its
 * background colour once, at construction, from the view model's configuration, and is then shown
 * or hidden only by switching its visibility.
 */
package com.pollfish.internal.presentation.loading

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.pollfish.BuildConfig
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

internal class PollfishLoadingViewImpl(
    context: Context,
    private val viewModel: PollfishViewModel
) : View(context), PollfishLoadingView {

    init {
        if (BuildConfig.DEBUG) {
            id = 20000420
        }
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setColor()
    }

    override fun showLoading() {
        visibility = VISIBLE
    }

    override fun hideLoading() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        visibility = GONE
    }

    private fun setColor() {
        val config = viewModel.pollfishConfiguration
        if (config != null) {
            try {
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // parse, so a bad value falls back to white, the same as having no configuration.
                setBackgroundColor(Color.parseColor(config.videoColor))
            } catch (ex: IllegalArgumentException) {
                setBackgroundColor(Color.WHITE)
            }
        } else {
            setBackgroundColor(Color.WHITE)
        }
    }
}
