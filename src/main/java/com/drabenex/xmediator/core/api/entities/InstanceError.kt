/*
 * Defines the closed set of reasons a single mediation instance can fail, each with a readable
 * message that toString returns. Singletons cover the fixed failures, while LoadFailed,
 * InvalidConfiguration and Skipped carry details that are folded into their messages.
 */
package com.drabenex.xmediator.core.api.entities

public sealed class InstanceError {
    public abstract val message: String

    override fun toString(): String = message

    public data class LoadFailed(
        public val adapterCode: Int? = null,
        public val errorName: String? = null,
        public val reason: String? = null,
    ) : InstanceError() {
        /**
         * Rebuilt on each access, appending only the non-null parts; code 3 with reason "timeout"
         * gives "Load failed. Adapter code 3. Reason: timeout."
         */
        override val message: String
            get() = buildString {
                append("Load failed.")
                if (adapterCode != null) {
                    append(" Adapter code ").append(adapterCode).append('.')
                }
                if (errorName != null) {
                    append(" Adapter error name ").append(errorName).append('.')
                }
                if (reason != null) {
                    append(" Reason: ").append(reason).append('.')
                }
            }

        /**
         * Replaces the message-based toString from the base class with a listing of the raw
         * fields.
         */
        override fun toString(): String =
            StringBuilder().append("LoadFailed(adapterCode=").append(adapterCode)
                .append(", errorName=").append(errorName).append(", reason=").append(reason)
                .append(')').toString()
    }

    public object InitTimeout : InstanceError() {
        override val message: String = "Init timeout."
    }

    public object Timeout : InstanceError() {
        override val message: String = "Load timeout."
    }

    public object InitializationFailed : InstanceError() {
        override val message: String = "Initialization failed."
    }

    public object InvalidClassname : InstanceError() {
        override val message: String = "Invalid classname."
    }

    /**
     * Not a data class, so two instances with the same key are equal only if they are the same
     * object.
     */
    public class InvalidConfiguration(public val key: String) : InstanceError() {
        override val message: String
            get() = "Invalid or missing configuration param: '$key'."
    }

    public object ReinitializationUnsupported : InstanceError() {
        override val message: String = "Reinitialization unsupported."
    }

    public object UnsupportedType : InstanceError() {
        override val message: String = "Unsupported ad type."
    }

    public data class Skipped(val reason: String) : InstanceError() {
        /**
         * Computed once at construction and, being outside the constructor, not part of equals;
         * reason "capped" gives "Skipped capped."
         */
        override val message: String = "Skipped $reason."
    }

    public object Unexpected : InstanceError() {
        override val message: String = "Unexpected error."
    }
}
