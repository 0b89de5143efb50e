/*
 * Hosts the thunderstorm screen, reachable through its router path, in a translucent window. If
 * inflating the layout throws, it logs the error, shows a map load error toast and finishes. The
 * page-show event is still sent after that.
 */
package com.dradenix.mjweather.thunderstorm;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import moji.com.mjweather.R;

@Router(path = "thunder/thunderStorm")
public class ThunderStormActivity extends MJActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent pixel format is set before the content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            setContentView(R.layout.activity_thunder_storm);
        } catch (Throwable e) {
            MJLogger.e("ThunderStormActivity",e);
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            finish();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.THUNDERSTORM_PAGE_SHOW);
    }
}
