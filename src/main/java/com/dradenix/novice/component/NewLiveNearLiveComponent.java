/*
 * Returns the nearby-live guide layout as it is, with no positioning; it is inflated without a
 * parent, so the root's layout attributes are not applied.
 */
package com.dradenix.novice.component;

import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;

public class NewLiveNearLiveComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_tab_new_live_nearlive, null);
        return tipText;
    }

}
