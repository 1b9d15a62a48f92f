/*
 * Wraps an ad view and reports whether it is on screen and how much of it can be seen. Attach,
 * detach, visibility changes and listener changes each recompute Shown or Hidden into a StateFlow
 * that getBeingShownFlow exposes. show measures the first child of the first child against a
 * threshold taken from a LayoutSize. It then searches siblings drawn later, level by level up the
 * hierarchy, for one that covers the view. show must fill viewRect before that search reads it.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ViewabilityFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), AdShowController {

    private var attached = false

    /**
     * This starts as Hidden because attached, declared above, is still false at this point. As a
     * StateFlow, it drops any value equal to the current one.
     */
    private val visibilityState = MutableStateFlow(getViewVisibility())
    private val beingShownState = visibilityState.asStateFlow()
    private val viewRect = Rect() // Reusable Rect to avoid unnecessary allocations
    private val siblingRect = Rect() // Reusable Rect to avoid unnecessary allocations
    private val intersectRect = Rect() // Reusable Rect to avoid unnecessary allocations
    /**
     * setObstructingViewInfo fills this when show finds an obstructing sibling. Nothing here
     * resets it, so it keeps the latest one found.
     */
    val obstructingViewInfo = ObstructingViewInfo()

    override fun show(area: LayoutSize): LoadState {
        if (getViewVisibility() == VisibilityState.Hidden) {
            return LoadState.Idle.INSTANCE
        }

        // The ad view is expected at child 0 of child 0; any other layout gives Idle.
        val parentView = getChildAt(0) as? ViewGroup ?: return LoadState.Idle.INSTANCE
        val view = parentView.getChildAt(0) ?: return LoadState.Idle.INSTANCE

        if (view.visibility != VISIBLE || view.parent == null) {
            return LoadState.Idle.INSTANCE
        }

        if (XMediatorToggles.viewabilityObstructionDisabled) {
            // Viewability obstruction check is disabled, always consider the view as viewed
            return LoadState.Loaded.INSTANCE
        }

        if (!view.getGlobalVisibleRect(viewRect)) {
            // getGlobalVisibleRect returns false if the view is not visible
            return LoadState.Loading.INSTANCE
        }

        // This turns the request into a pixel area. Percentage 0.5 on a 300x250 view gives 37500,
        // and Points is used as it is.
        val viewAreaThreshold = when (area) {
            is LayoutSize.Percentage -> {
                // The size is widened to Long before multiplying, so large views cannot overflow
                // Int.
                val viewArea = view.width.toLong() * view.height
                (area.value * viewArea).roundToLong()
            }
            is LayoutSize.Points -> area.value
        }

        // The on-screen part alone must reach the threshold. Only then does the obstruction search
        // run, and it reads the viewRect filled above.
        val viewedEnough = viewRect.width().toLong() * viewRect.height() >= viewAreaThreshold &&
            !findObstructingView(view, viewAreaThreshold)

        return if (viewedEnough) LoadState.Loaded.INSTANCE else LoadState.Loading.INSTANCE
    }

    /**
     * Each sibling is judged on its own, not by how much the siblings cover together. The
     * recursion stops when a parent is not a ViewGroup.
     */
    private fun findObstructingView(view: View, threshold: Long): Boolean {
        val parent = view.parent as? ViewGroup ?: return false
        val startIndex = parent.indexOfChild(view) + 1
        for (i in startIndex until parent.childCount) {
            val siblingView = parent.getChildAt(i)
            val isSiblingVisiblyObstructive = siblingView.getGlobalVisibleRect(siblingRect) &&
                when {
                    // This toggle is checked first, so it wins over
                    // viewabilityTransparencyDisabled. In this mode, a sibling with no background
                    // never counts.
                    XMediatorToggles.viewabilityTransparencyRestrictiveEnabled -> {
                        siblingView.isShown &&
                            siblingView.alpha > 0f &&
                            siblingView.background?.alpha?.let { it > 0 } == true
                    }
                    XMediatorToggles.viewabilityTransparencyDisabled -> {
                        // Treat all views as capable of obstructing
                        siblingView.isShown
                    }
                    else -> {
                        // Default (permissive) behavior: transparency cancels obstruction
                        siblingView.isShown && siblingView.isOpaque
                    }
                }
            if (isSiblingVisiblyObstructive) {
                // setIntersect returns false when the rectangles do not overlap, so those siblings
                // are skipped.
                if (intersectRect.setIntersect(viewRect, siblingRect)) {
                    val visibleArea = viewRect.width().toLong() * viewRect.height()
                    val obstructedArea = visibleArea - intersectRect.width().toLong() * intersectRect.height()
                    // The difference is the part of the view the sibling leaves uncovered. If less
                    // than the threshold remains, this sibling counts as obstructing.
                    if (obstructedArea < threshold) {
                        setObstructingViewInfo(siblingView)
                        return true
                    }
                }
            }
        }
        // This moves up one level, testing the parent's later siblings against the same viewRect.
        return findObstructingView(parent, threshold)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        attached = true
        visibilityState.tryEmit(getViewVisibility())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        attached = false
        visibilityState.tryEmit(getViewVisibility())
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        visibilityState.tryEmit(getViewVisibility())
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
        super.setOnHierarchyChangeListener(listener)

        visibilityState.tryEmit(getViewVisibility())
    }

    override fun getBeingShownFlow(): StateFlow<VisibilityState> = beingShownState

    private fun getViewVisibility(): VisibilityState {
        return if (attached && isShown) VisibilityState.Shown else VisibilityState.Hidden
    }

    private fun setObstructingViewInfo(sibling: View) {
        obstructingViewInfo.className = sibling.javaClass.name
        obstructingViewInfo.parentClassname = sibling.parent?.javaClass?.name
        obstructingViewInfo.contentDescription = sibling.contentDescription?.toString()
    }
}
