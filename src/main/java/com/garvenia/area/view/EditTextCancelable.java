/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and reports taps on the left or right drawable to optional listeners. Focus and
 * text changes both end in setClearIconVisible, which swaps only the right slot between the icon
 * and null. Touches are hit-tested on ACTION_UP against drawable widths and then still passed to
 * EditText. What a tap does is left to the registered listeners.
 */
package com.garvenia.area.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvenia.area.R;

/**
 * 带清空按钮的editview
 */
public class EditTextCancelable extends EditText implements View.OnFocusChangeListener, TextWatcher {
    //定义删除按钮的图片
    private Drawable clearIcon;

    /**
     * This constructor registers no focus or text listener, so the icon changes only when
     * setClearIconVisible is called from outside.
     */
    public EditTextCancelable(Context context) {
        super(context);
    }

    public EditTextCancelable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public EditTextCancelable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }
    private void initClearIcon(){
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        if(clearIcon == null){
            clearIcon = getResources().getDrawable(R.drawable.search_weather_clear);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have zero size.
        if(clearIcon != null) clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }
    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们 按下的位置 在 EditText的右边缘减去图片的宽度和EditText的右边缘
     * 之间时，我们就认为点击了DrawableRight；左侧图片同理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (drawableRightListener != null){
                Drawable Right = getCompoundDrawables()[2];
                // Only the horizontal edge is checked, e.g. a 600 px wide view with a 48 px wide
                // drawable reacts to any release at x ≥ 552.
                if (Right != null && event.getX() >= (getWidth() - Right.getBounds().width())) {
                    drawableRightListener.onDrawableRightClick(this);
                }
            }
            if(drawableLeftListener!= null){
                Drawable Left = getCompoundDrawables()[0];
                // Same test from the left edge: with a 48 px drawable, a release at x ≤ 48 counts.
                if (Left != null && event.getX() <= Left.getBounds().width()) {
                    drawableLeftListener.onDrawableLeftClick(this);
                }
            }
        }

        // The listener callbacks run first, then the event always reaches EditText, so normal
        // cursor and focus handling still happen.
        return super.onTouchEvent(event);
    }
    /**
     * 焦点发生变化时，获得焦点且有内容就显示清空图标，否则隐藏清空图标
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            setClearIconVisible(getText().length() > 0);
        }else{
            setClearIconVisible(false);
        }
    }
    /**
     * 设置清空图标的显示与隐藏
     */
    public void setClearIconVisible(boolean visual) {
        // Loads the icon on first use, because the one-argument constructor never runs
        // initClearIcon.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.search_weather_clear);
            if (clearIcon != null)
                clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }

        Drawable right = visual ? clearIcon : null;
        // The other three slots are read back and passed through unchanged, so only the right
        // drawable is replaced.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Reads getText() rather than the callback arguments; programmatic setText also triggers
        // this.
        setClearIconVisible(getText().length() > 0) ;
    }
    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    public interface DrawableLeftListener {
        void onDrawableLeftClick(View view);
    }

    /**
     * Package-private; null means that side's taps are not reported.
     */
    DrawableRightListener drawableRightListener;
    DrawableLeftListener drawableLeftListener;

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.drawableLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    /**
     * Empty because only onTextChanged is used; TextWatcher requires both methods.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
