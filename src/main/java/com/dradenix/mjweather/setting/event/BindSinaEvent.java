/*
 * Holds one activity result: request code, result code and returned Intent.
 */
package com.dradenix.mjweather.setting.event;

import android.content.Intent;

public class BindSinaEvent {
    public Intent data;
    public int resultCode;
    public int requestCode;
}
