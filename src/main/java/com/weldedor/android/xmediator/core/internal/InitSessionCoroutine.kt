package com.weldedor.android.xmediator.core.internal

internal class InitSessionCoroutine(private val owner: UserSessionStore) {

    // Each cached value is fetched from its provider only when it is still empty.
    suspend fun run() {
        // An empty string counts as unset, so a blank cached value triggers a fetch. A null userId
        // from the provider is stored as empty, so it is fetched again on the next run.
        UserSessionStore.userId = UserSessionStore.userId.takeIf { it.isNotEmpty() }
            ?: owner.userPropertiesService.fetchUserProperties().userId.orEmpty()
        UserSessionStore.xifa = UserSessionStore.xifa.takeIf { it.isNotEmpty() }
            ?: owner.xIfaProvider.getXifa()
        UserSessionStore.countryIso = UserSessionStore.countryIso.takeIf { it.isNotEmpty() }
            ?: owner.deviceProvider.getState().country
    }
}
