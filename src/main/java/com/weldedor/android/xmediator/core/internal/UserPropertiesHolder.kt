/*
 * Keeps user properties in memory, starting from a default UserProperties. Each save replaces the
 * held instance, and later fetches return that instance.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class UserPropertiesHolder : UserPropertiesStore {

    private var userProperties: UserProperties = UserProperties()

    override suspend fun fetchUserProperties(): UserProperties = userProperties
    override fun saveUserProperties(userProperties: UserProperties) {
        this.userProperties = userProperties
    }
}
