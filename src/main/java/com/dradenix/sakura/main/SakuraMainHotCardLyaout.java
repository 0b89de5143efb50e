/*
 * Card row for one hot sakura spot. It inflates its layout into itself and looks up its child
 * views once inflation finishes. On bind it shows the spot's name, address and current state and
 * passes the spot to its image. Clicking the card opens that spot's detail screen and records a
 * click statistic.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.sakura.R;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class SakuraMainHotCardLyaout extends LinearLayout implements SakuraMainAdapter.IItemView<SakuraListContentInfo>, View.OnClickListener {
    private TextView nameView;
    private TextView locationView;
    private TextView stateView;
    private SakuraMainHotImage imageView;
    private SakuraListContentInfo spotInfo;

    public SakuraMainHotCardLyaout(Context context) {
        this(context, null);
    }

    public SakuraMainHotCardLyaout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraMainHotCardLyaout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The card itself is the click target, not only its image.
        LayoutInflater.from(context).inflate(R.layout.sakura_hot_main_card, this);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up here, so bind requires onFinishInflate to have run first.
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        nameView = findViewById(R.id.sakura_index_hot_spot_name);
        // text bold
        TextPaint paint = nameView.getPaint();
        // Fake bold makes the name heavier through the paint, without a bold typeface.
        paint.setFakeBoldText(true);
        locationView = findViewById(R.id.sakura_main_hot_location);
        stateView = findViewById(R.id.sakura_main_hot_state);
        imageView = findViewById(R.id.sakura_main_hot_image);
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder<SakuraListContentInfo> data, MainDataSource.SAKURA_TAB_TYPE tabType) {
        // Kept for onClick; data.data must be non-null, since its fields are read at once.
        spotInfo = data.data;
        nameView.setText(spotInfo.spot_name);
        locationView.setText(data.data.spot_address);
        // The current state is inserted into the sakura_home_stat format string.
        stateView.setText(getContext().getString(R.string.sakura_home_stat,data.data.getNowSpotState()));
        imageView.setData(data.data);
    }

    @Override
    public void onClick(View v) {
        // Opens detail for the spot from the most recent bind.
        SakuraDetailActivity.startSakuraDetailActivity(spotInfo.spot_id, spotInfo.spot_type, getContext());
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_LIST_CLICK);
    }
}
