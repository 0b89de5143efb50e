/*
 * Narrower callback set for binding tab ad data, blocking failure, the weather block tab icon and
 * the drag button.
 */
package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

import com.dradenix.mjad.tab.data.AdTabAndBlocking;

public interface OnBindDataListener {
    void onBindData(AdTabAndBlocking mAdControls);

    void onMeBlockFailed();

    void onSyncWeatherBlockTabIcon(Drawable meBlockingIcon);

    void onLoadDragBtnSuccess();
}
