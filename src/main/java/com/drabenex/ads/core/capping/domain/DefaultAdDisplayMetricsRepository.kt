/*
 * Keeps each AdDisplayMetrics as one codec-encoded string in a SimpleStore. The key is its
 * triggers sorted and joined with "|", so the same set in any order maps to one entry.
 */
package com.drabenex.ads.core.capping.domain

class DefaultAdDisplayMetricsRepository(
    private val simpleStore: SimpleStore,
    private val adDisplayMetricsCodec: AdDisplayMetricsCodec
) : AdDisplayMetricsRepository {

    override fun findFor(adTypes: Set<String>): AdDisplayMetrics? {
        val id = createIdFor(adTypes)

        return simpleStore.get(id)?.let(adDisplayMetricsCodec::decode)
    }

    /**
     * adTypes here is the stored key string, so contains tests for adType as text inside the
     * joined triggers.
     */
    override fun findAllBy(adType: String): List<AdDisplayMetrics> {
        return simpleStore.getAll()
            .filter { (adTypes) -> adTypes.contains(adType) }
            .map { (_, metrics) -> adDisplayMetricsCodec.decode(metrics) }
    }

    override fun store(metrics: AdDisplayMetrics) {
        val id = createIdFor(metrics.triggers)

        simpleStore[id] = adDisplayMetricsCodec.encode(metrics)
    }

    override fun findAll() =
        simpleStore.getAll()
            .map { adDisplayMetricsCodec.decode(it.second) }

    override fun removeFor(adTypes: Set<String>) {
        val id = createIdFor(adTypes)

        simpleStore.remove(id)
    }

    /**
     * Writes each entry under its own key and overwrites any existing value. Stored entries whose
     * trigger sets are not in the list stay untouched.
     */
    override fun update(displayMetrics: List<AdDisplayMetrics>) {
        displayMetrics.forEach { value ->
            val id = createIdFor(value.triggers)

            simpleStore[id] = adDisplayMetricsCodec.encode(value)
        }
    }

    /**
     * For example, {"video", "banner"} becomes "banner|video".
     */
    private fun createIdFor(triggers: Set<String>): String {
        val triggersAsList = triggers.sorted()

        return triggersAsList.joinToString("|")
    }
}
