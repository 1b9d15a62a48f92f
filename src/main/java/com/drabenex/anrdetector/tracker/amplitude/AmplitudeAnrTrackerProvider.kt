/*
 * Sets up ANR tracking from the provider's onCreate. It reads the Amplitude key and the detector
 * interval from the application's manifest metadata, initializes the Amplitude singleton, and then
 * starts AnrDetector with a callback. That callback logs each reported attribute map as a
 * "tec_anr" event. Any throwable during setup is logged, and onCreate returns false. The data
 * operations do nothing and return null or 0.
 */
package com.drabenex.anrdetector.tracker.amplitude

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.amplitude.api.Amplitude
import com.drabenex.anrdetector.AnrDetector

import org.json.JSONObject

/**
 * An Amplitude [ContentProvider] to automatically initialize the anr detector.
 *
 * It logs a `tec_anr` event each time [AnrDetector] notifies it.
 *
 * To provide the Amplitude API Key in the manifest:
 * ```xml
 * <application>
 *   ...
 *   <meta-data android:name="com.drabenex.anrdetector.tracker.amplitude_api_key" android:value="@string/my_amplitude_api_key" />
 * </application>
 * ```
 *
 * ### AnrDetector config:
 * @see [AnrDetector]
 */
class AmplitudeAnrTrackerProvider : ContentProvider() {

  override fun onCreate() : Boolean {

    // Without a context nothing is initialized and the detector never starts.
    if (context == null) {
      return false;
    }

    return try {
      val applicationMetadata = getApplicationMetadata()
      val amplitudeAppId = getAmplitudeAppId(applicationMetadata)
      // Bundle.getInt falls back to 15000 ms when the key is missing or not an int.
      val intervalTimeout = getAnrDetectorIntervalTimeout(applicationMetadata, 15_000)
      buildTracker(amplitudeAppId)
      val callback: (Map<String, String>) -> Unit = {
        Amplitude.getInstance().logEvent("tec_anr", getJsonAttributes(it), true)
      }
      // Amplitude is initialized before the detector starts, so events reported later go to a
      // configured instance.
      AnrDetector.startDetectingAnrsParsed(context!!, intervalTimeout, callback)
      true

    } catch (error: Throwable) {
      Log.e("AnrTracker", "Error initializing AmplitudeAnrTracker", error)
      false
    }
  }

  private fun buildTracker(amplitudeAppId: String?) = Amplitude.getInstance().initialize(context, amplitudeAppId)

  /**
   * Each map entry is copied as a string property of the event.
   */
  private fun getJsonAttributes(from: Map<String, String>) = JSONObject().apply {
    for ((key, value) in from) {
      put(key, value)
    }
  }

  private fun getAnrDetectorIntervalTimeout(applicationMetadata: Bundle, defaultValue: Int) =
      applicationMetadata.getInt("com.drabenex.anrdetector.interval_millis", defaultValue)

  private fun getAmplitudeAppId(applicationMetadata: Bundle) =
      applicationMetadata.getString("com.drabenex.anrdetector.tracker.amplitude_api_key")

  /**
   * With no meta-data declared, metaData is null and the non-null return throws; onCreate catches
   * this and returns false.
   */
  private fun getApplicationMetadata(): Bundle =
      context!!.packageManager
          .getApplicationInfo(context!!.packageName, PackageManager.GET_META_DATA)
          .metaData

  override fun insert(uri: Uri, contentValues: ContentValues?) = null

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null

  override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

  override fun getType(uri: Uri): String? = null

}
