/*
 * Contract for a label, giving its position within LabelWindow and its view.
 */
package com.dradenix.mjweather.weather.window;

import android.view.View;

public interface ILabel {
    LabelWindow.LABEL_POSITION getPosition();

    View getView();
}
