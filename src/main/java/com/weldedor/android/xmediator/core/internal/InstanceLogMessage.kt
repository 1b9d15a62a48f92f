/*
 * Prefixes a lazily supplied message with the owning loader's uuid and the instance's name and id,
 * giving "(uuid) name (iid:id) message".
 */
package com.weldedor.android.xmediator.core.internal

internal class InstanceLogMessage(
    private val owner: InstanceLoader,
    private val instance: RecordEntity,
    private val messageProvider: () -> String,
) : () -> String {
    override fun invoke(): String =
        buildString {
            append('(')
                .append(owner.uuid)
                .append(") ")
                .append(instance.name)
                .append(" (iid:")
                .append(instance.id)
                .append(") ")
                .append(messageProvider())
        }
}
