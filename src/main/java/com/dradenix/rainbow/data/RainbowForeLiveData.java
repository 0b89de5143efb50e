/*
 * Turns a rainbow forecast response into a RainbowForeData and publishes it to observers. A single
 * holder instance is reused and republished on every call.
 */
package com.dradenix.rainbow.data;

import androidx.lifecycle.MutableLiveData;

import com.dradenix.http.rainbow.RainbowForecast;

import java.util.Iterator;

public class RainbowForeLiveData extends MutableLiveData<RainbowForeData> {

    private RainbowForeData data = new RainbowForeData();

    public void setData(RainbowForecast result, boolean isSuccess) {
        if (isSuccess) {
            // On success, result must be non-null. Entries whose valid() is false are removed in
            // place from the response's own list, and that same list is then stored.
            if (result.rainbows != null) {
                Iterator<RainbowForecast.Rainbow> iterator = result.rainbows.iterator();
                while (iterator.hasNext()) {
                    if (!iterator.next().valid()) {
                        iterator.remove();
                    }
                }
            }
            data.rainbows = result.rainbows;
        } else {
            data.rainbows = null;
        }
        data.success = isSuccess;
        // setValue must run on the main thread, and observers receive the same holder object each
        // time.
        setValue(data);
    }
}
