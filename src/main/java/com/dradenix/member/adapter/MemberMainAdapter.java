/*
 * Shows member-service entrance entries in a RecyclerView, one row each with a Picasso-loaded
 * icon, a name and an optional corner image. The adapter registers itself as the click handler of
 * every row it inflates. Binding stores the entry as the row's tag, and a click hands that tagged
 * entry to the listener set through setOnItemClickListener. Because rows are recycled, each bind
 * path either sets or clears every view, so a row never keeps content from an earlier entry.
 */
package com.dradenix.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.member.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Holds the list given at construction and is also the click listener of each inflated row.
 */
public class MemberMainAdapter extends RecyclerView.Adapter<MemberMainAdapter.MainViewHolder> implements View.OnClickListener {
    /**
     * 从上层Activty中传入需要绑定的数据，放置在Adapter中建立一个List以方便绑定数据;
     */
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items;
    private MemberMainClickListener clickListener;
    private Context context;

    /**
     * The list is kept by reference, and a null list is allowed; it yields zero rows.
     */
    public MemberMainAdapter(Context context, List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With no list there are no rows, so onBindViewHolder never reads from a null list.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is whatever bind() last stored; rows whose entrance was null have no tag, so
        // clicks on them are ignored.
        Object o = v.getTag();

        // The cast runs only for a tag that is an entrance object, so a row without a tag, or a
        // missing listener, makes the click do nothing.
        if (clickListener != null && o != null && o instanceof MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) {
            clickListener.onclick((MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) v.getTag());
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off click forwarding.
     */
    public void setOnItemClickListener(MemberMainClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // A null entry clears the recycled row so it shows nothing and carries no tag.
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = items.get(position);
        if (entrance != null) {
            holder.bind(entrance);
        } else {
            holder.itemView.setTag(null);
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
            holder.name.setText(null);
            Picasso.get().cancelRequest(holder.arrow);
            holder.arrow.setVisibility(View.GONE);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while each holder gets the context passed to the
        // adapter's constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_main, parent, false);
        // All rows share this one listener, which finds the entry from the row's tag rather than
        // from a captured position.
        view.setOnClickListener(this);
        return new MainViewHolder(context, view);
    }

    /**
     * Looks up the icon, name and corner views once per inflated row, so rebinding does not repeat
     * the findViewById calls.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private ImageView arrow;
        private Context context;

        public MainViewHolder(Context context, View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ri_member_icon);
            name = itemView.findViewById(R.id.tv_member_name);
            arrow = itemView.findViewById(R.id.iv_member_right);
            this.context = context;
        }

        /**
         * The tag is set before the views are filled, so a click always hands back the entry shown
         * most recently.
         */
        public void bind(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance) {
            itemView.setTag(entrance);
            // Empty picture or name clears the recycled view's previous image or text.
            if (!TextUtils.isEmpty(entrance.picture_path))
                Picasso.get().load(entrance.picture_path).fit().into(icon);
            else {
                Picasso.get().cancelRequest(icon);
                icon.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(entrance.entrance_name)) {
                name.setText(entrance.entrance_name);
            } else {
                name.setText(null);
            }
            // The corner image is shown and loaded only when a path is given; otherwise the view
            // is just hidden.
            if (!TextUtils.isEmpty(entrance.corner_picture_path)) {
                arrow.setVisibility(View.VISIBLE);
                Picasso.get().load(entrance.corner_picture_path).fit().into(arrow);
            } else {
                arrow.setVisibility(View.GONE);
            }
        }
    }
}
