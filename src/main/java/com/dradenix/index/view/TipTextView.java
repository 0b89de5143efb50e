/*
 * Text view that can draw a white underline under each laid-out line of its text, a fixed distance
 * below the baseline. setLine switches this on or off and forces a redraw. onDraw draws the lines
 * before the normal text drawing, so the text lies over them.
 */
package com.dradenix.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class TipTextView extends TextView {
    private Paint underlinePaint;
    private Rect lineBoundsRect;// 用来储存文字的位置信息
    private int underlineOffset; // 下划线到文字的距离
    private boolean showUnderline; // 是否绘制下划线

    public TipTextView(Context context) {
        this(context, null);
    }

    public TipTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUnderline();
    }

    /***
     * 初始化下划线参数
     */
    private void initUnderline() {
        lineBoundsRect = new Rect();
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);// 设置描边样式
        underlinePaint.setAntiAlias(true);// 设置抗锯齿
        underlinePaint.setColor(Color.WHITE);// 设置下划线颜色
        underlinePaint.setStrokeWidth(DeviceTool.dp2px(1.5f));// 设置下滑线粗细
        underlineOffset = DeviceTool.dp2px(6f);// 设置下划线到文字的距离
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showUnderline) {
            // 当前textview的行数
            int lineCount = getLineCount();
            Layout layout = getLayout();
            // 遍历行数，在文字下面绘制下划线
            for (int index = 0; index < lineCount; index++) {
                // getLineBounds returns the line's baseline, and the underline goes
                // underlineOffset below it.
                int baseline = getLineBounds(index, lineBoundsRect);// 获取每一行的位置信息lineBoundsRect
                int lineStart = layout.getLineStart(index);// 该行第一个字符的位置
                int lineEnd = layout.getLineEnd(index);// 该行结束字符的位置
                float startX = layout.getPrimaryHorizontal(lineStart);// 该行左侧的横坐标
                float widthSize = layout.getPrimaryHorizontal(lineStart + 1) - startX;// 第一个字符的宽度
                // The end is the start of the line's last character plus the width of its first
                // character, which assumes equal-width characters; e.g. first character at 0,
                // second at 40 and last at 360 gives a line from 0 to 400.
                float endX = layout.getPrimaryHorizontal(lineEnd - 1) + widthSize; // 右侧交界位置
                // 绘制下划线
                int paddingLeft = getCompoundPaddingLeft();
                // Layout positions are measured from the text area, so the left compound padding
                // shifts them into view coordinates.
                canvas.drawLine(startX + paddingLeft, baseline + underlineOffset, endX + paddingLeft, baseline + underlineOffset, underlinePaint);
            }
        }
        super.onDraw(canvas);// 下划线画好再调用textview原有的draw方法
    }

    /**
     * 设置是否需要画下划线
     */
    public void setLine(boolean isLine) {
        showUnderline = isLine;
        invalidate();
    }
}
