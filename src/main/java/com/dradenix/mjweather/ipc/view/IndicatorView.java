/*
 * A tab strip tied to a ViewPager: equal-weight text tabs in a row with a 1dp underline that
 * slides beneath them. setData builds the tabs and sizes the underline to the first tab's text.
 * setViewPager registers a listener that moves the underline as pages scroll and recolors the tabs
 * when a page is selected. Tab clicks and setPosition move the pager. The underline's x position
 * is indicatorOffset plus page × tabWidth, with tabWidth taken from screen width minus padding, so
 * it lines up when the strip spans the screen.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;

public class IndicatorView extends FrameLayout {

    private LinearLayout tabContainer;
    private Context context;
    private View indicatorLine;
    private int tabCount;
    private int tabWidth;
    /**
     * ARGB defaults, which the XML attributes override in the two-argument constructor.
     */
    private int normalColor = 0xff999999;
    private int selectedColor = 0xff000000;
    private String[] tabs;
    private ViewPager viewPager;
    private float tabTextSize;
    /**
     * Distance from a tab's left edge to the start of a line as wide as the first tab's text. The
     * same offset is used for every tab.
     */
    private int indicatorOffset;
    private int screenWidth;
    private int selectedPosition;

    public IndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Colors are read after initView, and they apply only to tabs that setData creates later.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        normalColor = ta.getColor(R.styleable.IndicatorView_normal_color, 0xff999999);
        selectedColor = ta.getColor(R.styleable.IndicatorView_selected_color, 0xff000000);
        ta.recycle();
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_indicator, this);
        tabContainer = (LinearLayout) findViewById(R.id.v_content);
        indicatorLine = findViewById(R.id.v_line);
        screenWidth = DeviceTool.getScreenWidth();
    }

    public void clearTab() {
        if (null != tabContainer) {
            tabContainer.removeAllViews();
        }
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    /**
     * Expects at least one label, because the padded screen width is divided by the label count.
     */
    public void setData(String[] data) {
        clearTab();
        this.tabs = data;
        tabCount = data.length;
        //存在误差，可忽略
        screenWidth = DeviceTool.getScreenWidth();
        // For example, a 1080px screen with no padding and 4 tabs gives tabWidth = 270.
        tabWidth = (screenWidth - getPaddingLeft() - getPaddingRight()) / tabCount;
        final int[] tabWidth = new int[tabCount];
        for (int i = 0; i < data.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(data[i]);
            // The first tab starts in the selected color, to match the underline starting at
            // position 0.
            textView.setTextColor(i == 0 ? selectedColor : normalColor);
            // A tabTextSize of 0 or less falls back to 16sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize > 0 ? tabTextSize : 16);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setOnClickListener(tabClickListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tabContainer.addView(textView, lp);
            if (i == 0) {
                int textWidth = (int) textView.getPaint().measureText(data[i]);
                // With tabWidth 270 and a first label 120px wide, the offset is (270 − 120) / 2 =
                // 75, which centers a 120px line under tab 0.
                indicatorOffset = (this.tabWidth - textWidth) / 2;
                // The line is the first label's width and 1dp high, pinned to the bottom of the
                // frame.
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(textWidth, DeviceTool.dp2px(1));
                flp.gravity = Gravity.BOTTOM;
                indicatorLine.setLayoutParams(flp);
            }
        }

    }


    /**
     * Colors the tab at position and moves the underline there, and moves the pager to
     * position as well.
     */
    public void setPosition(int position) {
        // Does nothing until setViewPager has been called.
        if (tabContainer == null || viewPager == null || indicatorLine == null) {
            return;
        }

        //存在误差，可忽略
        screenWidth = DeviceTool.getScreenWidth();
        // Recomputed from the current screen width, so the underline matches the present width.
        tabWidth = (screenWidth - getPaddingLeft() - getPaddingRight()) / tabCount;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) tabContainer.getChildAt(i);
            if (i == position) {
                textView.setTextColor(selectedColor);
            } else {
                textView.setTextColor(normalColor);
            }

            if (i == 0 && tabs != null && tabs.length > 0) {
                int textWidth = (int) textView.getPaint().measureText(tabs[i]);
                indicatorOffset = (tabWidth - textWidth) / 2;
            }
        }
        // For example, with offset 75, tabWidth 270 and position 2, the line sits at 75 + 540 =
        // 615px.
        indicatorLine.setTranslationX(indicatorOffset + position * tabWidth);
        // Switches page without smooth scrolling.
        viewPager.setCurrentItem(position, false);
    }

    public void setTabTextSize(float tabTextSize) {
        // Applies only to tabs built by a later setData.
        this.tabTextSize = tabTextSize;
    }


    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the left page and v is the fraction toward the next one. With i = 1, v =
                // 0.5, tabWidth 270 and offset 75, the line sits at 75 + 270 + 135 = 480, halfway
                // between tabs 1 and 2.
                indicatorLine.setTranslationX(indicatorOffset + i * tabWidth + v * tabWidth);
            }

            @Override
            public void onPageSelected(int i) {
                int count = tabContainer.getChildCount();
                // Pages beyond the tab count are ignored, so the pager can hold more pages than
                // there are tabs.
                if (i < 0 || i >= count) return;
                selectedPosition = i;
                for (int j = 0; j < count; j++) {
                    TextView textView = (TextView) tabContainer.getChildAt(j);
                    if (j == i) {
                        textView.setTextColor(selectedColor);
                    } else {
                        textView.setTextColor(normalColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in setData holds the tab index as an Integer, which is unboxed here.
            int position = (int) v.getTag();
            selectedPosition = position;
            // Recoloring and underline movement come from the page listener registered in
            // setViewPager.
            viewPager.setCurrentItem(position, false);
        }
    };
}
