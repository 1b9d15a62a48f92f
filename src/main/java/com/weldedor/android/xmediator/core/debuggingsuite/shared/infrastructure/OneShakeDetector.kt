/*
 * Listens to the accelerometer from start and logs a request for the debugging suite at the first
 * shake above the threshold. start stores the activity reference used in that log line. The first
 * shake unregisters the listener, so a later shake needs another start.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import java.lang.ref.WeakReference
import kotlin.math.sqrt

/**
 * Detects one shake of the device (acceleration above 2.7 g) with the accelerometer and reports
 * it once per start.
 */
internal class OneShakeDetector(private val application: Application) : GestureDetector, SensorEventListener {
    private var activityReference: WeakReference<Activity>? = null
    /**
     * Looked up on each use and may be null; the cast returns null instead of failing.
     */
    private val sensorManager get() = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    override fun start(activityReference: WeakReference<Activity>) {
        this.activityReference = activityReference
        // With no sensor manager or accelerometer, start returns quietly, but the activity
        // reference is still stored.
        val manager = sensorManager ?: return
        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Divides by standard gravity to get g, and the destructuring takes the first three axes.
        val (x, y, z) = event.values.map { it / SensorManager.GRAVITY_EARTH }
        // E.g. readings (20, 15, 9.8) m/s² give about (2.04, 1.53, 1.0) g and a magnitude of about
        // 2.74, which is above 2.7; a device at rest gives about 1.
        if (sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD_G) {
            // Unregistering first means only one report per start.
            sensorManager?.unregisterListener(this)
            XMediatorLogger.info(Category.debuggingSuite) {
                "Shake detected on ${activityReference?.get()?.javaClass?.simpleName}: debugging suite requested"
            }
        }
    }

    /**
     * Accuracy changes do not affect detection.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    private companion object {
        const val SHAKE_THRESHOLD_G = 2.7f
    }
}
