/*
 * Shows a list of names as labels inside this LinearLayout, one inflated item_sakura_type view per
 * name, replacing whatever was shown before.
 */
package com.dradenix.sakura.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.sakura.R;

import java.util.List;

public class SakuraTypeView extends LinearLayout {

    private LayoutInflater inflater;

    public SakuraTypeView(Context context) {
        this(context, null);

    }

    public SakuraTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
    }

    private void addTypeItem(String name) {
        // Inflated with a null parent, so the item root's own layout attributes are dropped and
        // addView gives it default layout params.
        View view = inflater.inflate(R.layout.item_sakura_type, null);
        TextView tv = view.findViewById(R.id.tv_sakura_type);
        tv.setText(name);
        addView(view);
    }

    public void setText(List<String> names) {
        this.removeAllViews();
        if (names == null || names.isEmpty()) {
            return;
        }
        // Only the first five names are considered, and empty or null entries among them are
        // skipped rather than replaced, so five names with one empty show four labels.
        int size = Math.min(names.size(), 5);
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(names.get(i))) {
                addTypeItem(names.get(i));
            }
        }
        invalidate();
    }

}
