/*
 * Shows privilege entries, each as an icon and a title. refreshData only stores the list, so the
 * caller must notify the adapter afterwards. Each bound row keeps its entity in the view tag, so
 * one shared click listener can pass the tapped entry to the registered OnItemClickListener.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.RightType;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ImageUtils;

import java.util.List;

/**
 * 特权adapter
 */
public class MemberPrivilegeAdapter extends RecyclerView.Adapter {
    private List<RightType.Right> rights;
    private Context context;
    private MemberPrivilegeAdapter.OnItemClickListener itemClickListener;
    private final int source;
    /**
     * Shared by every row. The tag set in bind identifies which entry was tapped, and taps are
     * ignored when no listener is registered.
     */
    private View.OnClickListener itemClickDispatcher = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick((RightType.Right) v.getTag());
            }
        }
    };

    public MemberPrivilegeAdapter(Context context, int source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        // A list that was never set or was set to null counts as zero rows.
        return null == rights ? 0 : rights.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(rights.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_newmember_privilege_item, null));
    }

    /**
     * Stores the reference without notifying, so the caller decides when to refresh the adapter.
     */
    public void refreshData(List<RightType.Right> list) {
        this.rights = list;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public void bind(RightType.Right entity) {
            // A null title is shown as empty text.
            nameView.setText(null == entity.title ? "" : entity.title);
            ImageUtils.loadImage(context, entity.url, iconView, ImageUtils.getDefaultDrawableRes());
            itemView.setTag(entity);
            itemView.setOnClickListener(itemClickDispatcher);
            // Logs the entry's id on every bind, so a row scrolled back into view logs its show
            // event again.
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_RIGHT_SW, (entity.id + ""), null, MemberUtils.convertSource(source));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RightType.Right right);
    }
}
