/*
 * Defers callers' work until a rewarded ad is available. Construction registers this object as the
 * repository's delegate. doWhenAdRewardedIsAvailable runs the callback at once when the repository
 * reports a rewarded ad ready, and otherwise queues it. The repository's non-empty notification
 * then runs and clears the queue. A toggle tag, read on every add and drain, decides whether
 * pending callbacks are held strongly or through weak references.
 */
package com.drabenex.xads.preloader.infrastructure.services

import com.drabenex.tags.XTags
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.Ad
import java.lang.ref.WeakReference

class AsyncAdRewardedGetterService(private val repository: AdRepository) : AdRepositoryDelegate {

    private val completions = ArrayList<(() -> Unit)>()
    private val weakCompletions = ArrayList<WeakReference<(() -> Unit)>>()

    init {
        // The repository holds a single delegate field, so this replaces any delegate it already
        // had.
        repository.delegate = this
    }

    fun doWhenAdRewardedIsAvailable(completion: () -> Unit) {
        if (repository.isAdReady(AdType.Rewarded)) {
            completion()
        } else {
            addCompletion(completion)
        }
    }

    private fun addCompletion(completion: () -> Unit) {
        if (isWeakCompletionEnabled()) {
            // Duplicates are found by equality of the callback object, so passing the same lambda
            // instance twice queues it once.
            if (!weakCompletions.map { it.get() }.contains(completion)) {
                weakCompletions.add(WeakReference(completion))
            }
        } else {
            if (!completions.contains(completion)) {
                completions.add(completion)
            }
        }
    }

    override fun repositoryIsNoLongerEmpty(ad: Ad) {
        // Only rewarded ads drain the callbacks; notifications for other types are ignored.
        if (ad.configuration.adType == AdType.Rewarded) {
            if (isWeakCompletionEnabled()) {
                // Weakly held callbacks that were already garbage-collected return null and are
                // skipped.
                weakCompletions.forEach { it.get()?.invoke() }
                weakCompletions.clear()
            } else {
                completions.forEach { it() }
                completions.clear()
            }
        }
    }

    private fun isWeakCompletionEnabled(): Boolean {
        return XTags.contains(XTags.CategoryName("toggles"), XTags.TagName("xads_preloader_weak_completion"))
    }
}
