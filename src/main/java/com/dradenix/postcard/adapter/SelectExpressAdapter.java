/*
 * Lists shipping options, one line of text each, and reports taps to the base adapter's item click
 * listener. addData appends options. Each bound row carries its ShipType as the view tag, so the
 * click handler can recover the chosen option from the clicked view.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.ShipTypeListResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class SelectExpressAdapter extends AbsRecyclerAdapter {
    private List<ShipTypeListResult.ShipType> shipTypes;

    public SelectExpressAdapter(Context context) {
        super(context);
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate entries. The backing list is
     * created on first use.
     */
    public void addData(List<ShipTypeListResult.ShipType> shipTypes) {
        if (this.shipTypes == null) {
            this.shipTypes = new ArrayList<>();
        }
        this.shipTypes.addAll(shipTypes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shipTypes == null ? 0 : shipTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpressViewHolder expressViewHolder = (ExpressViewHolder) holder;
        expressViewHolder.bindExpress(shipTypes.get(position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExpressViewHolder(mInflater.inflate(R.layout.rv_item_order_confirm_select_express, null, false));
    }

    class ExpressViewHolder extends RecyclerView.ViewHolder {
        private TextView expressText;
        /**
         * Passes the clicked row view itself, so the receiver reads the ShipType from its tag.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
            }
        };

        public ExpressViewHolder(@NonNull View itemView) {
            super(itemView);
            expressText = itemView.findViewById(R.id.tv_express);
            itemView.setOnClickListener(clickListener);
        }

        public void bindExpress(ShipTypeListResult.ShipType shipType) {
            // A null entry leaves the holder's previous text and tag in place.
            if (shipType != null) {
                String expressName = shipType.ship_company;
                String expressPrice = DeviceTool.getStringById(R.string.mj_postcard_express_fee, GlobalUtils.priceToDecimalString(shipType.postage_fee, 2));
                String expressInfo = shipType.ship_desc;
                String expressAddress = shipType.postage_desc;
                // The company name is directly followed by the fee text, which is postage_fee
                // formatted to two decimals inside the express-fee resource. Full-width commas
                // then separate the description and the postage note.
                expressText.setText(expressName + expressPrice + "，" + expressInfo + "，" + expressAddress);
                // The tag is set only here, so a click carries a ShipType only after a non-null
                // bind.
                itemView.setTag(shipType);
            }
        }
    }
}
