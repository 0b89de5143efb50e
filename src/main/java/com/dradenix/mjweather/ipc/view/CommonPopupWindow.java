/*
 * A drop-down menu built on PopupWindow whose content is a vertical list of single-line text rows
 * with faint dividers between them. Call the chained style setters first: setItems builds one Menu
 * (text plus TextView) per string using the current size, gravity and padding. Each show method
 * clears the container, re-adds every row and calls the listener's isShowing(true); dismiss calls
 * isShowing(false). Tapping a row passes its text and index to the listener and closes the window.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

/**
 * 通用的弹出菜单
 */
public class CommonPopupWindow extends PopupWindow {
    /**
     * Null until setItems has been called with at least one string. Both show methods iterate over
     * it, so setItems must come first.
     */
    private ArrayList<Menu> menus;
    private PopWindowActionListener actionListener;

    private Context context;
    private LinearLayout menuContainer;
    private int itemGravity = Gravity.CENTER;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Row height in pixels, used by showWindow; setItemHeight also takes pixels.
     */
    private int itemHeight = DeviceTool.dp2px(50);
    private float textSize = 16;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private Menu selectedMenu;

    /**
     * These hold color values, not resource ids. The default 0 is fully transparent until a setter
     * is called.
     */
    private int textSelectedColor;
    private int textNormalColor;
    /**
     * Created the first time the collection row is shown.
     */
    private ProcessPrefer prefer;

    public CommonPopupWindow(Context context) {
        super(context);

        this.context = context;
        initWindow();
    }

    /**
     * Uses identity comparison, so at most one row gets the selected color; passing null colors
     * every row with the normal color.
     */
    private void applySelection(Menu selectedMenu) {
        for (Menu menu : menus) {
            if (menu == selectedMenu) {
                menu.textView.setTextColor(textSelectedColor);
            } else {
                menu.textView.setTextColor(textNormalColor);
            }
        }

    }

    private Menu createMenuItem(String menuText) {
        final Menu item = new Menu();
        item.text = menuText;

        item.textView = new TextView(context);

        item.textView.setTextSize(textSizeUnit, textSize);
        item.textView.setGravity(itemGravity);
        item.textView.setMaxLines(1);
        item.textView.setEllipsize(TextUtils.TruncateAt.END);
        item.textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        item.textView.setText(menuText);
        // The handler reads its Menu back from the view tag set below, so every item shares the
        // same code.
        item.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = (Menu) v.getTag();
                applySelection(menu);
                selectedMenu = menu;

                if (actionListener != null) {
                    // The index is the row's list position; indexOf relies on Menu's default
                    // identity equals.
                    actionListener.onMenuItemClick(menu.text, menus.indexOf(menu));
                }
                dismiss();
            }
        });
        item.textView.setTag(item);

        return item;
    }

    private void initWindow() {
        View view = View.inflate(context, R.layout.common_popup_window, null);
        menuContainer = (LinearLayout) view.findViewById(R.id.ll_menu_container);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Works with setOutsideTouchable so touches outside the window close it. The transparent
        // drawable leaves the look to the layout's own background.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Focusable lets the window receive key events such as back.
        setFocusable(true);

        setContentView(view);
    }

    @Override
    public void dismiss() {
        // Tells the listener the window has closed, after the window itself is dismissed.
        super.dismiss();
        if (null != actionListener) {
            actionListener.isShowing(false);
        }
    }

    /**
     * 设置窗口背景
     */
    public CommonPopupWindow setBackgroundResource(@DrawableRes int resId) {
        menuContainer.setBackgroundResource(resId);
        return this;
    }

    /**
     * 自定义动画
     */
    public CommonPopupWindow setCustomAnimationStyle(int animationStyle) {
        setAnimationStyle(animationStyle);
        return this;
    }

    /**
     * 指定菜单容器宽度
     */
    public CommonPopupWindow setCustomWidth(int width) {
        // Changes only params already attached by the inflated layout; if there are none, the
        // width is left as it is.
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        if (params != null) {
            params.width = width;
        }
        return this;
    }

    /**
     * 设置菜单Item对齐方式
     */
    public CommonPopupWindow setItemGravity(int gravity) {
        // Like the other style setters, this affects only rows created by a later setItems call.
        itemGravity = gravity;

        return this;
    }

    /**
     * 菜单项高度
     */
    public CommonPopupWindow setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    /**
     * 设置文字边距
     */
    public CommonPopupWindow setItemPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    /**
     * 设置多个选项卡
     */
    public CommonPopupWindow setItems(String... items) {
        // An empty call returns early and keeps the previous list, which may still be null.
        if (items.length < 1) {
            return this;
        }
        if (menus == null) {
            menus = new ArrayList<>();
        }

        // Replaces the old rows; their TextViews are discarded, and new ones are built below.
        menus.clear();

        for (String item : items) {
            Menu menu = createMenuItem(item);
            menus.add(menu);
        }

        if (menus.size() > 0) {
            // The first item starts in the selected color.
            applySelection(menus.get(0));
        }
        return this;
    }

    /**
     * 设置窗口动作监听
     */
    public CommonPopupWindow setPopWindowActionListener(PopWindowActionListener listener) {
        actionListener = listener;
        return this;
    }

    /**
     * 文字常态颜色
     */
    public CommonPopupWindow setTextNormalColor(int textNormalColor) {
        this.textNormalColor = textNormalColor;
        return this;
    }

    /**
     * 设置文字选中颜色
     */
    public CommonPopupWindow setTextSeletedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        return this;
    }

    /**
     * 设置文字大小
     */
    public CommonPopupWindow setTextSize(int unit, float size) {
        textSizeUnit = unit;
        textSize = size;
        return this;
    }

    public void showWindow(View parent, int xOff, int yOff) {

        if (null != actionListener) {
            actionListener.isShowing(true);
        }

        // Clearing first lets the same TextViews be added again on each show without duplicates.
        menuContainer.removeAllViews();
        for (final Menu menu : menus) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight);
            // The row whose text equals the collection string resource is wrapped in a horizontal
            // layout so a badge can sit beside its text.
            if (menu.text.equals(DeviceTool.getStringById(R.string.collection))) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                // The TextView may still be inside the wrapper from an earlier show. A view that
                // already has a parent cannot be added again.
                if (menu.textView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) menu.textView.getParent()).removeView(menu.textView);
                }
                linearLayout.addView(menu.textView);
                // Taps on the text itself still reach the TextView's own handler. This one covers
                // the rest of the row, and reports and closes without recoloring.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onMenuItemClick(menu.text, menus.indexOf(menu));
                        }
                        dismiss();
                    }
                });
                if (null == prefer) {
                    prefer = new ProcessPrefer();
                }
                // The badge appears only on a show where the stored flag is still false. The flag
                // is set at once, so later shows leave the badge out.
                if (!prefer.getBoolean(ProcessPrefer.KeyConstant.COLLECTION_PIC_NEW, false)) {
                    prefer.setBoolean(ProcessPrefer.KeyConstant.COLLECTION_PIC_NEW, true);
                    LinearLayout.LayoutParams newTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    newTvLp.leftMargin = DeviceTool.dp2px(5);
                    TextView newTv = new TextView(context);
                    newTv.setLayoutParams(newTvLp);
                    newTv.setPadding(DeviceTool.dp2px(4), 0, DeviceTool.dp2px(4), 0);
                    newTv.setText("NEW");
                    newTv.setTextColor(Color.parseColor("#FFFFFF"));
                    newTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    newTv.setBackgroundResource(R.drawable.half_circle_red_bg);
                    linearLayout.addView(newTv);
                }
                menuContainer.addView(linearLayout, lp);
            } else {
                menuContainer.addView(menu.textView, lp);
            }

            // Adds a divider after every row but the last; three items give two dividers.
            if (menus.indexOf(menu) < menus.size() - 1) {
                // 需要分割线
                View divider = new View(context);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DeviceTool.dp2px(1));
                lp1.leftMargin = DeviceTool.dp2px(15);
                lp1.rightMargin = DeviceTool.dp2px(15);
                // Black at an alpha of 0x0a, which draws a faint line.
                divider.setBackgroundColor(0x0a000000);
                menuContainer.addView(divider, lp1);
            }
        }

        // The offsets are measured from the anchor's bottom-left corner.
        showAsDropDown(parent, xOff, yOff);
    }

    /**
     * 展示窗口，容器在水平方向居中显示
     *
     * @param parent
     *            显示在指定view下面
     * @param yOff
     *            Y偏移量
     */
    public void showWindowCenterHorizontal(View parent, int yOff, int curIndex) {

        // The x offset assumes the menu is 175dp wide: (screen width − 175dp) / 2. For example, a
        // 1080px screen at 3x density gives (1080 − 525) / 2 = 277px, measured from the anchor's
        // left edge.
        if (null != actionListener) {
            actionListener.isShowing(true);
        }

        menuContainer.removeAllViews();
        // Unlike showWindow, rows here are a fixed 50dp high, and curIndex decides the highlighted
        // row. An out-of-range curIndex leaves every row in the normal color.
        for (int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DeviceTool.dp2px(50));
            menuContainer.addView(menu.textView, lp);
            if (curIndex == i) {
                menu.textView.setTextColor(textSelectedColor);
            } else {
                menu.textView.setTextColor(textNormalColor);
            }

            if (menus.indexOf(menu) < menus.size() - 1) {
                // 需要分割线
                View divider = new View(context);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DeviceTool.dp2px(1));
                lp1.leftMargin = DeviceTool.dp2px(15);
                lp1.rightMargin = DeviceTool.dp2px(15);
                divider.setBackgroundColor(0x0a000000);
                menuContainer.addView(divider, lp1);
            }
        }

        //菜单实际宽度是175dp
        showAsDropDown(parent, (DeviceTool.getScreenWidth() - DeviceTool.dp2px(175)) / 2, yOff);
    }

    /**
     * Pairs a label with its view; the view's tag points back to this object.
     */
    class Menu {
        public String text;
        public TextView textView;
    }

    public interface PopWindowActionListener {
        /**
         * Called with true at the start of each show and with false after each dismiss.
         */
        void isShowing(boolean isShowing);

        /**
         * 菜单项点击事件
         *
         * @param text
         *            菜单文字
         * @param index
         *            菜单索引
         */
        void onMenuItemClick(String text, int index);

    }
}
