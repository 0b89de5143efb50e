/*
 * Single-method contract that each updater implements to perform its update.
 */
package com.dradenix.weatherprovider.update;

public interface Updater {
    void doUpdate();
}
