/*
 * Reports the SDK initialization outcome by building a region-specific URL from the endpoint
 * template and passing it to a persistent HTTP request sender. The region chooses the text put in
 * place of {{region}}, and the result adds a status flag plus, on failure, an error code.
 */
package com.moloco.sdk.internal.services.init

import android.net.Uri
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.Result
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import proto.Init.SDKInitResponse.Region

/**
 * Implementation of the initialization tracking API.
 *
 * @param persistentHttpRequest a [PersistentHttpRequest] implementation.
 */
internal class InitTrackingApiImpl(
    private val endpoint: String,
    private val applicationPackageName: String,
    private val persistentHttpRequest: PersistentHttpRequest,
) : InitTrackingApi {

    override fun trackInitStatus(
        initStatus: Result<Unit, Int>,
        region: Region,
    ) {
        try {
            // Regions with no mapped code give null, so nothing is sent for them.
            val regionCode = mapRegionToCode(region) ?: return
            val url = Uri.parse(
                endpoint.replace(
                    "{{region}}",
                    regionCode
                )
            ).buildUpon()
                .appendQueryParameter("package_name", applicationPackageName)
                .appendQueryParameter("status", (initStatus is Result.Success).toString())
                .run {
                    // A failure with code 503 adds err_code=503, while a success or a null code
                    // adds no error parameter.
                    if (initStatus is Result.Failure && initStatus.value != null) {
                        appendQueryParameter("err_code", initStatus.value.toString())
                    } else {
                        this
                    }
                }
                .build().toString()

            persistentHttpRequest.send(url)
        } catch (e: Exception) {
            // Exceptions from building the URL or sending it are logged here rather than passed to
            // the caller.
            MolocoLogger.error("InitTrackingApiImpl", "invoke()", e)
        }
    }

    /**
     * Maps a [Region] to a region code.
     *
     * @param region The [Region] to map.
     * @return The region code, or null if the region is not supported.
     */
    private fun mapRegionToCode(region: Region): String? = when (region) {
        Region.US -> "us"
        Region.EU -> "eu"

        // ASIA and INDIA both use the asia endpoint.
        Region.ASIA, Region.INDIA -> {
            ASIA_REGION
        }

        else -> null
    }

    private companion object {
        const val ASIA_REGION = "asia"
    }
}
