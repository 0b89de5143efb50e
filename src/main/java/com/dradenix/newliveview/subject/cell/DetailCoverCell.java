/*
 * Draws the subject's cover header from one SubjectDetail. The row is sized to the full screen
 * width, with a height that follows the cover's aspect ratio. Picasso loads the cover image when a
 * URL exists, and the title and description are set from the same data.
 */
package com.dradenix.newliveview.subject.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

public class DetailCoverCell extends BaseCell<SubjectDetailResult.SubjectDetail> {

    public final static int ITEM_TYPE = 1;

    private TextView titleView;

    private TextView descriptionView;

    public DetailCoverCell(SubjectDetailResult.SubjectDetail detail) {
        super(detail);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Context context = holder.getContext();
        int coverWidth = DeviceTool.getScreenWidth();
        // Square by default, which also covers a zero width from the server and avoids dividing by
        // zero.
        int coverHeight = coverWidth;
        if (mData.cover_width != 0) {
            // Multiplies before dividing to keep integer precision; a 1080 px screen with a
            // 750x500 cover gives 1080*500/750 = 720.
            coverHeight = coverWidth * mData.cover_height / mData.cover_width;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(coverWidth, coverHeight);
        // New params replace the layout's own, fixing the row to exactly these pixel sizes.
        holder.getItemView().setLayoutParams(params);

        ImageView iv = holder.findViewById(R.id.iv_cover);
        titleView = holder.findViewById(R.id.tv_title_name);
        descriptionView = holder.findViewById(R.id.tv_document);
        // Loads only when a URL is present; fit() sizes the decode to the view, and RGB_565 uses
        // two bytes per pixel instead of four.
        if (!TextUtils.isEmpty(mData.cover_url)) {
            Picasso.get()
                    .load(mData.cover_url)
                    .fit()
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(iv);
        }
        titleView.setText(mData.title);
        descriptionView.setText(mData.subject_description);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_cover, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

}
