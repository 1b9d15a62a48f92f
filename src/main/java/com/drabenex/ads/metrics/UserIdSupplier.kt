/*
 * Supplies the user id that UserPropertiesSupplier sends as user_id.
 */
package com.drabenex.ads.metrics

interface UserIdSupplier {
    val userId: String
}
