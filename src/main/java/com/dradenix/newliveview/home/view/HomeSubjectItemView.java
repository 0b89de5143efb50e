/*
 * Shows a home-page subject card with a poster, title, comment count and praise count, and opens
 * SubjectActivity when tapped. refreshData fills the views and installs one shared click listener.
 * That listener reads the subject from the view tag, not from the data passed to refreshData, so a
 * caller must setTag the HomeSubject for a tap to do anything. The two-argument refreshData also
 * resizes the poster to a fixed aspect ratio.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.HomeSubject;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.subject.ui.SubjectActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

/**
 * 首页的专题
 */
public class HomeSubjectItemView extends LinearLayout {
    private ImageView poster;
    private TextView title, comment, praise;
    /**
     * Set in initView, which both constructors call. It is used for loading images and starting
     * the activity.
     */
    private Context context;

    public HomeSubjectItemView(Context context) {
        super(context);
        initView(context);
    }


    public HomeSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.item_home_subject_item, this);
        poster = (ImageView) findViewById(R.id.iv_poster);
        title = (TextView) findViewById(R.id.tv_title);
        comment = (TextView) findViewById(R.id.tv_comment);
        praise = (TextView) findViewById(R.id.tv_praise);

    }

    public void refreshData(HomeSubject data, int mWidth) {
        refreshData(data);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) poster.getLayoutParams();
        lp.width = mWidth;
        // The height keeps a 228:112 width-to-height ratio: for mWidth 456 the height is 112 × 456
        // / 228 = 224. The float result is truncated to int.
        lp.height = (int) (112f * mWidth / 228f);
        poster.setLayoutParams(lp);
    }

    public void refreshData(HomeSubject data) {
        ImageUtils.loadImage(context, data.url, poster, ImageUtils.getDefaultDrawableRes());
        title.setText(data.title);
        // Each count is joined directly to a localized suffix string, with no separator added
        // here.
        comment.setText(data.comment_num + DeviceTool.getStringById(R.string.subject_comment));
        praise.setText(data.praise_num + DeviceTool.getStringById(R.string.subject_praise));
        setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag means no subject was attached, so the tap is ignored. The statistics
            // event sends the subject id as a string.
            HomeSubject subject = (HomeSubject) getTag();
            if (subject != null) {
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("extra_data_subject_id", subject.id);
                context.startActivity(intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_INDEX_SUBJECT_CLICK, subject.id + "");
            }
        }
    };
}
