/*
 * Callback interface that receives the Ad instance once it has been consumed.
 */
package com.drabenex.xads.preloader.domain.services

interface AdConsumedListener {

    fun onAdConsumed(ad: Ad)
}
