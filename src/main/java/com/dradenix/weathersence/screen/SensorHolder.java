/*
 * Static holder shared between the sensor filter thread and its readers.
 */
package com.dradenix.weathersence.screen;

public class SensorHolder {
    //是否有重力感应器在正常工作
    public static boolean mGravityValid = false;
    //重力感应器的值
    static volatile float[] gravityValues = new float[3];
}
