/*
 * Holds a nearby-live result and a waterfall picture result together as two public, mutable
 * fields.
 */
package com.dradenix.mjfloatball;

import com.dradenix.http.snsforum.entity.NearLiveResult;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;

public class FloatDetailBean {
    public NearLiveResult nearLiveResult;
    public WaterFallPictureResult waterFallPictureResult;
}
