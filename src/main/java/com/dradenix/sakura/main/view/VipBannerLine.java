/*
 * Empty plain View used as a row in the sakura main adapter. bind ignores both its data and its
 * tab, so the row shows only what its layout attributes give it.
 */
package com.dradenix.sakura.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.sakura.main.SakuraMainAdapter;
import com.dradenix.sakura.main.data.MainDataSource;

public class VipBannerLine extends View implements SakuraMainAdapter.IItemView<String> {

    public VipBannerLine(Context context) {
        super(context);
    }

    public VipBannerLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipBannerLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing to bind; the view looks the same whatever holder or tab is passed.
     */
    @Override
    public void bind(SakuraMainAdapter.DataHolder<String> holder, MainDataSource.SAKURA_TAB_TYPE type) {
    }
}
