/*
 * A titled divider row: the constructor inflates its own layout and reads left and right text from
 * XML attributes, and onFinishInflate later binds that text into the title and more views, so the
 * text waits in fields between the two steps.
 */
package moji.com.mjweatherservicebase.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import moji.com.mjweatherservicebase.R;

/**
 * 樱花模块 布局
 */
public class RFlowerViewDivider extends LinearLayout {
    private TextView titleText;
    private TextView moreText;
    private CharSequence leftText;
    private CharSequence rightText;

    public RFlowerViewDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RFlowerViewDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.rflower_main_divider_item, this);
        // R.style.RFlowersViewDivider_Default supplies the texts when neither the XML nor the
        // theme style sets them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RFlowersViewDivider, defStyleAttr,
                R.style.RFlowersViewDivider_Default);
        leftText = typedArray.getText(R.styleable.RFlowersViewDivider_left_text);
        rightText = typedArray.getText(R.styleable.RFlowersViewDivider_right_text);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = findViewById(R.id.sakura_title_text);
        // Fake bold thickens the title through its paint rather than through a bold typeface.
        titleText.getPaint().setFakeBoldText(true);
        moreText = findViewById(R.id.sakura_more_text);
        titleText.setText(leftText);
        moreText.setText(rightText);
    }
}
