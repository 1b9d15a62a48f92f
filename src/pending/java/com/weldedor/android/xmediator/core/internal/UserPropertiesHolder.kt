package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class UserPropertiesHolder : UserPropertiesProvider {

    /**
     * Starts out as default UserProperties until a setter replaces it. Reads and writes are not
     * synchronized.
     */
    private var userProperties: UserProperties = UserProperties()

    override suspend fun getUserProperties(): UserProperties = userProperties
    override fun setUserProperties(userProperties: UserProperties) {
        this.userProperties = userProperties
    }
}
