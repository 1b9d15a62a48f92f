/*
 * Keeps the latest partner id list in memory, starting empty and replaced whole on each set.
 */
package com.weldedor.android.xmediator.core.internal

internal class PartnersHolder : IdListStore {
    private var partnerIds: List<String> = emptyList()

    override fun getIds(): List<String> = partnerIds

    override fun setIds(partners: List<String>) {
        partnerIds = partners
    }
}
