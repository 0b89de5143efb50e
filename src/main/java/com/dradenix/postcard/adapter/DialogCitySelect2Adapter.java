/*
 * Feeds the second column of a city picker with a list of city name strings. Tapping a row makes
 * it the selection, recolours it through a full redraw, and reports its position to
 * OnItemCallback. setChildList swaps in a new list together with a selection, and the one-argument
 * form resets the selection to -1.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市2adapter
 */
public class DialogCitySelect2Adapter extends RecyclerView.Adapter<DialogCitySelect2Adapter.MJAddressListViewHolder> {
  private List<String> items;
  private LayoutInflater inflater;
  private OnItemCallback callback;
  /**
   * -1 means no city is selected.
   */
  private int selectedPosition = -1;


  public DialogCitySelect2Adapter(Context context, List<String> items, OnItemCallback callback) {
    inflater = LayoutInflater.from(context);
    // A null list is replaced with an empty one, so getItemCount and binding never see null.
    if (items == null) {
      this.items = new ArrayList<>();
    } else {
      this.items = items;
    }
    this.callback = callback;
  }

  @Override
  @NonNull
  public MJAddressListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new MJAddressListViewHolder(inflater.inflate(R.layout.view_item_city_select2, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull MJAddressListViewHolder holder, final int position) {
    final String city = items.get(position);
    holder.cityView.setText(city);
    // Only the selected row gets the highlight colour; every other row is reset, because holders
    // are reused.
    if (selectedPosition == position) {
      holder.cityView.setTextColor(Color.parseColor("#4294EA"));
    } else {
      holder.cityView.setTextColor(Color.parseColor("#323232"));
    }
    // Position is stored in the tag and read back on click.
    holder.cityView.setTag(position);
    holder.cityView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final int pos = (int) holder.cityView.getTag();
        // The redraw happens only on a change, but the callback still fires when the same city is
        // tapped again.
        if (selectedPosition != pos) {
          selectedPosition = pos;
          notifyDataSetChanged();
        }
        if (callback != null) {
          callback.onItemClick(selectedPosition);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }


  public class MJAddressListViewHolder extends RecyclerView.ViewHolder {
    private TextView cityView;

    public MJAddressListViewHolder(@NonNull View itemView) {
      super(itemView);
      cityView = itemView.findViewById(R.id.tv_city);
    }
  }

  public void setChildList(List<String> items) {
    // Passing -1 clears any previous highlight when the list is replaced.
    this.setChildList(items, -1);
  }


  public interface OnItemCallback {
    void onItemClick(int position);
  }

  public void setChildList(List<String> cityList, int position) {
    // The selection and the list are replaced together, and one notify covers both changes.
    selectedPosition = position;
    if (cityList == null) {
      items = new ArrayList<>();
    } else {
      items = cityList;
    }
    notifyDataSetChanged();
  }
}
