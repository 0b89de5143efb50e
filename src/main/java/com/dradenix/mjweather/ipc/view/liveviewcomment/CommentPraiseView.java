/*
 * Compound praise control that inflates an icon, a count label and a Lottie animation, and keeps
 * its own count in step with the label. When binding a comment, callers set the count and the
 * selected state. After a local praise they call praiseNumPlusOne, and playPraiseAnimation shows
 * the effect. The click listener interface hands a host the tapped view together with its comment.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;

public class CommentPraiseView extends RelativeLayout{
    private ImageView praiseIcon;
    private TextView praiseNumText;
    private LottieAnimationView praiseAnimation;
    /**
     * Last count shown. praiseNumPlusOne increments from this value, so it should be set through
     * setCommentPraiseNum first, or it starts at zero.
     */
    private int commentPraiseNum;

    public CommentPraiseView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.view_comment_praise, this);
        praiseIcon = (ImageView) findViewById(R.id.iv_praise_icon);
        praiseNumText = (TextView) findViewById(R.id.tv_praise_num);
        praiseAnimation = (LottieAnimationView) findViewById(R.id.praise_view);
    }


    public void playPraiseAnimation() {
        praiseIcon.setVisibility(View.INVISIBLE);
        praiseAnimation.setVisibility(View.VISIBLE);
        praiseAnimation.playAnimation();
        // The listener is added after the animation starts and removes itself on end, so repeated
        // plays do not pile up listeners; on end the static icon comes back.
        praiseAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                praiseIcon.setVisibility(View.VISIBLE);
                praiseAnimation.setVisibility(View.INVISIBLE);
                praiseAnimation.removeAnimatorListener(this);
            }
        });
    }

    public void praiseNumPlusOne() {
        commentPraiseNum++;
        setCommentPraiseNum(commentPraiseNum);
        setSelectIcon(true);
    }

    public void setCommentPraiseNum(int praiseNum) {
        commentPraiseNum = praiseNum;
        // Zero or negative shows the label text instead of a number; 1 to 999 shows the number,
        // e.g. 42 as "42", and 1000 or more is capped as "999+".
        if (praiseNum == 0 || praiseNum < 0) {
            praiseNumText.setText(DeviceTool.getStringById(R.string.comment_praise));
        } else if (praiseNum <= 999) {
            praiseNumText.setText(String.valueOf(praiseNum));
        } else {
            praiseNumText.setText("999+");
        }
    }

    public void setSelectIcon(boolean isPraised) {
        if (isPraised) {
            praiseIcon.setImageResource(R.drawable.icon_dinged);
            praiseNumText.setTextColor(Color.parseColor("#FF5C5C"));
        } else {
            praiseNumText.setTextColor(Color.parseColor("#999999"));
            praiseIcon.setImageResource(R.drawable.icon_no_ding);
        }
    }

    public interface CommentPraiseClickListener {
        void CommentPraiseClick(CommentPraiseView commentPraiseView, ILiveViewComment commentImpl);
    }


    public CommentPraiseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
