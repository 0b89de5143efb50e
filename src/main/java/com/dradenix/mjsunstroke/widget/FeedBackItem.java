/*
 * A selectable row, inflated from XML, with an icon and a label. Selection is passed on to the
 * label and shows or hides the icon.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.mjsunstroke.R;

public class FeedBackItem extends ConstraintLayout {
    private ImageView icon;
    private TextView textView;

    public FeedBackItem(Context context) {
        super(context);
    }

    public FeedBackItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children are looked up only here, so the item must come from inflation with both ids
     * present. setSelected and setText called before this point would find null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
       icon = findViewById(R.id.sunstorke_item_image);
       textView = findViewById(R.id.sunstorke_item_text);
    }

    /**
     * When selected, the icon is VISIBLE and takes up space; when unselected it is GONE and takes
     * none. The label gets the same selected state.
     */
    @Override
    public void setSelected(boolean selected) {
       super.setSelected(selected);
       textView.setSelected(selected);
       if (selected){
           icon.setVisibility(View.VISIBLE);
       }else {
           icon.setVisibility(View.GONE);
       }
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }
}
