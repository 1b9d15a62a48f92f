/*
 * A user id, null by default, and custom properties, none by default.
 */
package com.drabenex.xmediator.core.api.entities

data class UserProperties(
    val userId: String? = null,
    val customProperties: CustomProperties = CustomProperties(),
)
