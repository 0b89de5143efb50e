/*
 * Inflates the rank guide and, when asked, pushes its content view down by a top margin given in
 * pixels.
 */
package com.dradenix.novice.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;

public class NewLiveRankComponent implements Component {
    int topMargin;

    public NewLiveRankComponent(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_rank, null);

        // Zero or a negative value keeps the layout's own margin; the cast assumes v_content sits
        // in a FrameLayout, and setLayoutParams applies the changed margin.
        if (topMargin > 0) {
            View view = tipText.findViewById(R.id.v_content);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);
        }

        return tipText;
    }

}
