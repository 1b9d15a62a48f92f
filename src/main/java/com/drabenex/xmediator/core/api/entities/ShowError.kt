/*
 * Models show failures as singletons plus ShowFailed, which carries optional adapter details; each
 * variant's toString returns its message, except ShowFailed, which lists its fields.
 */
package com.drabenex.xmediator.core.api.entities

/**
 * A sealed class representing the possible errors that can occur
 * when showing an ad.
 */
public sealed class ShowError {
    public abstract val message: String

    /**
     * Lets string templates and logs show the readable message rather than the class name.
     */
    override fun toString(): String = message
    public object NotRequested : ShowError() {
        override val message: String = "Not requested."
    }

    public object NoLongerAvailable : ShowError() {
        override val message: String = "No longer available."
    }

    public object Loading : ShowError() {
        override val message: String = "Is loading."
    }

    public data class ShowFailed(
        public val adapterCode: Int? = null,
        public val errorName: String? = null,
    ) : ShowError() {
        /**
         * Rebuilt on each access from whichever fields are non-null; code 7 alone gives "Show
         * failed. Adapter code 7.", and with both null only "Show failed." remains.
         */
        override val message: String
            get() {
                return buildString {
                    append("Show failed.")
                    if (adapterCode != null) {
                        append(" Adapter code ").append(adapterCode).append('.')
                    }
                    if (errorName != null) {
                        append(" Adapter error name ").append(errorName).append('.')
                    }
                }
            }

        override fun toString(): String =
            StringBuilder().append("ShowFailed(adapterCode=").append(adapterCode)
                .append(", errorName=").append(errorName).append(')').toString()
    }

    public object AlreadyUsed : ShowError() {
        override val message: String = "Already used."
    }
}
