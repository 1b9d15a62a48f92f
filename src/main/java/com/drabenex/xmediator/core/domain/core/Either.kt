package com.drabenex.xmediator.core.domain.core

/**
 * The outcome of an operation: an [Error] holding what went wrong, or a [Success] holding the
 * value.
 */
sealed class Either<out E, out V> {
    /**
     * Each variant fixes the other side to Nothing, so through out-variance an Error fits any
     * Either with that error type.
     */
    data class Error<out E>(val error: E) : Either<E, Nothing>()
    data class Success<out V>(val value: V) : Either<Nothing, V>()
}

fun <E> error(error: E): Either<E, Nothing> = Either.Error(error)

fun <V> success(value: V): Either<Nothing, V> = Either.Success(value)

/**
 * Without JvmName this would clash on the JVM with the top-level error(E), which compiles to the
 * same static signature.
 */
@JvmName("toError")
fun <E> E.error(): Either<E, Nothing> = Either.Error(this)

@JvmName("toSuccess")
fun <V> V.success(): Either<Nothing, V> = Either.Success(this)

/** The success value, or null for an error. */
val <V> Either<*, V>.value: V? get() = (this as? Either.Success)?.value

/**
 * An Error passes through unchanged; transform runs only on success.
 */
inline fun <E, V, R> Either<E, V>.map(transform: (V) -> R): Either<E, R> = when (this) {
    is Either.Error -> this
    is Either.Success -> Either.Success(transform(value))
}

inline fun <E, V, R> Either<E, V>.fold(onSuccess: (V) -> R, onError: (E) -> R): R = when (this) {
    is Either.Error -> onError(error)
    is Either.Success -> onSuccess(value)
}

/**
 * The success value, or what [onError] gives for the error; callers usually return from there.
 */
inline fun <E, V> Either<E, V>.onError(onError: (E) -> V): V = when (this) {
    is Either.Error -> onError(error)
    is Either.Success -> value
}
