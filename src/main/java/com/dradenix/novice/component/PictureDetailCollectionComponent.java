/*
 * Inflates the picture detail collection tip and pads it so that its content starts at the
 * anchor's left edge and just below its bottom.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;

public class PictureDetailCollectionComponent implements Component {
    private Rect anchorRect;

    public PictureDetailCollectionComponent(Rect anchorRect) {
        this.anchorRect = anchorRect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_picture_detail_collection, null);
        if (anchorRect != null && anchorRect.left > 0) {
            // Top padding uses anchor.bottom, so an anchor spanning 100 to 160 gives top padding
            // 160; no status bar adjustment is made.
            view.setPadding(anchorRect.left, anchorRect.bottom, 0, 0);
        }
        return view;
    }
}
