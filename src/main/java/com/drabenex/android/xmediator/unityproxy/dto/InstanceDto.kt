/*
 * Carries one instance's outcome: an Int result code compared against the companion constants, its
 * ecpm, and optional latency, creative id, sub-network name and error.
 */
package com.drabenex.android.xmediator.unityproxy.dto

data class InstanceDto(
    val result: Int,
    val id: String,
    val name: String,
    val classname: String,
    val ecpm: Float,
    val latency: Long?,
    val creativeId: String?,
    val subNetworkName: String?,
    val error: InstanceErrorDto?
) {

    companion object {
        const val RESULT_UNUSED = 1
        const val RESULT_FAILURE = -1
        const val RESULT_SUCCESS = 0
    }
}
