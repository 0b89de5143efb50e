/*
 * Shows coupons in two sections: usable ones under one title, then unusable ones under another.
 * rebuildItems flattens both lists into itemTypes, a list of view-type codes: 100 is the usable
 * title, 101 a usable coupon, 102 the unusable title and 103 an unusable coupon. onBindViewHolder
 * maps each position back to an index in the matching list. At most one coupon can be selected at
 * a time, and a tap toggles it. Taps are wired only when from is 10, and from is read in the
 * holder constructor, so setFrom has to come before holders are created.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.Coupon;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.postcard.view.CouponView;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends AbsRecyclerAdapter {


  private List<Coupon> useCoupons;

  private List<Coupon> notUseCoupons;

  /**
   * The single selected coupon, compared with equals; null means none is selected.
   */
  private Coupon selectedCoupon;

  /**
   * One entry per adapter position, holding the view-type code for that row.
   */
  private List<Integer> itemTypes;

  /**
   * Request source; the value 10 makes coupons tappable and is passed to CouponView on bind.
   */
  private int from;

  /**
   * Adapter position of the first unusable coupon, one past the 102 title.
   */
  private int notUseStartIndex;

  private View.OnClickListener couponClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v instanceof CouponView
              && v.getTag() != null
              && v.getTag() instanceof Coupon) {
        Coupon selectedCoupon = (Coupon) v.getTag();
        // Coupons whose is_use is not 1 cannot be selected.
        if (selectedCoupon.is_use != 1) {
          // 不可用
          return;
        }
        if (CouponAdapter.this.selectedCoupon != null) {
          // Tapping the selected coupon again clears the selection. Tapping a different one only
          // shows a toast and keeps the current choice.
          if (CouponAdapter.this.selectedCoupon.equals(selectedCoupon)) {
            CouponAdapter.this.selectedCoupon = null;
            v.setSelected(false);
          } else {
            ToastTool.showToast("只能选择一张优惠券哦");
          }
        } else {
          CouponAdapter.this.selectedCoupon = selectedCoupon;
          v.setSelected(true);
        }
      }
    }
  };

  public CouponAdapter(Context context) {
    super(context);
  }

  public void setSelectedCoupon(Coupon selectedCoupon) {
    // This does not notify the adapter; it takes effect on the next bind.
    this.selectedCoupon = selectedCoupon;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Both title types share one layout, and both coupon types share another.
    if (viewType == 100 || viewType == 102) {
      return new TitleViewHolder(mInflater.inflate(R.layout.mjpostcard_rv_item_coupon_title, null));
    } else {
      return new CouponViewHolder(mInflater.inflate(R.layout.mjpostcard_rv_item_coupon, null));
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (itemTypes == null) {
      // Before any data is set, itemTypes is null, and getItemCount returns 0, so no position is
      // asked for.
      return 0;
    }
    return itemTypes.get(position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Usable coupons start at position 1 after the single 100 title, which is why they are read at
    // position - 1.
    final int type = getItemViewType(position);
    if (type == 100) {
      ((TitleViewHolder) holder).bind(R.string.mj_postcard_coupon_can_use);
    } else if (type == 102) {
      ((TitleViewHolder) holder).bind(R.string.mj_postcard_coupon_not_use);
    } else if (type == 101) {
      ((CouponViewHolder) holder).bind(useCoupons.get(position - 1), true);
    } else if (type == 103) {
      CouponViewHolder couponHolder = (CouponViewHolder) holder;
      // With 2 usable and 2 unusable coupons the types are [100,101,101,102,103,103] and
      // notUseStartIndex is 4, so position 5 maps to unusable index 1.
      int notUseCouponIndex = position - notUseStartIndex;
      // Guards the index, so a position past the end of the list leaves the holder unbound.
      if (notUseCoupons.size() > notUseCouponIndex) {
        couponHolder.bind(notUseCoupons.get(notUseCouponIndex), false);
      }
    }
  }

  @Override
  public int getItemCount() {
    return itemTypes == null ? 0 : itemTypes.size();
  }

  /**
   * 设置数据源
   *
   * @param data    可用的数据源
   * @param notUse  不可用的数据源
   */
  public void setData(List<Coupon> data, List<Coupon> notUse) {
    this.useCoupons = data;
    this.notUseCoupons = notUse;
    rebuildItems();
  }

  /**
   * 得到可用的优惠券的个数
   *
   * @return 可用优惠券的个数
   */
  public int getUseCouponSize() {
    return useCoupons == null ? 0 : useCoupons.size();
  }

  /**
   * 添加一张不可用的优惠券
   *
   * @param coupon 不可用的优惠券
   */
  public void addNotUseCoupon(Coupon coupon) {
    // The list is created on first use, so this works before setData has been called.
    if (notUseCoupons == null) {
      notUseCoupons = new ArrayList<>();
    }
    notUseCoupons.add(coupon);
    rebuildItems();
  }

  /**
   * 添加一张可用的优惠券
   *
   * @param coupon 可用的优惠券
   */
  public void addUseCoupon(Coupon coupon) {
    // A null coupon is ignored and no rebuild happens.
    if (coupon == null) {
      return;
    }
    if (useCoupons == null) {
      useCoupons = new ArrayList<>();
    }
    useCoupons.add(coupon);
    rebuildItems();
  }

  /**
   * 重新排布优惠卷
   */
  private void rebuildItems() {
    if (itemTypes == null) {
      itemTypes = new ArrayList<>();
    }
    // The list is rebuilt from scratch each time, so adding one coupon re-lays out both sections.
    itemTypes.clear();
    int size = 0;
    if (useCoupons != null && (size = useCoupons.size()) > 0) {
      itemTypes.add(100);
      while (size > 0) {
        itemTypes.add(101);
        size--;
      }
    }
    if (notUseCoupons != null && (size = notUseCoupons.size()) > 0) {
      // Set only when unusable coupons exist; when there are none no 103 rows exist, so the old
      // value is never read.
      notUseStartIndex = 0;
      itemTypes.add(102);
      notUseStartIndex = itemTypes.size();
      while (size > 0) {
        itemTypes.add(103);
        size--;
      }
    }
    // A full refresh, because every position may have shifted.
    notifyDataSetChanged();
  }

  public Coupon getSelectedCoupon() {
    return selectedCoupon;
  }

  /**
   * 设置请求来源
   */
  public void setFrom(int from) {
    // Must be called before holders are created, because each holder reads from once in its
    // constructor.
    this.from = from;
  }

  private class TitleViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public TitleViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_title);
    }

    public void bind(@StringRes int title) {
      titleView.setText(title);
    }
  }

  private class CouponViewHolder extends RecyclerView.ViewHolder {
    private CouponView couponView;

    /**
     * from is checked here only once, so holders created while from was not 10 stay untappable
     * even if from changes later.
     */
    public CouponViewHolder(View itemView) {
      super(itemView);
      couponView = itemView.findViewById(R.id.view_coupon);
      // only selectable when opened from source 10
      if (from == 10) {
        couponView.setOnClickListener(couponClickListener);
      }
    }

    public void bind(Coupon coupon, boolean availableCoupon) {
      couponView.refreshData(coupon, availableCoupon, from == 10);
      couponView.setTag(coupon);
      // A coupon shows as selected only if it is usable and equals selectedCoupon.
      couponView.setSelected(coupon.is_use == 1 && coupon.equals(selectedCoupon));
    }
  }
}
