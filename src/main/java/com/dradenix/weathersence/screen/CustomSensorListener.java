/*
 * Smooths raw sensor readings away from the sensor callback thread. onSensorChanged copies each
 * value array into a message for a private HandlerThread, whose handler runs it through a mean
 * filter and publishes the result to SensorHolder.gravityValues. reset() and stop() travel the
 * same queue, so they take effect in order with readings sent before them. The filter and skip
 * state are only touched on that handler thread.
 */
package com.dradenix.weathersence.screen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradenix.weathersence.fsensor.BaseFilter;
import com.dradenix.weathersence.fsensor.MeanFilter;
import com.dradenix.weathersence.sensor.LowQualitySensorDevices;

import java.util.Arrays;

public class CustomSensorListener implements SensorEventListener {

    /**
     * Created in the constructor and bound to its own thread's looper; onSensorChanged, reset and
     * stop only post messages to it.
     */
    private SensorFilterHandler filterHandler;

    public CustomSensorListener() {
        HandlerThread sensorFilterThread = new HandlerThread("gravity_sensor_filter");
        sensorFilterThread.start();
        filterHandler = new SensorFilterHandler(sensorFilterThread);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Message message = filterHandler.obtainMessage();
        if (sensorEvent.values != null) {
            // The framework may reuse the event and its array, so a copy is sent to the other
            // thread.
            message.obj = Arrays.copyOf(sensorEvent.values, sensorEvent.values.length);
            message.what = SensorFilterHandler.WHAT_FILTER_SENSOR;
            filterHandler.sendMessage(message);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void reset() {
        filterHandler.sendEmptyMessage(SensorFilterHandler.WHAT_RESET_FILTER);
    }


    public void stop() {
        filterHandler.sendEmptyMessage(SensorFilterHandler.WHAT_SENSOR_QUIT);
    }

    private static class SensorFilterHandler extends Handler {

        private static final int WHAT_FILTER_SENSOR = 1;
        private static final int WHAT_RESET_FILTER = 2;
        private static final int WHAT_SENSOR_QUIT = 3;

        private HandlerThread thread;

        private BaseFilter filter;

        /**
         * Read once when the handler is built; when false, readings are never skipped.
         */
        private boolean lowQualityDevice = LowQualitySensorDevices.isLowQualitySensorDevice();
        private boolean filterActive = false;
        private int skipCount = 0;

        SensorFilterHandler(HandlerThread thread) {
            super(thread.getLooper());
            this.thread = thread;
            filter = new MeanFilter(0.15f);
        }

        // 低质量传感器设备重置后跳过前10次传感器数据，之后过滤器恢复
        private boolean shouldSkip() {
            // After a reset, calls 1 to 10 return true and those readings are dropped; call 11
            // clears the flag and returns false, so the eleventh reading is filtered.
            if (filterActive) {
                if (skipCount < 10) {
                    skipCount++;
                    return true;
                } else {
                    filterActive = false;
                    skipCount = 0;
                }
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FILTER_SENSOR:
                    if (lowQualityDevice && shouldSkip()) {
                        return;
                    }
                    if (msg.obj != null) {
                        // The result is published through the volatile field for readers on other
                        // threads.
                        SensorHolder.gravityValues = filter.filter((float[]) msg.obj);
                    }
                    break;
                case WHAT_RESET_FILTER:
                    filter.reset();
                    filterActive = true;
                    skipCount = 0;
                    break;
                case WHAT_SENSOR_QUIT:
                    // quitSafely still delivers messages already due, while the older quit drops
                    // everything pending.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
