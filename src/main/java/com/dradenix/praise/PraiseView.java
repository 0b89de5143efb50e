/*
 * Shows a praise icon next to a count as one RelativeLayout. Every constructor inflates
 * view_praise into this view and caches the icon and the count label. The public methods then
 * toggle the icon's selected state, which isPraised reads back as the praised flag, and set or
 * recolour the count text.
 */
package com.dradenix.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class PraiseView extends RelativeLayout {
    private ImageView praiseIcon;
    private TextView praiseNumView;

    public PraiseView(Context context) {
        super(context);
        initView(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as the parent attaches the layout's children directly, so
     * findViewById finds them right away. Both fields are assigned only here.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_praise, this);
        praiseIcon = (ImageView) findViewById(R.id.iv_praise);
        praiseNumView = (TextView) findViewById(R.id.tv_praise_num);
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, so the count does not shift when the icon is
     * hidden.
     */
    public void hidePraiseIcon() {
        praiseIcon.setVisibility(INVISIBLE);
    }

    public boolean isPraised() {
        return praiseIcon.isSelected();
    }

    /**
     * Only marks the icon selected; unlike setPraised(true), it leaves the count's colour
     * unchanged.
     */
    public void praise() {
        praiseIcon.setSelected(true);
    }

    public void setPraiseNum(String praiseNum) {
        praiseNumView.setText(praiseNum);
    }

    /**
     * When needBold is true this applies the same colour resource that setPraised(true) uses.
     */
    public void setPraiseNum(String praiseNum, boolean needBold) {
        praiseNumView.setText(praiseNum);
        if (needBold) {
            praiseNumView.setTextColor(DeviceTool.getColorById(R.color.c_ff5167));
        }
    }

    public void setPraiseNumWithoutUnit(int praiseNum) {
        praiseNumView.setText(String.valueOf(praiseNum));
    }

    /**
     * Passing false only clears the selection; the count keeps whatever colour it already had.
     */
    public void setPraised(boolean isPraised) {
        praiseIcon.setSelected(isPraised);
        if (isPraised) {
            praiseNumView.setTextColor(DeviceTool.getColorById(R.color.c_ff5167));
        }
    }

    public void setTextColor(@ColorRes int color) {
        praiseNumView.setTextColor(DeviceTool.getColorById(color));
    }

    public void showPraiseIcon() {
        praiseIcon.setVisibility(VISIBLE);
    }
}
