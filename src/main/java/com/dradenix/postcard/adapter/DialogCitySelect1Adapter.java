/*
 * Feeds the first column of a city picker with a flat list of AddressBean rows. Rows with isGroup
 * set are bold, grey-backed headers; the other rows are tappable names. Tapping a name records its
 * position as the selection, redraws so that row takes the highlight colour, and reports the
 * position to OnItemCallback. setSelectAddress sets the selection from outside. Both row types
 * inflate the same layout, and the group holder restyles it.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class DialogCitySelect1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<AddressListBean.AddressBean> addresses;
  private LayoutInflater inflater;
  private OnItemCallback callback;
  /**
   * -1 means no row is selected.
   */
  private int selectedPosition = -1;
  final static int GROUP_VIEW_TYPE = 0;
  final static int LIST_VIEW_TYPE = 1;

  public DialogCitySelect1Adapter(Context context, List<AddressListBean.AddressBean> items, OnItemCallback callback) {
    inflater = LayoutInflater.from(context);
    // A null list becomes an empty one; otherwise the caller's list is used directly.
    if (items == null) {
      addresses = new ArrayList<>();
    } else {
      addresses = items;
    }
    this.callback = callback;
  }

  @Override
  public int getItemViewType(int position) {
    if (addresses.get(position).isGroup) {
      return GROUP_VIEW_TYPE;
    } else {
      return LIST_VIEW_TYPE;
    }
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == GROUP_VIEW_TYPE) {
      // Same layout as list rows; the group holder's constructor adds the grey background and bold
      // text.
      return new MJAddressGroupViewHolder(inflater.inflate(R.layout.view_item_city_select1, parent, false));
    } else {
      return new MJAddressListViewHolder(inflater.inflate(R.layout.view_item_city_select1, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MJAddressListViewHolder) {
      final MJAddressListViewHolder listHolder = (MJAddressListViewHolder) holder;
      AddressListBean.AddressBean address = addresses.get(position);
      // Names longer than 4 characters are cut to the first 4 plus "...", so a 6-character name
      // shows 4 characters followed by the ellipsis.
      listHolder.provinceTV.setText(address.parentName.length() > 4 ? address.parentName.substring(0, 4) + "..." : address.parentName);
      if (position == selectedPosition) {
        listHolder.provinceTV.setTextColor(Color.parseColor("#4294EA"));
      } else {
        listHolder.provinceTV.setTextColor(Color.parseColor("#323232"));
      }
      // The bound position goes in the tag, so the click handler reads the row's current position
      // rather than a captured one.
      listHolder.provinceTV.setTag(position);
      listHolder.provinceTV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final int position = (int) listHolder.provinceTV.getTag();
          // The list is redrawn only when the selection changes, but the callback fires on every
          // tap, including repeat taps on the same row.
          if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
          }
          if (callback != null) {
            callback.onItemClick(selectedPosition);
          }
        }
      });
    } else if (holder instanceof MJAddressGroupViewHolder) {
      ((MJAddressGroupViewHolder) holder).provinceTV.setText(addresses.get(position).parentName);
    }
  }

  @Override
  public int getItemCount() {
    return addresses.size();
  }

  /**
   * Notifies the whole list so that the old and new rows both recolour.
   */
  public void setSelectAddress(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  public class MJAddressListViewHolder extends RecyclerView.ViewHolder {
    public TextView provinceTV;

    public MJAddressListViewHolder(@NonNull View itemView) {
      super(itemView);
      provinceTV = itemView.findViewById(R.id.tv_province);
    }
  }

  public class MJAddressGroupViewHolder extends RecyclerView.ViewHolder {
    public TextView provinceTV;

    public MJAddressGroupViewHolder(@NonNull View itemView) {
      super(itemView);
      provinceTV = itemView.findViewById(R.id.tv_province);
      provinceTV.setBackgroundColor(Color.parseColor("#EFEFEF"));
      provinceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
  }

  public interface OnItemCallback {
    void onItemClick(int index);
  }
}
