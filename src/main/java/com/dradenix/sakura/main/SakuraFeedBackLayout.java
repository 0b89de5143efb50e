/*
 * Placeholder item view for the feedback row: it declares the raw IItemView type and its bind does
 * nothing, so what it shows is fixed when it is inflated and does not change with the data or tab
 * passed in.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.sakura.main.data.MainDataSource;

public class SakuraFeedBackLayout extends LinearLayout implements SakuraMainAdapter.IItemView {

    public SakuraFeedBackLayout(Context context) {
        super(context);
    }

    public SakuraFeedBackLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraFeedBackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder data, MainDataSource.SAKURA_TAB_TYPE type) {
    }
}
