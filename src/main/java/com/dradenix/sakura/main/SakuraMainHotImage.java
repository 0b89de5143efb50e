/*
 * Image for one hot spot. setData keeps the spot, loads its picture URL with Picasso, and only
 * then makes the image clickable. A click opens that spot's detail screen and records the same
 * statistic as the card.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.squareup.picasso.Picasso;

public class SakuraMainHotImage extends ImageView implements View.OnClickListener {
    private SakuraListContentInfo spotInfo;

    public SakuraMainHotImage(Context context) {
        super(context);
    }

    public SakuraMainHotImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraMainHotImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        SakuraDetailActivity.startSakuraDetailActivity(spotInfo.spot_id, spotInfo.spot_type, getContext());
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_LIST_CLICK);
    }

    public void setData(SakuraListContentInfo spot_list) {
        this.spotInfo = spot_list;
        // Picasso loads the image asynchronously into this view; spot_list must be non-null, since
        // its URL is read here.
        Picasso.get().load(spotInfo.spot_pic_url).into(this);
        // The listener is set only after spotInfo is assigned, so onClick always has a spot to
        // open.
        setOnClickListener(this);
    }
}
