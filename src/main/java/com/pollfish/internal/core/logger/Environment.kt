/*
 * Three named environments, each carrying its string value; the empty companion gives extension
 * functions a static-style receiver.
 */
package com.pollfish.internal.core.logger

/**
 * Pollfish app's environment.
 */
internal enum class Environment(val value: String) {

    DEVELOPMENT("development"),
    PRODUCTION("production"),
    MOCK("mock");

    companion object
}
