/*
 * Callback fired by APIManager.init, or at once when already initialized.
 */
package com.dradenix.api;

public interface APIManagerInitListener {
    void onAPIManagerReady();
}
