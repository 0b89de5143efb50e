/*
 * Lists the member's privileges in a RecyclerView, with each row a MyPrivilegeItemView created in
 * code. refreshData sets the list by reference, and a null list shows nothing. Binding fills the
 * item view and tags it with its MyPrivilege. It also attaches one shared listener that hands that
 * tag to the OnItemClickListener if one is set. Finally it reports an exposure event carrying
 * link_param and the construction-time source converted by MemberUtils.convertSource.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.view.MyPrivilegeItemView;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class MyPrivilegeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MyPrivilege> privileges;
    private OnItemClickListener itemClickListener;
    /**
     * Fixed at construction and used only as the converted source in the event sent on each bind.
     */
    private final int source;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The cast relies on bind having tagged the view with a MyPrivilege; with no
                // listener set the tap does nothing.
                itemClickListener.onItemClick((MyPrivilege) v.getTag());
            }
        }
    };

    public MyPrivilegeAdapter(Context context, int source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return privileges == null ? 0 : privileges.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final MyPrivilege myPrivilege = privileges.get(position);
        viewHolder.bind(myPrivilege);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row views are built from the adapter's own context, not from the parent's.
        ItemViewHolder viewHolder = new ItemViewHolder(new MyPrivilegeItemView(context));
        return viewHolder;
    }

    public void refreshData(List<MyPrivilege> list) {
        privileges = list;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        MyPrivilegeItemView privilegeView;

        public ItemViewHolder(@NonNull MyPrivilegeItemView itemView) {
            super(itemView);
            this.privilegeView = itemView;
        }

        public void bind(MyPrivilege myPrivilege) {
            privilegeView.bind(myPrivilege);
            privilegeView.setTag(myPrivilege);
            privilegeView.setOnClickListener(clickListener);
            // Sent on every bind, so an item whose holder was recycled and rebound is reported
            // again.
            EventManager.getInstance().notifEventWithProperty(
                    EVENT_TAG2.MAIN_VIP_HOME_COUPON_SW,
                    myPrivilege.link_param,
                    null,
                    MemberUtils.convertSource(source));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MyPrivilege privilege);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
