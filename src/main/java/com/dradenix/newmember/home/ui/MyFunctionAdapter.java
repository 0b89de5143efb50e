/*
 * Shows the member's function shortcuts in a RecyclerView whose rows are built in code rather than
 * from a layout. onCreateViewHolder makes a fixed-size, vertical, centered LinearLayout, and the
 * holder adds an icon above a title. refreshData sets the list by reference, and while it is null
 * the count is zero. Binding stores the MemberFunction itself as the row's tag and attaches one
 * shared listener. After the Utils.canClick guard, that listener opens the page described by
 * native_params and reports the same params to EventManager.
 */
package com.dradenix.newmember.home.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.open.OpenNewPage;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.List;

public class MyFunctionAdapter extends RecyclerView.Adapter {

    private List<MemberFunction> functions;
    /**
     * One listener instance serves every row and tells rows apart only by the MemberFunction tag
     * set in bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When Utils.canClick returns false the tap is dropped, so neither a page nor an event
            // is sent.
            if (!Utils.canClick()) {
                return;
            }

            Object tag = v.getTag();
            // The instanceof check also skips a view with a null or foreign tag.
            if (tag instanceof MemberFunction) {
                MemberFunction memberFunction = (MemberFunction) tag;
                // The page is opened first and the event is reported afterwards, both with the
                // same native_params value.
                new OpenNewPage(v.getContext()).jumpToNewPage(memberFunction.native_params);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MYFEATURE_CK, memberFunction.native_params);
            }
        }
    };


    @Override
    public int getItemCount() {
        return functions == null ? 0 : functions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        MemberFunction memberFunction = functions.get(position);
        viewHolder.bind(memberFunction);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Each cell is a fixed 73 by 67 dp with a 10 dp left margin separating neighbours.
        ConstraintLayout.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(DeviceTool.dp2px(73), DeviceTool.dp2px(67));
        layoutParams.leftMargin = DeviceTool.dp2px(10);
        layout.setLayoutParams(layoutParams);

        return new ItemViewHolder(layout);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The children are created and added once per holder, so bind only changes their
            // content.
            iconView = new ImageView(itemView.getContext());
            titleView = new TextView(itemView.getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleView.setTextColor(0xFF666666);
            titleView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DeviceTool.dp2px(37), DeviceTool.dp2px(37));
            // The icon is 37 dp square, followed by a title 19 dp tall placed 8 dp below it.
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(19));
            titleLayoutParams.topMargin = DeviceTool.dp2px(8);
            // This relies on itemView being the LinearLayout built in onCreateViewHolder; any
            // other view type fails this cast.
            LinearLayout layout = (LinearLayout) itemView;
            layout.addView(iconView, iconLayoutParams);
            layout.addView(titleView, titleLayoutParams);
        }

        public void bind(MemberFunction function) {
            // The icon comes from function.url, loaded with a null context and the default
            // drawable as fallback.
            ImageUtils.loadImage(null, function.url, iconView, ImageUtils.getDefaultDrawableRes());
            titleView.setText(function.name);

            itemView.setTag(function);
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up the next time
     * rows are bound.
     */
    public void refreshData(List<MemberFunction> list) {
        this.functions = list;
    }
}
