/*
 * Passes fetches and saves of user properties straight to the wrapped UserPropertiesStore without
 * changing them.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class UserPropertiesService(
    private val userPropertiesServiceExternal: UserPropertiesStore,
) : UserPropertiesStore {
    override suspend fun fetchUserProperties(): UserProperties {
        return userPropertiesServiceExternal.fetchUserProperties()
    }

    override fun saveUserProperties(userProperties: UserProperties) {
        userPropertiesServiceExternal.saveUserProperties(userProperties)
    }
}
