/*
 * Turns a reported error into one logger call whose level matches the report's type, then returns
 * success. With null parameters nothing is logged and a wrong-or-null-parameters error comes back.
 */
package com.pollfish.internal.domain

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.logger.PollfishLogger
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.core.logger.ReporterParams
import com.pollfish.internal.domain.usecase.AsyncUseCase
import com.pollfish.internal.domain.usecase.UseCaseHandler

/**
 * Logs a reported error at the level given by its type
 */
internal class ReportErrorUseCase(
    private val logger: PollfishLogger,
    useCaseHandler: UseCaseHandler,
) : AsyncUseCase<ReporterParams, Unit>(useCaseHandler) {

    override fun execute(params: ReporterParams?): Result<Unit> {
        return if (params != null) {
            // The exception's own message is preferred, and the error's description is used only
            // when that message is null.
            val message = params.error.exception.message ?: params.error.description
            when (params.type) {
                Report.Type.INFO -> logger.info(message, params.error)
                Report.Type.DEBUG -> logger.debug(message, params.error)
                Report.Type.ERROR -> logger.error(message, params.error)
                Report.Type.FATAL -> logger.fatal(message, params.error)
                Report.Type.WARNING -> logger.warning(message, params.error)
            }
            // Success is returned whatever the logger call did with the message.
            Result.Success(Unit)
        } else {
            Result.Error.WrongOrNullParameters
        }
    }
}
