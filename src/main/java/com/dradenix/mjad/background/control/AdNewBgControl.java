/*
 * Binds the click-data control base to AdBoneAnimationData and adds nothing beyond passing the
 * context to the parent constructor.
 */
package com.dradenix.mjad.background.control;

import android.content.Context;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.AdClickDataControl;

public class AdNewBgControl extends AdClickDataControl<AdBoneAnimationData> {

    public AdNewBgControl(Context context) {
        super(context);
    }
}
