/*
 * Supplies the order tab fragments to a pager and passes order changes on to them. The fragments
 * arrive as a ready-made list through refreshData. Deletions go to every non-null fragment, while
 * disabled-order events reach only fragments whose type is 0 or 1. Tab titles are fixed by
 * position and do not come from the fragments.
 */
package com.dradenix.postcard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.postcard.entity.Order;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.postcard.ui.OrderListFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {
    private List<OrderListFragment> fragments;

    public OrderPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list affect what the pager
     * returns.
     */
    public void refreshData(List<OrderListFragment> listFragments) {
        this.fragments = listFragments;
        notifyDataSetChanged();
    }

    /**
     * Forwards the deletion to each non-null fragment regardless of tab, since any of them may
     * hold the order.
     */
    public void deleteOrder(String orderNum) {
        if (fragments != null) {
            for (OrderListFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.deleteOrder(orderNum);
                }
            }
        }
    }

    public void deleteOrder(Order order) {
        if (fragments != null) {
            for (OrderListFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.deleteOrder(order);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position, Fragment.SavedState savedState) {
        // savedState is ignored; the pager always gets the fragment instance at that index in the
        // list.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 3 each get their own title, and any higher position falls back to the
        // cancelled title.
        if (position == 0) {
            return DeviceTool.getStringById(R.string.mj_postercard_order_all);
        } else if (position == 1) {
            return DeviceTool.getStringById(R.string.mj_postercard_order_wait_pay);
        } else if (position == 2) {
            return DeviceTool.getStringById(R.string.mj_postercard_order_wait_transport);
        } else if (position == 3) {
            return DeviceTool.getStringById(R.string.mj_postercard_order_already_transport);
        } else {
            return DeviceTool.getStringById(R.string.mj_postercard_order_cancel);
        }
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public void orderDisableRefresh(OrderDisabledEvent event) {
        if (fragments != null) {
            for (OrderListFragment fragment : fragments) {
                // Only fragments of type 0 or 1 receive the event; all other tabs are skipped.
                if (fragment != null && (fragment.getType() == 0 || fragment.getType() == 1)) {
                    fragment.orderDisableRefresh(event);
                }
            }
        }
    }
}
