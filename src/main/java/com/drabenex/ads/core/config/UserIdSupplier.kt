package com.drabenex.ads.core.config

interface UserIdSupplier {

    fun getUserId(): String

    /**
     * By default the normalized id is the raw id unchanged.
     */
    fun normalizeUserId() = getUserId()
}
