/*
 * Detects phone shakes from the accelerometer and reacts with a short vibration and a listener
 * call. The constructor looks up the sensor and vibrator services and registers itself for
 * accelerometer updates at the UI rate. Each update that arrives at least 50 ms after the previous
 * accepted one is compared with the last stored reading. If the reading changed fast enough, the
 * helper vibrates and notifies the shake listener. The listener must be set before the first
 * shake, and stop() unregisters the sensor and cancels any vibration.
 */
package com.dradenix.mjad.splash

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import com.dradenix.tool.permission.EasyPermissions

class SensorManagerHelper(val context: Context) : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var shakeListener: OnShakeListener? = null

    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    private var lastZ: Float = 0.toFloat()
    private var lastShakeTime: Long = 0
    private var vibrator: Vibrator? = null
    /**
     * Threshold for the scaled speed computed in onSensorChanged, not a raw acceleration.
     */
    private val shakeThreshold = 5000
    /**
     * Minimum gap in milliseconds between two accepted sensor samples.
     */
    private val minShakeInterval = 50

    init {
        initSensors()
    }

    private fun initSensors() {
        if (sensorManager == null) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        if (sensorManager != null) {
            sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }
        if (sensor != null) {
            // Registration happens only when an accelerometer exists, so without one no shake is
            // ever reported.
            sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        }
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    private fun vibrate() {
        if (vibrator == null) return
        // The 80 ms vibration is skipped when the VIBRATE permission is not granted, but the shake
        // is still reported.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.VIBRATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator!!.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator!!.vibrate(80)
            }
        }
    }

    /**
     * 根据加速度变化速度判断是否摇动
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        val currentTime = System.currentTimeMillis()
        // On the first sample lastShakeTime is 0, so diffTime is the full epoch time and the
        // computed speed is near zero; that sample only seeds the last readings.
        val diffTime = currentTime - lastShakeTime
        if (diffTime < minShakeInterval) return
        // The timestamp is updated on every accepted sample, not just on shakes, so diffTime
        // measures the gap between samples.
        lastShakeTime = currentTime
        val values = event.values
        val x = values[0]
        val y = values[1]
        val z = values[2]
        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ
        lastX = x
        lastY = y
        lastZ = z
        // The change magnitude per millisecond is scaled by 10000; deltas of (15, 20, 0) give 25,
        // and over 50 ms that gives 25 / 50 * 10000 = 5000, which just reaches the threshold.
        val dimensionSpeed = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / diffTime * 10000
        if (dimensionSpeed >= shakeThreshold) {
            vibrate()
            shakeListener!!.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    fun setOnShakeListener(listener: OnShakeListener) {
        shakeListener = listener
    }

    interface OnShakeListener {
        fun onShake()
    }

    /**
     * Assumes the sensor service was found in initSensors.
     */
    fun stop() {
        sensorManager!!.unregisterListener(this)
        if (vibrator != null && EasyPermissions.hasPermissions(context, Manifest.permission.VIBRATE)) {
            vibrator!!.cancel()
        }
    }

}
