/*
 * Shows a feedback prompt inside a clickable frame. The three-argument constructor inflates the
 * layout into this view. onFinishInflate then looks up the frame and the text, applies any click
 * listener stored earlier and highlights part of the prompt. Because setOnClickListener is
 * overridden, clicks are handled by the inner frame instead of the whole layout.
 */
package com.dradenix.sakura.feedback;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.sakura.R;
import com.dradenix.tool.DeviceTool;

public class SakuraFeedBackView extends LinearLayout {

    private Context context;
    private FrameLayout frameLayout;
    private View.OnClickListener clickListener;
    private TextView feedbackTextView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        frameLayout = findViewById(R.id.fl_sakura_feedback);
        feedbackTextView = findViewById(R.id.red_sakura_feedback_text);
        // Applies a listener that was stored before inflation finished. That listener may be null.
        frameLayout.setOnClickListener(clickListener);
        setFeedbackColor(context.getString(R.string.sakura_feedback));
    }

    private void setFeedbackColor(String content) {
        int color = DeviceTool.getColorById(R.color.distance_color);
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Colors the characters at indices 2 and 3, since the end index 4 is exclusive. The prompt
        // string must therefore be at least four characters long.
        spannableString.setSpan(colorSpan, 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        feedbackTextView.setText(spannableString);
    }

    public SakuraFeedBackView(Context context) {
        super(context);
    }

    public SakuraFeedBackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraFeedBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sakura_feedback, this, true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        // Before onFinishInflate the frame does not exist yet, so the listener is only stored here
        // and is applied later in initViews.
        if (frameLayout != null) {
            frameLayout.setOnClickListener(l);
        }
    }
}
