/*
 * Prefixes a lazily supplied message with the owning task's uuid, calling the provider only when
 * invoked.
 */
package com.weldedor.android.xmediator.core.internal

private class TaggedLogMessage2(private val owner: DelayedTask2, private val messageProvider: () -> String) : () -> String{

    override fun invoke(): String {
        return CharMessageBuilder.newBuilderWith('(').append(owner.uuid).append(") ").append(messageProvider()).toString()
    }
}
