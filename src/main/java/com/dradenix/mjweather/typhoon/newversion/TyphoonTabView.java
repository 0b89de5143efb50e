/*
 * A vertical column of text tabs, one per string, with 1 dp divider views between them and one tab
 * selected at a time. setTyphoons rebuilds all the children. A tab click moves the selection and
 * reports that tab's position in the string list to OnTabClick.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.typhoon.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页台风选择列表
 */

public class TyphoonTabView extends LinearLayout {

    private Context context;
    private List<String> typhoons;
    private OnTabClick tabClickListener;
    /**
     * Child index of the selected tab, counting dividers, not its position in the list.
     */
    private int selectedIndex = 0;

    public TyphoonTabView(Context context) {
        this(context, null);
    }

    public TyphoonTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setBackground(context.getResources().getDrawable(R.drawable.shape_background_white_4r));
        initList();
    }

    private void initList() {
        typhoons = new ArrayList<>();
    }

    private void addTabs() {
        for (int i = 0; i < typhoons.size(); i++) {
            // 初始化分割线
            if (i != 0) {
                View verticalDivider = new View(context);
                verticalDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                LayoutParams verticalParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1));
                verticalParams.setMargins(DeviceTool.dp2px(8), 0, DeviceTool.dp2px(8), 0);
                verticalDivider.setLayoutParams(verticalParams);
                addView(verticalDivider);
            }

            // 初始化 TextView
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(context);
            tv.setPadding(DeviceTool.dp2px(8), DeviceTool.dp2px(12), DeviceTool.dp2px(8), DeviceTool.dp2px(12));
            tv.setLayoutParams(params);
            // Two tags: the list position for the listener, and the child index this tab takes,
            // read before addView. With three strings, the tabs are children 0, 2 and 4 and the
            // dividers are 1 and 3.
            tv.setTag(R.id.typhoontabview_tv_first, i);
            tv.setTag(R.id.yphoontabview_tv_secondly, getChildCount());
            tv.setLineSpacing(DeviceTool.dp2px(1), 1);
            // Colors come from a state list, so setSelected changes how the tab looks.
            tv.setTextColor(context.getResources().getColorStateList(R.color.typhoon_bottom_tab_textcolor));
            tv.setText(typhoons.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            if (i == 0) tv.setSelected(true);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag(R.id.typhoontabview_tv_first);
                    int newSelectedIndex = (int) view.getTag(R.id.yphoontabview_tv_secondly);
                    // Clicking the current tab changes no selection, but the listener still fires.
                    if (newSelectedIndex != selectedIndex) {
                        // selectedIndex is a child index, so getChildAt finds the previous tab
                        // past the dividers.
                        getChildAt(selectedIndex).setSelected(false);
                        view.setSelected(true);
                        selectedIndex = newSelectedIndex;
                    }
                    if (tabClickListener != null) tabClickListener.onTabClick(index);
                }
            });
            addView(tv);
        }


    }


    public void setOnTabClick(OnTabClick listener) {
        this.tabClickListener = listener;
    }

    public void setTyphoons(List<String> typhoons) {
        // A null list keeps the current one. The old tabs are removed before addTabs builds the
        // list's tabs, the first one selected.
        if (typhoons != null) this.typhoons = typhoons;
        removeAllViews();
        selectedIndex = 0;
        addTabs();
    }

    public interface OnTabClick {
        void onTabClick(int index);
    }
}
