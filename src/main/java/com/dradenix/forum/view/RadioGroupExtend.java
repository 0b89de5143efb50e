/*
 * A LinearLayout that keeps RadioButtons mutually exclusive even when they are nested at any
 * depth. Each time a child is added, addView walks that child's subtree and attaches one shared
 * listener to every RadioButton it finds. When a button becomes checked, setCheckedId records its
 * id and unchecks the button that was checked before. The protection flag stops that programmatic
 * uncheck from feeding back into the listener.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以把 RadioButton 放在多层子布局里的单选组（系统 RadioGroup 只管直接子 View）。
 * 任意层级下的 RadioButton 互斥；{@link #getCheckedRadioButtonId()} 没有选中时返回 -1。
 */
public class RadioGroupExtend extends LinearLayout {

    /**
     * The id of the checked button, or View.NO_ID (-1) when nothing is checked. It changes only
     * through setCheckedId.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * True only for the moment setCheckedId spends unchecking the previous button.
     */
    private boolean mProtectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button becoming checked matters. Uncheck events, and any event raised while
            // this group is clearing the previous button, are ignored.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public RadioGroupExtend(Context context) {
        super(context);
        // Only this constructor forces vertical orientation. The XML constructor leaves the
        // orientation to the layout attributes.
        setOrientation(VERTICAL);
    }

    public RadioGroupExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Binding happens here, when a child is added, by walking that child's current subtree
        // recursively.
        bindButtons(child);
    }

    private void bindButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Buttons without an id are given a generated one, so that findViewById can find
                // them again when they need to be unchecked.
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // Buttons that are already checked are registered in the order they are found. If
                // two arrive checked, say ids 5 and then 7, registering 7 unchecks 5.
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        int old = mCheckedId;
        mCheckedId = id;
        // Nothing is unchecked when no button was checked before, or when the same id is checked
        // again.
        if (old != View.NO_ID && old != id) {
            // findViewById searches this group's whole subtree, which is how buttons nested inside
            // child layouts are found.
            View previous = findViewById(old);
            if (previous instanceof RadioButton) {
                mProtectFromCheckedChange = true;
                ((RadioButton) previous).setChecked(false);
                mProtectFromCheckedChange = false;
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}
