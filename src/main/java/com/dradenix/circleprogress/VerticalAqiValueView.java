/*
 * A vertical LinearLayout that inflates a layout holding a value text and a title text.
 * setProgress shows the value, or "--" when progress is zero or less, and gives the value view a
 * fixed height of 90 dp. getAqiValueTop reports how far the value view's top sits above this
 * view's bottom.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.widget.R;

public class VerticalAqiValueView extends LinearLayout {
    private TextView valueView;
    private TextView titleView;
    private int progress = 0;
    /**
     * Field initializers run after the superclass constructor, so getContext is already available
     * inside dp2px here.
     */
    private int valueHeight = dp2px(90);

    public VerticalAqiValueView(Context context) {
        this(context,null);
    }

    public VerticalAqiValueView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VerticalAqiValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this layout and returns this
        // layout, so the lookups search its own children.
        View v = LayoutInflater.from(context).inflate(R.layout.item_aqi_value, this);
        valueView = v.findViewById(R.id.tv_aqi_value);
        titleView = v.findViewById(R.id.tv_aqi_title);
        setOrientation(VERTICAL);
    }

    public int dp2px(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics());
    }

    /**
     * 获取数值文本顶部到本视图底部的距离
     * @return 数值文本顶部到本视图底部的距离
     */
    public float getAqiValueTop() {
        // getY includes any translation. For example, a height of 200 with the value view at y 50
        // gives 150.
        return getHeight() - valueView.getY();
    }

    public int getProgress(){
        return progress;
    }

    public void setMax( int maxProgress) {

    }
    /**
     * 设置当前进度和数值文本
     */
    public void setProgress(int progress,String value) {
        this.progress = progress;
        int viewHeight = this.valueHeight;
        LayoutParams params = (LayoutParams) valueView.getLayoutParams();
        // Zero or negative progress shows a placeholder and ignores the given value.
        if (progress <= 0) {
            valueView.setText("--");
        }else{
            valueView.setText(value);
        }
        // The value view's height is reset to 90 dp on every call, whatever the progress.
        params.height = viewHeight;
        valueView.setLayoutParams(params);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(SpannableString text) {
        titleView.setText(text);
    }
}
