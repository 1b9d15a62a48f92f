package com.pollfish.builder

/** The platform the SDK is called from. */
enum class Platform {
    /**
     * The only value. initWith always passes it.
     */
    NATIVE
}
