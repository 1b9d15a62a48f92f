/*
 * Flattens user properties into one map, including the user id only when it isn't null or blank.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class UserPropertiesMapping {

    companion object Mapper {

        fun toMap(userProperties: UserProperties): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (userProperties.userId.isNullOrBlank().not()) {
                result["app_user_id"] = userProperties.userId
            }
            // Added after the user id, so a custom property named app_user_id overwrites it.
            result += userProperties.customProperties.all
            return result
        }
    }
}
