/*
 * Combines several property suppliers into one, calling each supplier in the order given.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.metrics.domain.UserPropertiesSupplier

class CompoundSupplier(private vararg val suppliers: UserPropertiesSupplier = arrayOf()) : UserPropertiesSupplier {

    /**
     * Maps are joined with plus, so on a duplicate key the later supplier's value wins.
     */
    override suspend fun invoke(): Map<String, String> =
        suppliers.map { it() }.reduce { sm, sm2 -> sm + sm2 }
}
