/*
 * Copies the show timings into a ShowDetailsDto and turns the optional ShowError into a snake_case
 * code string. When there is no error, the DTO's error stays null.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError

internal fun ShowDetails.toShowResult(): ShowDetailsDto =
    ShowDetailsDto(
        timeToShow = timeToShow,
        timeToClose = timeToClose,
        error =
            showError?.let {
                when (it) {
                    ShowError.AlreadyUsed -> "already_used"
                    ShowError.Loading -> "loading"
                    ShowError.NoLongerAvailable -> "no_longer_available"
                    ShowError.NotRequested -> "not_requested"
                    is ShowError.ShowFailed -> {
                        // Copying the properties into locals lets the null checks below smart-cast
                        // them.
                        val adapterCode = it.adapterCode
                        val errorName = it.errorName
                        LogBuilder
                            .create("show_failed_")
                            .append(
                                when {
                                    // For example, code 3 with name "timeout" gives
                                    // "show_failed_3_timeout", code 3 alone gives "show_failed_3",
                                    // and neither gives "show_failed_null".
                                    adapterCode != null && errorName != null -> "${adapterCode}_$errorName"
                                    adapterCode != null -> adapterCode.toString()
                                    else -> errorName ?: "null"
                                }
                            )
                            .toString()
                    }
                }
            }
    )
