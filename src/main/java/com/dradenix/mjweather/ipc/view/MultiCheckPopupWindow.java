/*
 * Shows a popup with a title, a list of rows the user can check, a close button and a confirm
 * button, and hands the checked rows to a listener. setItems builds one row per Menu and stores it
 * in menuLayouts at the same index as its Menu in menus, so it must be called before either show
 * method. Each show method fills the container with those rows and divider lines, then drops the
 * popup below the anchor. A row is checked when its icon, kept as the row's tag, is VISIBLE, and
 * confirm reads that state back by index. The listener hears isShowing(true) when shown and
 * isShowing(false) from dismiss.
 */
package com.dradenix.mjweather.ipc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

public class MultiCheckPopupWindow extends PopupWindow {

    private TextView titleView;
    private ArrayList<Menu> menus;
    private ArrayList<RelativeLayout> menuLayouts;
    private LinearLayout container;
    private PopWindowActionListener listener;
    private Context context;
    private ImageView closeView;
    private TextView confirmView;

    public MultiCheckPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Builds one row: single-line centered text with the check icon to its left. The icon starts
     * GONE, which means unchecked, and is stored as the row's tag so the click handler and the
     * confirm button can reach it without an id lookup. Every row uses the same text view id,
     * which works because LEFT_OF is resolved only among siblings in the same RelativeLayout.
     */
    private RelativeLayout createMenuItem(Menu menu) {
        RelativeLayout menuLayout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        ImageView imageView = new ImageView(context);

        textView.setId(R.id.multi_check_popupwindow_textview);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(0xff323232);
        textView.setGravity(Gravity.CENTER);
        textView.setText(menu.name);
        textView.setMaxLines(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuLayout.addView(textView, layoutParams);

        imageView.setImageResource(R.drawable.multi_check_icon);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceTool.dp2px(21), DeviceTool.dp2px(17));
        lp.addRule(RelativeLayout.LEFT_OF, R.id.multi_check_popupwindow_textview);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = DeviceTool.dp2px(20);
        menuLayout.addView(imageView, lp);
        menuLayout.setTag(imageView);
        imageView.setVisibility(View.GONE);

        // A tap anywhere on the row flips the icon between GONE and VISIBLE; the row keeps no
        // other checked state.
        menuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iconView = (ImageView) v.getTag();
                if (iconView.getVisibility() == View.GONE) {
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
        });

        return menuLayout;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        View view = View.inflate(context, R.layout.multi_check_popup_window, null);
        container = view.findViewById(R.id.ll_menu_container);
        confirmView = view.findViewById(R.id.tv_confirm);
        titleView = view.findViewById(R.id.tv_title);
        closeView = view.findViewById(R.id.iv_close);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, close it.
        super.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);

        setContentView(view);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiCheckPopupWindow.this.dismiss();
            }
        });

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setItems has run, or after it ran with an empty list, confirm does
                // nothing.
                if (menus != null && !menus.isEmpty() && menuLayouts != null && !menuLayouts.isEmpty()) {
                    ArrayList<Menu> checkedMenus = new ArrayList<>();
                    // Indexes match because setItems fills menus and menuLayouts in step. For
                    // example, with three rows where rows 0 and 2 show their icon, checkedMenus
                    // holds menus 0 and 2 in that order.
                    for (int i = 0; i < menuLayouts.size(); i++) {
                        int visibility = ((ImageView) menuLayouts.get(i).getTag()).getVisibility();
                        if (visibility == View.VISIBLE) {
                            checkedMenus.add(menus.get(i));
                        }
                    }
                    // With nothing checked a toast is shown, the listener is not called and the
                    // popup stays open.
                    if (checkedMenus.isEmpty()) {
                        ToastTool.showToast("请至少选择一项");
                        return;
                    }
                    if (listener != null) {
                        listener.onConfirmButtonClick(checkedMenus);
                    }
                    // Dismissing after the callback means the listener gets onConfirmButtonClick
                    // first and isShowing(false) second.
                    MultiCheckPopupWindow.this.dismiss();
                }
            }
        });
    }


    /**
     * The close button and confirm both end here, as does the window's own dismissal, so the
     * listener hears isShowing(false) however the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.isShowing(false);
        }
    }

    /**
     * Overload taking a drawable resource id, resolved through DeviceTool; returns this so calls
     * can be chained.
     */
    public MultiCheckPopupWindow setBackgroundDrawable(@DrawableRes int id) {
        super.setBackgroundDrawable(DeviceTool.getDrawableByID(id));
        return this;
    }

    public MultiCheckPopupWindow setCustomAnimationStyle(int animationStyle) {
        setAnimationStyle(animationStyle);
        return this;
    }

    /**
     * Changes the container's width in its existing layout params, which takes effect at the next
     * layout pass. If the container has no params yet, nothing happens. showWindowCenterHorizontal
     * reads this width to work out its offset.
     */
    public MultiCheckPopupWindow setCustomWidth(int width) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
        }
        return this;
    }

    /**
     * Replaces any earlier items. New rows are created, so every item starts unchecked.
     */
    public MultiCheckPopupWindow setItems(ArrayList<Menu> menus) {
        if (this.menus == null) {
            this.menus = new ArrayList<>();
        }
        if (this.menuLayouts == null) {
            this.menuLayouts = new ArrayList<>();
        }
        this.menus.clear();
        this.menuLayouts.clear();

        for (Menu menu : menus) {
            RelativeLayout menuLayout = createMenuItem(menu);
            this.menus.add(menu);
            this.menuLayouts.add(menuLayout);
        }

        return this;
    }

    public MultiCheckPopupWindow setPopWindowActionListener(PopWindowActionListener listener) {
        this.listener = listener;
        return this;
    }

    public MultiCheckPopupWindow setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Check marks survive between shows because the same row views are reused until setItems runs
     * again.
     */
    public void showWindow(View anchor, int xoff, int yoff) {
        if (listener != null) {
            listener.isShowing(true);
        }
        // Removing the old children first detaches the rows, so they can be added again without
        // already having a parent.
        container.removeAllViews();
        for (View menuLayout : menuLayouts) {
            // Each row is 50dp tall and is followed by a 1dp faint divider, including a divider
            // after the last row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50));
            layoutParams.gravity = Gravity.CENTER;
            container.addView(menuLayout, layoutParams);

            View view = new View(context);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1));
            view.setBackgroundColor(0x0a000000);
            container.addView(view, viewParams);
        }

        showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * With a null anchor, the method returns before telling the listener the popup is showing.
     */
    public void showWindowCenterHorizontal(View anchor, int verticalOffset) {
        if (anchor == null) {
            return;
        }
        if (listener != null) {
            listener.isShowing(true);
        }
        container.removeAllViews();
        for (View menuLayout : menuLayouts) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50));
            layoutParams.gravity = Gravity.CENTER;
            container.addView(menuLayout, layoutParams);

            View view = new View(context);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1));
            view.setBackgroundColor(0x0a000000);
            container.addView(view, viewParams);
        }

        // Half the screen width left over after the container's width becomes the x offset from
        // the anchor's left edge. For example, a 1080 px screen and an 800 px container give
        // deltaX 280 and offsetX 140.
        int deltaX = DeviceTool.getScreenWidth() - container.getLayoutParams().width;
        int offsetX = deltaX / 2;
        showAsDropDown(anchor, offsetX, verticalOffset);
    }

    public interface PopWindowActionListener {

        void isShowing(boolean isShowing);

        void onConfirmButtonClick(ArrayList<Menu> checkedMenus);
    }

    /**
     * name is the row label. optionId is never read by the popup and only travels back to the
     * listener with each checked Menu.
     */
    public class Menu {

        public String name;

        public String optionId;

    }
}
