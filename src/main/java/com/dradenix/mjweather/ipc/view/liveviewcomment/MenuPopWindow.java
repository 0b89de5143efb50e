/*
 * Shows a horizontal row of text items in a PopupWindow whose content container is reused across
 * shows. Every show overload funnels into showMenu, which rebuilds the items and measures the row.
 * It centres the row above the anchor, or places it below when there is no room above. A tap on an
 * item dismisses the popup and then passes the item's text and the data from that show call to the
 * listener. The listener and the item background persist across shows.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.dradenix.tool.DeviceTool;

/**
 * Small dark menu shown above a comment (reply, copy, delete...). A tap on an item closes the
 * menu and reports the item's text with the data the menu was shown for.
 *
 * @param <T> the data of the menu (e.g. the comment)
 */
public class MenuPopWindow<T> extends PopupWindow {

    /**
     * 0xE6 is an alpha of 230/255, so the default background is black at about 90% opacity.
     */
    private static final int DEFAULT_BG_COLOR = 0xE6000000;

    private final Context mContext;
    private final LinearLayout mContainer;
    private OnMenuItemClickListener<T> mListener;
    /**
     * 0 means items get no background.
     */
    @DrawableRes
    private int mItemBackgroundRes;

    public MenuPopWindow(Context context) {
        super(context);
        mContext = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        setContentView(mContainer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the outside-touchable and focusable settings, this lets a tap outside the
        // popup or the back key dismiss the menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener<T> listener) {
        mListener = listener;
    }

    /** Background (selector) of each item. */
    public void setDefaultColor(@DrawableRes int itemBackgroundRes) {
        // A drawable resource, despite the method name. It applies from the next show onward.
        mItemBackgroundRes = itemBackgroundRes;
    }

    public void show(View anchor, String item, T data) {
        show(anchor, new String[]{item}, data);
    }

    public void show(View anchor, String[] items, T data) {
        showMenu(anchor, items, data, DEFAULT_BG_COLOR);
    }

    /**
     * @param bgColorRes color of the menu's background
     */
    public void show(View anchor, String[] items, T data, @ColorRes int bgColorRes) {
        // bgColorRes must be a color resource; it is resolved to a color int before building.
        showMenu(anchor, items, data, mContext.getResources().getColor(bgColorRes));
    }

    private void showMenu(View anchor, String[] items, final T data, int bgColor) {
        // A call is ignored while the menu is already showing, so an open menu is never rebuilt
        // underneath the user. A missing anchor or an empty item list also does nothing.
        if (anchor == null || items == null || items.length == 0 || isShowing()) {
            return;
        }
        // The container is reused, so the old items and dividers must go before the new ones are
        // added.
        mContainer.removeAllViews();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(DeviceTool.dp2px(4));
        mContainer.setBackground(bg);
        int padding = DeviceTool.dp2px(12);
        for (int i = 0; i < items.length; i++) {
            final String text = items[i];
            TextView item = new TextView(mContext);
            item.setText(text);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            item.setPadding(padding, DeviceTool.dp2px(8), padding, DeviceTool.dp2px(8));
            if (mItemBackgroundRes != 0) {
                item.setBackgroundResource(mItemBackgroundRes);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the listener show the menu again;
                    // otherwise the isShowing check would reject that call.
                    dismiss();
                    if (mListener != null) {
                        mListener.onMenuItemClick(text, data);
                    }
                }
            });
            mContainer.addView(item);
            // Dividers go only between items: n items get n − 1 dividers, each 1 px wide and 14 dp
            // tall.
            if (i < items.length - 1) {
                View divider = new View(mContext);
                divider.setBackgroundColor(0x33FFFFFF);
                mContainer.addView(divider, new LinearLayout.LayoutParams(1, DeviceTool.dp2px(14)));
            }
        }
        // Measuring with no limits gives the row's natural size before it is shown, which the
        // centring below needs.
        mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContainer.getMeasuredWidth();
        int height = mContainer.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, an anchor at x 100 that is 200 px wide and a 120 px menu give 100 + (200 −
        // 120) / 2 = 140. A negative result is clamped to 0 when the menu is shown.
        int x = location[0] + (anchor.getWidth() - width) / 2;
        // For example, an anchor at screen y 50 and an 80 px menu give −30, so the menu goes below
        // the anchor at 50 plus the anchor's height.
        int y = location[1] - height;
        if (y < 0) {
            // No room above the anchor: below it.
            y = location[1] + anchor.getHeight();
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public interface OnMenuItemClickListener<T> {
        /**
         * Receives the tapped item's text exactly as passed to show, so callers can match it
         * against their own strings.
         */
        void onMenuItemClick(String menuItemText, T data);
    }
}
