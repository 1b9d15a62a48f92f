package com.weldedor.android.xmediator.core.internal

/**
 * lambda that prefixes a log message with the delayed task uuid
 */
internal class TaggedLogMessage(
  private val source: DelayedTask,
  private val message: () -> String,
) : () -> String {

  /**
   * Yields "(<uuid>) <message>"; message() runs on every invoke, not at construction.
   */
  override fun invoke(): String =
    CharMessageBuilder
      .newBuilderWith('(').append(source.uuid).append(") ")
      .append(message()).toString()
}
