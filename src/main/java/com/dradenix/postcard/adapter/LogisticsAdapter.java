/*
 * Renders shipment tracking as a header row with carrier, tracking number and ship time, followed
 * by one row per ship_list entry. refreshData replaces the ShipResult and redraws. getItemViewType
 * marks position 0 as the header (type 0) and all others as type 1, and onCreateViewHolder and
 * onBindViewHolder branch on that same type. Item rows are drawn as a timeline whose first entry
 * is highlighted and whose last entry ends its connecting line early.
 */
package com.dradenix.postcard.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.ShipResult;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

public class LogisticsAdapter extends AbsRecyclerAdapter {
    private ShipResult shipResult;

    public LogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the header; with no result or no list, nothing is shown, not
        // even the header. For example, three entries give a count of 4.
        if (shipResult != null && shipResult.ship_list != null) {
            return 1 + shipResult.ship_list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind(this.shipResult);
        } else {
            // Item positions are offset by the header, so position 1 maps to entry 0. The two
            // flags are inverted on the way in: upper is true only for the first entry and bottom
            // only for the last. With three entries, position 1 gets upper and position 3 gets
            // bottom; a single entry gets both.
            int index = position - 1;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            boolean hasUpperLine = index != 0;
            boolean hasBottomLine = index != shipResult.ship_list.size() - 1;
            itemViewHolder.bind(this.shipResult, this.shipResult.ship_list.get(index), !hasUpperLine, !hasBottomLine);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            View view = mInflater.inflate(R.layout.rc_item_logsitics_header, null);
            return new HeaderViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.rc_item_logsitics_item, null);
            return new ItemViewHolder(view);
        }

    }

    public void refreshData(ShipResult shipResult) {
        this.shipResult = shipResult;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView addressView, descriptionView, timeView, statusView;
        private View infoView, lineView, signForView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            signForView = itemView.findViewById(R.id.iv_sign_for);
            statusView = itemView.findViewById(R.id.tv_status);
            addressView = itemView.findViewById(R.id.tv_address);
            descriptionView = itemView.findViewById(R.id.tv_des);
            timeView = itemView.findViewById(R.id.tv_time);
            infoView = itemView.findViewById(R.id.ll_info);
            lineView = itemView.findViewById(R.id.v_line);
        }

        public void bind(ShipResult header, ShipResult.Ship ship, boolean upper, boolean bottom) {
            // The signed-for marker appears only on the first entry, and only when is_sign equals
            // 1.
            signForView.setVisibility((header.is_sign == 1 && upper) ? View.VISIBLE : View.GONE);
            // The first entry also shows the receiving city and address and uses a highlight
            // colour for its description; later entries hide the address and use grey.
            if (upper) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText("[收货地址]" + header.receive_city_name + header.receive_address);
                descriptionView.setTextColor(DeviceTool.getColorById(R.color.c_4294ea));
            } else {
                addressView.setVisibility(View.GONE);
                descriptionView.setTextColor(DeviceTool.getColorById(R.color.c_999999));
            }
            if (!TextUtils.isEmpty(ship.status)) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(DeviceTool.getColorById(upper ? R.color.c_323232 : R.color.c_999999));
                statusView.setText(ship.status);
            } else {
                statusView.setVisibility(View.GONE);
            }
            descriptionView.setText(ship.context);
            timeView.setText(ship.time);
            // The last entry's line is cut to 10dp and its ALIGN_BOTTOM anchor is cleared with 0.
            // Other entries stretch the line and align it to the bottom of the info block so it
            // joins the next row. Both cases are written on every bind because holders are reused.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
            layoutParams.height = bottom ? DeviceTool.dp2px(10) : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, bottom ? 0 : R.id.ll_info);
            lineView.setLayoutParams(layoutParams);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, orderIdView, timeView;
        private View copyView;
        /**
         * Copies the tracking number that bind stored as the copy view's tag into the system
         * clipboard and shows a toast; nothing happens if bind has not set a tag yet.
         */
        private View.OnClickListener copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_copy_express_code) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        ClipData clipData = ClipData.newPlainText("", (String) tag);
                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(clipData);
                        ToastTool.showToast("复制成功");
                    }
                }
            }
        };

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            orderIdView = itemView.findViewById(R.id.tv_order_id);
            timeView = itemView.findViewById(R.id.tv_time);
            copyView = itemView.findViewById(R.id.tv_copy_express_code);
            copyView.setOnClickListener(copyListener);
        }

        public void bind(ShipResult shipResult) {
            nameView.setText(shipResult.ship_company);
            orderIdView.setText(shipResult.ship_no);
            timeView.setText(shipResult.ship_time);
            copyView.setTag(shipResult.ship_no);

        }

    }
}
