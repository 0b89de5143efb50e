/*
 * An empty class that declares no fields or methods of its own.
 */
package com.dradenix.mjlunarphase.calender;

public class SolarModel {
}
