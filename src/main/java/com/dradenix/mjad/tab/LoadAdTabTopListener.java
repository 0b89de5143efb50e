/*
 * Single callback delivering the top tab ad's URL string.
 */
package com.dradenix.mjad.tab;

public interface LoadAdTabTopListener {
    void onLoadAdTop(String url);
}
