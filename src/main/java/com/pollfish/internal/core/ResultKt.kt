/*
 * Extension checks on Result; success requires non-null data.
 */
@file:JvmName("ResultKt")

package com.pollfish.internal.core

internal inline val Result<*>.succeeded
    get() = this is Result.Success && this.data != null

internal inline val Result<*>.failed
    get() = this is Result.Error
