/*
 * Reads the advertising ID and the limit-ad-tracking flag from Google Play services and reports
 * each as a Result instead of throwing. Both public methods go through getAdInfo, which checks the
 * weakly held context, then Play services availability, then fetches the info. A failure at any
 * step becomes a specific Result.Error. update swaps the context, and AdvertisingIdProviderFactory
 * calls it.
 */
package com.pollfish.internal.data.advertising

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.pollfish.internal.core.Result
import com.pollfish.internal.core.succeeded
import java.io.IOException
import java.lang.ref.WeakReference

internal class GoogleAdvertisingIdProvider(context: Context) : AdvertisingIdProvider {

    private var contextWeakReference: WeakReference<Context> = WeakReference(context)

    fun update(context: Context) {
        contextWeakReference = WeakReference(context)
    }

    private fun getAdInfo(): Result<AdvertisingIdClient.Info> {
        return contextWeakReference.get()?.let { context ->
            val googlePlayServicesAvailable = isGooglePlayServicesAvailable(context)
            // A failed availability check is returned as the error itself, so its details reach
            // the caller.
            if (!googlePlayServicesAvailable.succeeded) {
                googlePlayServicesAvailable as Result.Error
            } else {
                // IO and interrupt failures both map to Interrupted. Any other exception is
                // wrapped with its cause in AdvertisingIdRetrieval.
                try {
                    Result.Success(AdvertisingIdClient.getAdvertisingIdInfo(context))
                } catch (_: IOException) {
                    Result.Error.Interrupted
                } catch (_: InterruptedException) {
                    Result.Error.Interrupted
                } catch (e: Exception) {
                    Result.Error.AdvertisingIdRetrieval(e)
                }
            }
        } ?: Result.Error.NullContextWeakReference
    }

    override fun getAdvertisingId(): Result<String> {
        return getAdInfo().let { result ->

            when (result) {
                is Result.Success -> {
                    // The info can carry a null id, which becomes NullAdInfo rather than a
                    // success.
                    result.data.id?.let { adId ->
                        Result.Success(adId)
                    } ?: Result.Error.NullAdInfo
                }
                is Result.Error -> result
            }
        }
    }

    override fun isLimitAdTrackingEnabled(): Result<Boolean> {
        return getAdInfo().let { result ->
            when (result) {
                is Result.Success -> {
                    Result.Success(result.data.isLimitAdTrackingEnabled)
                }
                is Result.Error -> result
            }
        }
    }

    private fun isGooglePlayServicesAvailable(context: Context): Result<Unit> {
        return try {
            // Catching Throwable rather than Exception also covers errors such as a missing class,
            // and all of them are reported as GooglePlayServicesNotIncluded.
            val availabilityState = GoogleApiAvailabilityLight.getInstance()
                .isGooglePlayServicesAvailable(context)

            if (availabilityState != ConnectionResult.SUCCESS) {
                val connectionResult = ConnectionResult(availabilityState)
                val errorMessage = connectionResult.errorMessage

                // The message is multi-line text built from the error code and the reason, with
                // Unknown Error used when the reason is null.
                Result.Error.GoogleServicesError(
                    """
                        {
                            errorCode: ${connectionResult.errorCode}, 
                            reason: ${errorMessage ?: "Unknown Error"}                        
                        }
                        """
                )
            } else Result.Success(Unit)
        } catch (throwable: Throwable) {
            Result.Error.GooglePlayServicesNotIncluded
        }
    }
}
