/*
 * Clickable search banner row in the sakura main list. On tap it logs a click event, then sends
 * non-VIP users to the member order page and VIP users to the sakura search screen. bind does
 * nothing, so the row's look comes from its layout alone.
 */
package com.dradenix.sakura.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sakura.SakuraSearchActivity;
import com.dradenix.sakura.main.SakuraMainAdapter;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

public class VipSearchBanner extends FrameLayout implements SakuraMainAdapter.IItemView<String>, View.OnClickListener {

    /**
     * Created once per view and asked for the VIP flag on every click.
     */
    private ProcessPrefer prefs;

    public VipSearchBanner(Context context) {
        this(context, null);
    }

    public VipSearchBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipSearchBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own clicks, so the whole banner area is the tap target.
        setClickable(true);
        setOnClickListener(this);
        this.prefs = new ProcessPrefer();
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder<String> holder, MainDataSource.SAKURA_TAB_TYPE type) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURADETAIL_SEARCH_CK);
        if (!prefs.getIsVip()) {
            // Non-VIP users get the member order screen, opened for a result, instead of search.
            MemberUtils.startMemberOrderActivityForResult(getContext(), 11, 17);
        } else {
            SakuraSearchActivity.Companion.start(getContext());
        }
    }

}
