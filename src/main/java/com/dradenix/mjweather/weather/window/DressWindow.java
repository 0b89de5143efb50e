/*
 * A LabelWindow variant that, for a show event, sends one AVATAR_WINDOWS_SHOW statistic per
 * non-GONE child whose tag is a Label. The event value joins the inherited mValue with that
 * label's index.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

/**
 * @category 装扮窗口(多个Label)
 */
public class DressWindow extends LabelWindow {
    public DressWindow(Context context) {
        super(context);
    }

    public DressWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DressWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onEvent(int act) {
        // INVISIBLE children still report, while only GONE ones are skipped. Tags that are not a
        // Label are skipped. Any exception during the loop is logged, which stops the remaining
        // children from reporting.
        try {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = this.getChildAt(i);
                if (view.getVisibility() != View.GONE) {
                    if (view.getTag() != null && view.getTag() instanceof Label) {
                        Label label = (Label) view.getTag();
                        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_WINDOWS_SHOW,
                                mValue + label.getIndex(), EventParams.getProperty(mType,
                                        mWindowData == null ? -1 : mWindowData.getId(),act));
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("DressWindow", e);
        }
    }
}
