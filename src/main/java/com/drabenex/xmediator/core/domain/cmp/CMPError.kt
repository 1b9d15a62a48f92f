package com.drabenex.xmediator.core.domain.cmp

/**
 * In reason a null message prints as text, e.g. code 3 gives "3 - null".
 */
sealed class CMPError {
    abstract val code: Int
    abstract val message: String?

    /** The code and message together, as they are logged. */
    val reason: String
        get() = "$code - $message"

    data class ShowPrivacyFormFailed(override val code: Int, override val message: String?) : CMPError()

    data class RequirementsUpdateFailed(override val code: Int, override val message: String?) : CMPError()
}
