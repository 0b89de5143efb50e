/*
 * RecyclerView adapter that shows address tags as city chips with one selected at a time. Each
 * bind colours a chip from the item's isSelect flag and attaches a click handler. The handler
 * clears the previous selection, marks the clicked item, keeps it in selectedAddress and reports
 * it through the callback. getSelectAddress returns that remembered item.
 */
package com.dradenix.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.dialog.bean.AddressTagBean;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

public class MJDialogAddressListAdapter extends RecyclerView.Adapter<MJDialogAddressListAdapter.MJAddressListViewHolder> {
    private LayoutInflater inflater;
    private List<AddressTagBean> addresses;
    private OnItemCallback itemCallback;
    /**
     * Stays null until the first click, even if items arrive with isSelect already true.
     */
    private AddressTagBean selectedAddress;

    public class MJAddressListViewHolder extends RecyclerView.ViewHolder {

        private TextView cityText;

        public MJAddressListViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.tv_city);
        }
    }


    public MJDialogAddressListAdapter(Context context, List<AddressTagBean> addresses, OnItemCallback callback) {
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one; otherwise the caller's list is used directly, so
        // isSelect changes are written into the caller's beans.
        if (addresses == null) {
            this.addresses = new ArrayList<>();
        } else {
            this.addresses = addresses;
        }
        this.itemCallback = callback;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public AddressTagBean getSelectAddress() {
        return selectedAddress;
    }

    @Override
    public void onBindViewHolder(@NonNull final MJDialogAddressListAdapter.MJAddressListViewHolder holder, final int position) {
        final AddressTagBean model = addresses.get(position);
        holder.cityText.setText(model.cityName);
        if (model.isSelect) {
            holder.cityText.setTextColor(Color.parseColor("#4294EA"));
            holder.cityText.setBackgroundResource(R.drawable.mj_bg_dialog_address_select_checked);
        } else {
            holder.cityText.setTextColor(Color.parseColor("#92929C"));
            holder.cityText.setBackgroundResource(R.drawable.mj_bg_dialog_address_select_normal);
        }
        holder.cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time, and the click reads the item at that
                // index.
                AddressTagBean item = addresses.get(position);
                // On the first click no selection is tracked yet, so every item is scanned to
                // clear any flag set beforehand.
                if (selectedAddress == null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (addresses.get(i).isSelect) {
                            addresses.get(i).isSelect = false;
                            notifyItemChanged(i);
                        }
                    }
                    item.isSelect = true;
                    notifyItemChanged(position);
                    selectedAddress = item;
                } else if (selectedAddress.id != item.id) {
                    addresses.get(selectedAddress.id).isSelect = false;
                    notifyItemChanged(selectedAddress.id);
                    item.isSelect = true;
                    notifyItemChanged(position);
                    selectedAddress = item;
                }
                // Clicking the already selected item changes nothing, but the callback still fires
                // with the same item.
                if (itemCallback != null) {
                    itemCallback.onItemClick(selectedAddress);
                }
            }
        });
    }

    @Override
    @NonNull
    public MJAddressListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MJAddressListViewHolder(inflater.inflate(R.layout.mj_item_address_select, parent, false));
    }

    public interface OnItemCallback {
        void onItemClick(AddressTagBean selectedAddress);
    }
}
