/*
 * Feeds a pager of small round icons, one per string in the message list, where each string is an
 * image URL or the DEFAULT_MESSAGE_ICON marker for a built-in icon. With infinite scroll the pager
 * reports a fixed 10000 pages and getDataPosition folds each page back onto the list. Page views
 * are built once and reused, and only their image is rebound.
 */
package com.dradenix.newliveview.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class TitleMessageAdapter extends RecyclingPagerAdapter {
    private List<String> messages;
    /**
     * A message equal to this marker shows the bundled drawable instead of loading a URL.
     */
    public static final String DEFAULT_MESSAGE_ICON = "default_message_icon";
    private Context context;
    private View.OnClickListener itemClickListener;
    private boolean infiniteScroll;

    public TitleMessageAdapter(Context context, List<String> messages, boolean infiniteScroll) {
        this.context = context;
        this.messages = messages;
        this.infiniteScroll = infiniteScroll;
    }

    private int getDataPosition(int position) {
        // Without infinite scroll each page maps to its own message. With infinite scroll, page 0
        // maps to the first message, and later pages map to (position - 1) mod size; with 3
        // messages, pages 1, 2, 3, 4 map to 0, 1, 2, 0.
        if (!infiniteScroll) {
            return position;
        }
        return position == 0 ? 0 : (position - 1) % messages.size();
    }

    public void clearData() {
        // Clears the caller's own list, since the adapter keeps the reference it was given;
        // getCount then reports 0 pages.
        if (messages != null) {
            messages.clear();
        }
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list also keeps getDataPosition from taking a modulo by zero.
        if (messages == null || messages.isEmpty()) {
            return 0;
        }
        return  infiniteScroll ? 10000 : messages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = new RelativeLayout(context);
            RoundCornerImageView imageView = new RoundCornerImageView(context);
            int hw = DeviceTool.dp2px(26);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    hw, hw);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) convertView).addView(imageView, params);
            // The listener is attached only when a page view is first built, so
            // setOnItemClickListener must be called before pages are created to reach them.
            convertView.setOnClickListener(itemClickListener);
        }
        int dataPosition = getDataPosition(position);
        if (dataPosition >= 0 && dataPosition < messages.size()) {
            String imgUrl = messages.get(dataPosition);
            RoundCornerImageView imageView = (RoundCornerImageView)
                    ((RelativeLayout) convertView).getChildAt(0);
            if (DEFAULT_MESSAGE_ICON.equals(imgUrl)) {
                imageView.setRadius(0);
                imageView.setImageResource(R.drawable.title_message_icon);
            } else {
                // The radius is half the 26dp side of the image; the marker icon above gets radius
                // 0.
                imageView.setRadius(DeviceTool.dp2px(13));
                ImageUtils.loadImage(context, imgUrl, imageView, R.drawable
                        .default_user_face_male);
            }
        }
        return convertView;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
