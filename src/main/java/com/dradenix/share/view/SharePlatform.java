/*
 * Lays out share channels as a single-row grid with one column per channel, using an adapter that
 * inflates an icon-and-name cell for each ShareType. A tap on a cell hands that cell's channel
 * type to the listener given at construction. The adapter captures the list and the listener and
 * reads them on every bind.
 */
package com.dradenix.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.share.R;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.List;

/**
 * One row of share channels, a cell each with icon and name; a tap reports the cell's channel.
 */
public class SharePlatform extends GridView {

    public SharePlatform(Context context, final List<ShareType> shareTypes, final OnPlatformClickListener listener) {
        super(context);
        // There is at least one column, so an empty list still gives a valid grid; with three
        // channels, all three sit side by side.
        setNumColumns(Math.max(1, shareTypes.size()));
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shareTypes.size();
            }

            @Override
            public Object getItem(int position) {
                return shareTypes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A recycled cell keeps its inflated layout; only the icon, the name and the
                    // click target are bound again below.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_capture, parent, false);
                }
                final ShareType shareType = shareTypes.get(position);
                ((ImageView) convertView.findViewById(R.id.capture_type)).setImageDrawable(new MJStateDrawable(shareType.image));
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(shareType.name);
                // The click listener is set on each bind, so a recycled cell reports the channel
                // it shows now, not the one it first showed.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPlatformClick(shareType.type);
                    }
                });
                return convertView;
            }
        });
    }

    public interface OnPlatformClickListener {
        void onPlatformClick(ShareChannelType type);
    }

    /**
     * 分享渠道：图标、名称与渠道类型
     */
    public static class ShareType {
        public int image;
        public String name;
        public ShareChannelType type;
    }
}
