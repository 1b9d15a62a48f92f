package com.moloco.sdk.internal

/** The outcome of an operation: a success value or a failure value. */
internal sealed class Result<out T, out E> {
    /**
     * Nothing as the other type lets each case fit any Result<T, E>.
     */
    data class Success<out T>(val value: T) : Result<T, Nothing>()
    data class Failure<out E>(val value: E) : Result<Nothing, E>()
}
