/*
 * Shows update notes as a vertical list of TextViews inside a scrolling view. The constructor
 * reads color, size and spacing from XML attributes and adds one LinearLayout as the scroll child.
 * setText splits its string on newlines and appends one TextView per line to that layout.
 * onMeasure trims the reported height of tall content.
 */
package com.dradenix.appupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.appupdate.R;
import com.dradenix.tool.DeviceTool;

public class AppUpdateContent extends ScrollView {

    private LinearLayout container;
    private int textColor;
    private float textSize, textMargin;
    private Context context;

    public AppUpdateContent(Context context) {
        this(context, null);
    }

    public AppUpdateContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppUpdateContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppUpdateContent, defStyleAttr, 0);
        int count = arr.getIndexCount();
        // Only attributes set in XML are visited, so an unset one keeps its field at zero and the
        // fallback values passed to the getters are not reached.
        for (int i = 0; i < count; i++) {
            int attr = arr.getIndex(i);
            if (attr == R.styleable.AppUpdateContent_update_text_color) {
                textColor = arr.getColor(attr, Color.parseColor("#666666"));
            } else if (attr == R.styleable.AppUpdateContent_update_text_margin) {
                textMargin = arr.getDimension(attr, 10);
            } else if (attr == R.styleable.AppUpdateContent_update_text_size) {
                // Converted from pixels to a dp number because TextView.setTextSize reads its
                // argument in scaled units.
                textSize = DeviceTool.px2dp(arr.getDimension(attr, 11));
            }
        }
        arr.recycle();
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView createTextView(int position, String text) {
        TextView tv = new TextView(context);
        // The first line gets no margin; each later line is pushed down by textMargin so the lines
        // are spaced apart.
        if (position != 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) textMargin, 0, 0);
            tv.setLayoutParams(lp);
        }
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setText(text);

        return tv;
    }

    /**
     * Returns null for null or empty text. String.split drops trailing empty pieces, so "a\nb\n"
     * yields two lines, while "a\n\nb" keeps an empty middle line.
     */
    private String[] splitText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("\n")) {
                return text.split("\n");
            } else {
                return new String[]{text};
            }

        }

        return null;
    }

    // 针对升级弹框内容过多的问题做处理
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content taller than 300dp is reported 40dp shorter: 400dp becomes 360dp, and 310dp
        // becomes 270dp. Shorter content keeps its measured height.
        if (getMeasuredHeight() > DeviceTool.dp2px(300)) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - DeviceTool.dp2px(40));
        }
    }

    public void setText(String string) {
        container.setOrientation(LinearLayout.VERTICAL);
        String[] contents = splitText(string);
        // Lines are appended, so a second call adds its lines below the first call's; null or
        // empty text adds nothing.
        if (contents != null && contents.length > 0) {
            for (int i = 0; i < contents.length; i++) {
                TextView tv = createTextView(i, contents[i]);
                container.addView(tv);
            }
            container.invalidate();
            invalidate();
        }

    }
}
