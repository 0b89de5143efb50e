/*
 * Draws a row of equal-width text tabs across the screen, with an underline that follows a
 * ViewPager, and can place unread-count badges beside the tab labels. setData builds the tab
 * TextViews and records each label's pixel width. setViewPager then listens for page scrolls and
 * selections, sizing the underline to the label and sliding it by whole tab widths. Tapping a tab
 * jumps the pager without animation, and the pager callbacks update the colors. The badge code in
 * onMeasure reads the recorded widths, so setData must run before the first measure whenever a
 * badge flag is set.
 */
package com.dradenix.newliveview.search.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

public class IndicatorView extends FrameLayout {

    private int tabCount;
    private int currentIndex;
    private RelativeLayout redPointContainer;
    private boolean redPointShown;

    private int normalColor = 0xff999999;
    private int selectedColor = 0xff000000;
    private LinearLayout contentLayout;
    private View lineView;
    private int screenWidth;
    /**
     * Width of one tab, the screen width divided by the tab count. offset is the gap from a tab's
     * left edge to its centered label, which keeps the underline under the text.
     */
    private int itemWidth;
    private int offset;
    private Context context;
    private ViewPager viewPager;
    /**
     * Label widths from getTextBounds, indexed by tab position; they drive the underline width and
     * the badge positions.
     */
    private ArrayList<Integer> textWidths = new ArrayList<Integer>();
    private float currentTextWidth;

    private boolean surportedRedPoint = false;
    private boolean mVideoMessageRedPoint = false;
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tab index stored as the view tag in setData picks the page.
            currentIndex = (int) v.getTag();
            viewPager.setCurrentItem(currentIndex, false);
        }
    };

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        normalColor = typedArray.getColor(R.styleable.IndicatorView_normal_color, 0xff999999);
        selectedColor = typedArray.getColor(R.styleable.IndicatorView_selected_color, 0xff000000);
        typedArray.recycle();
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.msg_view_indicator, this);
        contentLayout = (LinearLayout) findViewById(R.id.v_content);
        redPointContainer = (RelativeLayout) findViewById(R.id.redpoint_content);
        lineView = findViewById(R.id.v_line);
        screenWidth = DeviceTool.getScreenWidth();
    }

    public void setData(String[] array) {
        tabCount = array.length;
        // Example: a 1080 px screen with 3 tabs gives 360 px per tab. The array must not be empty,
        // or this divides by zero.
        itemWidth = screenWidth / tabCount;
        int[] textWidths = new int[tabCount];
        for (int i = 0; i < array.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(array[i]);
            textView.setTextColor(i == 0 ? selectedColor : normalColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setOnClickListener(itemClickListener);
            // Zero width with weight 1 gives every tab an equal share of the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            contentLayout.addView(textView, layoutParams);
            Rect rect = new Rect();
            textView.getPaint().getTextBounds(array[i], 0, array[i].length(), rect);
            this.textWidths.add(rect.width());
            // Only the first tab, selected at start, sizes the underline. A 120 px label in a 360
            // px tab gives an offset of 120. This starting width comes from measureText, while
            // later pages use the bounds widths.
            if (i == 0) {
                currentTextWidth = this.textWidths.get(0);
                int textWidth = (int) textView.getPaint().measureText(array[i]);
                offset = (itemWidth - textWidth) / 2;
                FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(textWidth, DeviceTool.dp2px(1));
                lineLayoutParams.gravity = Gravity.BOTTOM;
                lineView.setLayoutParams(lineLayoutParams);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // redPointShown makes the badges get added only once, on the first measure pass. If both
        // flags are set, only this three-tab group appears because it sets the flag first. Each
        // margin puts a badge at a tab center (1/6, 3/6 or 5/6 of the screen) plus half the label
        // width and 5 dp, just right of the label.
        if (!redPointShown && surportedRedPoint) {
            redPointShown = true;
            BadgeBuilder.context(context)
                    .position(3)
                    .style(11)
                    .marginPixels((int) (screenWidth / 6.0 + textWidths.get(0) / 2 + DeviceTool.dp2px(5)), 0, 0, 0)
                    .type(BadgeType.MESSAGE_PICPRAISE_COUNT)
                    .container(redPointContainer)
                    .build()
                    .show();
            BadgeBuilder.context(context)
                    .position(3)
                    .style(11)
                    .marginPixels((int) (3 * screenWidth / 6.0 + textWidths.get(1) / 2) + DeviceTool.dp2px(5), 0, 0, 0)
                    .type(BadgeType.MESSAGE_PICCOMMENT_COUNT)
                    .container(redPointContainer)
                    .build()
                    .show();
            BadgeBuilder.context(context)
                    .position(3)
                    .style(11)
                    .marginPixels((int) (5 * screenWidth / 6.0 + textWidths.get(2) / 2) + DeviceTool.dp2px(5), 0, 0, 0)
                    .type(BadgeType.MESSAGE_PICAT_COUNT)
                    .container(redPointContainer)
                    .build()
                    .show();
        }
        // Same placement for two tabs, whose centers fall at 1/4 and 3/4 of the screen width.
        if (!redPointShown && mVideoMessageRedPoint) {
            redPointShown = true;
            BadgeBuilder.context(context)
                    .position(3)
                    .style(11)
                    .marginPixels((int) (screenWidth / 4.0 + textWidths.get(0) / 2 + DeviceTool.dp2px(5)), 0, 0, 0)
                    .type(BadgeType.MESSAGE_VIDEOREPLY_COUNT)
                    .container(redPointContainer)
                    .build()
                    .show();
            BadgeBuilder.context(context)
                    .position(3)
                    .style(11)
                    .marginPixels((int) (3 * screenWidth / 4.0 + textWidths.get(1) / 2) + DeviceTool.dp2px(5), 0, 0, 0)
                    .type(BadgeType.MESSAGE_VIDEOAT_COUNT)
                    .container(redPointContainer)
                    .build()
                    .show();
        }
    }

    public void setSurportedRedPoint(boolean surporRedPoint) {
        this.surportedRedPoint = surporRedPoint;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Resizes the underline to the new label and recomputes offset, so later scroll
                // translations keep it centered.
                if (position < textWidths.size()) {
                    currentTextWidth = textWidths.get(position);
                    lineView.getLayoutParams().width = (int) currentTextWidth;
                    lineView.requestLayout();
                    offset = (itemWidth - (int) currentTextWidth) / 2;
                }
                int count = contentLayout.getChildCount();
                // Only a position within the tabs recolors them: the selected tab gets
                // selectedColor and the rest normalColor.
                if (position >= 0 && position < count) {
                    for (int i = 0; i < count; i++) {
                        View view = contentLayout.getChildAt(i);
                        if (i == position) {
                            ((TextView) view).setTextColor(selectedColor);
                        } else {
                            ((TextView) view).setTextColor(normalColor);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position < textWidths.size()) {
                    float newWidth;
                    // position equals currentIndex while dragging toward the next page. The width
                    // then moves toward the next label, or stays at its own width on the last tab.
                    // Otherwise position is the page being revealed to the left, and the width
                    // moves toward it as positionOffset falls. Example: current 120, next 80 and
                    // offset 0.25 give 120 + (80 - 120) * 0.25 = 110.
                    if (position == currentIndex) {
                        float nextOffset = textWidths.get(position == textWidths.size() - 1 ? position : position + 1);
                        newWidth = currentTextWidth + (nextOffset - currentTextWidth) * positionOffset;
                    } else {
                        newWidth = currentTextWidth + (textWidths.get(position) - currentTextWidth) * (1 - positionOffset);
                    }
                    lineView.getLayoutParams().width = (int) newWidth;
                    lineView.requestLayout();
                }
                // Example with itemWidth 360 and offset 120: position 1 at offset 0.5 moves the
                // line to 120 + 360 + 180 = 660 px.
                lineView.setTranslationX(offset + position * itemWidth + positionOffset * itemWidth);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setmVideoMessageRedPoint(boolean videoMessageRedPoint) {
        this.mVideoMessageRedPoint = videoMessageRedPoint;
    }
}
