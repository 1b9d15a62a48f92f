/*
 * Limits the height spec passed to FrameLayout to maxHeight pixels and leaves the width spec
 * untouched.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * FrameLayout that never measures taller than maxHeight pixels.
 */
class MaxHeightFrameLayout(context: Context, private val maxHeight: Int) : FrameLayout(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = View.MeasureSpec.getSize(heightMeasureSpec)
        // With maxHeight 150: an UNSPECIFIED height becomes AT_MOST 150; EXACTLY 400 also becomes
        // AT_MOST 150; EXACTLY 100 passes unchanged.
        val cappedSpec = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || size > maxHeight)
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, cappedSpec)
    }
}
