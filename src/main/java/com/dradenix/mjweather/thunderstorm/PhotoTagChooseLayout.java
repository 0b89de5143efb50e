/*
 * Single-choice tag picker built from its inflated children: each direct LinearLayout child whose
 * first child is a TsTagLayout becomes a tag. Clicking a tag toggles it and clears all the others
 * without animation, so clicks keep at most one tag selected. The listener hears the toggled tag's
 * new state and text. getChoose returns the first selected tag's text, or an empty string when
 * none is selected.
 */
package com.dradenix.mjweather.thunderstorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PhotoTagChooseLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Filled only in onFinishInflate, so tags added after inflation are neither tracked nor wired
     * to this click listener.
     */
    private List<TsTagLayout> tagLayouts = new ArrayList<>();
    private onSelectedCallback selectedCallback;

    public PhotoTagChooseLayout(Context context) {
        super(context);
    }

    public PhotoTagChooseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTagChooseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void notifySelected(boolean selected, String text) {
        if (selectedCallback != null) {
            selectedCallback.onSelected(this, selected, text);
        }
    }

    public String getChoose() {
        for (TsTagLayout tagLayout : tagLayouts) {
            if (tagLayout.isSelected()) {
                return String.valueOf(tagLayout.getText());
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        for (TsTagLayout tagLayout : tagLayouts) {
            // Compares each tag to the clicked view to find the one that fired.
            if (tagLayout.equals(v)) {
                if (tagLayout.isSelected()) {
                    tagLayout.setSelected(false);
                    notifySelected(false, String.valueOf(tagLayout.getText()));
                } else {
                    tagLayout.setSelected(true);
                    notifySelected(true, String.valueOf(tagLayout.getText()));
                }
            } else {
                // The other tags are cleared silently, with no animation and no callback.
                tagLayout.setSelectedWithOutAnimation(false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cleared first so a repeat call does not register the same tags twice.
        tagLayouts.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LinearLayout) {
                View tagTemp = ((LinearLayout) childAt).getChildAt(0);
                if (tagTemp instanceof TsTagLayout) {
                    tagTemp.setOnClickListener(this);
                    tagLayouts.add((TsTagLayout) tagTemp);
                }
            }
        }
    }

    public void setOnSelectedCallback(onSelectedCallback selectedCallback) {
        this.selectedCallback = selectedCallback;
    }

    public interface onSelectedCallback {
        void onSelected(PhotoTagChooseLayout view, boolean selected, String text);
    }

    /**
     * Assigns strings by position. It needs at least as many strings as there are tracked tags,
     * and any extra strings are ignored.
     */
    public void setText(String... strings) {
        for (int i = 0; i < tagLayouts.size(); i++) {
            tagLayouts.get(i).setText(strings[i]);
        }
    }
}
