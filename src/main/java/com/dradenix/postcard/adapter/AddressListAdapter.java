/*
 * Binds a list of saved addresses to RecyclerView rows and passes taps on the row's input area and
 * its edit and delete controls to an OnItemClickListener. One shared click listener routes each
 * tap by view id. Edit and delete taps also report a statistics event before calling the listener.
 * The row whose address id equals selectedId shows the selected marker and selected text state.
 * deleteAddressById removes an entry in place from the list handed to setData.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.Address;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class AddressListAdapter extends AbsRecyclerAdapter {

  public interface OnItemClickListener {
    void onItemClick(Address address);

    void onItemLongClick(Address address);

    void edit(Address address);

    void delete(Address address);
  }

  private List<Address> addressList;
  private OnItemClickListener itemClickListener;
  private long selectedId;
  /**
   * One instance serves every row. The edit and delete branches cast the Address that refresh
   * stored in the clicked view's tag.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.view_address_input) {
        // When no listener is set a tap does nothing, and for edit and delete the statistics event
        // is not sent either.
        if (itemClickListener != null) {
          itemClickListener.onItemClick((Address) view.getTag());
        }
      } else if (id == R.id.tv_edit) {
        if (itemClickListener != null) {
          EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ADDRMANAGE_EDIT_CK);
          itemClickListener.edit((Address) view.getTag());
        }
      } else if (id == R.id.tv_delete) {
        if (itemClickListener != null) {
          EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ADDRMANAGE_DELETE_CK);
          itemClickListener.delete((Address) view.getTag());
        }
      }
    }
  };

  public AddressListAdapter(Context context) {
    super(context);
  }

  public void setData(List<Address> addressList) {
    // The caller's list is kept as-is, so deleteAddressById later changes that same list.
    this.addressList = addressList;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.itemClickListener = onItemClickListener;
  }

  public void deleteAddressById(long id) {
    if (addressList != null) {
      int index = -1;
      for (int i = 0; i < addressList.size(); i++) {
        // Ids are matched when their difference is zero. Only the first match is removed, so a
        // duplicate id leaves later entries in place.
        if ((addressList.get(i).id - id) == 0) {
          index = i;
          break;
        }
      }
      // An unknown id or a null list leaves everything unchanged. A match triggers a single-row
      // removal notify instead of a full refresh.
      if (index >= 0) {
        addressList.remove(index);
        notifyItemRemoved(index);
      }
    }
  }

  @Override
  public int getItemCount() {
    return (addressList == null) ? 0 : addressList.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((AddressHolder) holder).refresh(addressList.get(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AddressHolder(mInflater.inflate(R.layout.mjpostcard_rv_item_address, null, false));
  }

  public class AddressHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView phoneView;
    private TextView phone2View;
    private TextView addressView;
    private View inputView;
    private View editView;
    private View deleteView;
    private View selectedView;

    /**
     * The input, edit and delete views all share the adapter's clickListener.
     */
    public AddressHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.et_name);
      phoneView = itemView.findViewById(R.id.et_phone);
      addressView = itemView.findViewById(R.id.tv_address);
      inputView = itemView.findViewById(R.id.view_address_input);
      phone2View = itemView.findViewById(R.id.et_phone2);
      editView = itemView.findViewById(R.id.tv_edit);
      deleteView = itemView.findViewById(R.id.tv_delete);
      inputView.setOnClickListener(clickListener);
      editView.setOnClickListener(clickListener);
      deleteView.setOnClickListener(clickListener);
      selectedView = itemView.findViewById(R.id.iv_selected);
    }

    public void refresh(Address address) {
      // A non-empty name of at most 8 characters shows the phone in phoneView. An empty name or a
      // longer one uses phone2View. For example, an 8-character name uses phoneView and a
      // 9-character name uses phone2View.
      boolean notEmpty = !TextUtils.isEmpty(address.receive_name);
      if (notEmpty && address.receive_name.length() <= 8) {
        phoneView.setVisibility(View.VISIBLE);
        phone2View.setVisibility(View.GONE);
        phoneView.setText(address.receive_mobile);
        phoneView.setSelected(address.id == selectedId);
      } else {
        phoneView.setVisibility(View.GONE);
        phone2View.setVisibility(View.VISIBLE);
        phone2View.setSelected(address.id == selectedId);
        phone2View.setText(address.receive_mobile);
      }
      nameView.setText(address.receive_name);
      // City name and street address are joined directly, with no separator.
      addressView.setText(address.receive_city_name + address.receive_address);
      itemView.setTag(address);
      editView.setTag(address);
      deleteView.setTag(address);
      // The selection is matched by address id, so the same address in a new list object still
      // shows as selected.
      selectedView.setVisibility(address.id == selectedId ? View.VISIBLE : View.GONE);
      nameView.setSelected(address.id == selectedId);
    }
  }

  /**
   * This does not notify the adapter; rows pick up the new id only when they are next bound.
   */
  public void setSelectId(long selectId) {
    this.selectedId = selectId;
  }
}
