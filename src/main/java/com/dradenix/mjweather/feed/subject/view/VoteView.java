/*
 * A two-option vote widget: it inflates its own layout, lets the user pick the red or blue side,
 * sends the choice through VoteRequest, and then draws a split bar showing each side's share. Host
 * code passes in the subject id, both counts, the chosen type, titles and icons through setters.
 * Counts and votedType should be set before setVoteSate, because that call can draw the result at
 * once. The result display is a chain: both option blocks slide apart, and when the red slide ends
 * the bar container is placed between them, the count labels are filled in and both bars grow to
 * their widths.
 */
package com.dradenix.mjweather.feed.subject.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.fdsapi.VoteRequest;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import org.greenrobot.eventbus.EventBus;

public class VoteView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView, redScaleText, blueScaleText, optionOneText, optionTwoText;
    private View redProgress, blueProgress;
    private RelativeLayout progressLayout;
    private ImageView redIcon, blueIcon;
    private LinearLayout blueLayout, redLayout;
    /**
     * Guards repeat voting. It is set from setVoteSate, or after a vote request succeeds, and is
     * never reset here.
     */
    private boolean voted;
    /**
     * Local tallies. They start from the setters and go up by one after this user's successful
     * vote; bar widths and labels are read from them.
     */
    private int redCount, blueCount;
    private long subjectId;
    private int votedType; //投票的类型：1：红色，2：蓝色

    public VoteView(Context context) {
        super(context);
        initViews(context);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化视图
     *
     * @param context 用于加载布局的 context
     */
    private void initViews(Context context) {
        // The layout is attached to this view itself, so every findViewById below searches the
        // inflated children.
        inflate(context, R.layout.layout_subject_vote, this);
        titleView = findViewById(R.id.tv_vote_title);
        redLayout = findViewById(R.id.ll_red);
        blueLayout = findViewById(R.id.ll_blue);
        progressLayout = findViewById(R.id.rl_progress);
        redScaleText = findViewById(R.id.tv_red_scale);
        blueScaleText = findViewById(R.id.tv_bule_scale);
        optionOneText = findViewById(R.id.tv_option_one);
        optionTwoText = findViewById(R.id.tv_option_two);
        redProgress = findViewById(R.id.red_progress);
        blueProgress = findViewById(R.id.blue_progress);
        redIcon = findViewById(R.id.iv_circle1);
        blueIcon = findViewById(R.id.iv_circle2);
        bindClickListeners();
    }

    /**
     * 给赞和不赞按钮绑定监听器
     **/
    private void bindClickListeners() {
        redLayout.setOnClickListener(this);
        blueLayout.setOnClickListener(this);
    }

    /**
     * 点赞和不赞按钮的点击事件
     **/
    @Override
    public void onClick(View v) {
        // Checks run in order: connectivity, then the click throttle in Utils.canClick, then the
        // voted flag. Only a tap that passes all three logs the statistics event and sends a
        // request.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        if (!Utils.canClick()) {
            return;
        }
        // Views other than the two option blocks fall through and do nothing.
        if (v == redLayout) {
            if (!voted) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_TOPIC_VOTE, subjectId + "");
                submitVote(subjectId, 1);
            } else {
                ToastTool.showToast(R.string.feed_subject_voted);
            }
        } else if (v == blueLayout) {
            if (!voted) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_TOPIC_VOTE, subjectId + "");
                submitVote(subjectId, 2);
            } else {
                ToastTool.showToast(R.string.feed_subject_voted);
            }
        }
    }

    /**
     * 投票
     */
    private void submitVote(final long subjectId, final int option) {
        // Nothing changes locally until the server answers. A null response is ignored without a
        // toast, and a non-OK response shows the server's description.
        new VoteRequest(subjectId, option).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            public void onSuccess(MJBaseRespRc response) {
                if (response != null && response.OK()) {
                    // Any option other than 1 counts toward blue.
                    if (option == 1) {
                        redCount += 1;
                    } else {
                        blueCount += 1;
                    }
                    //投票成功后的效果
                    votedOption(option);
                    animateVoteBars();
                    voted = true;
                    //通知投票总数更新
                    EventBus.getDefault().post(new UpdateCommentCountEvent(redCount + blueCount, VoteView.this.subjectId, null));
                } else if (response != null) {
                    ToastTool.showToast(response.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_connect_fail);
            }
        });
    }


    public void votedOption(int position) {
        // Only the chosen option's text is recolored, and any value other than 1 (including an
        // unset 0) colors option two.
        if (position == 1) {
            optionOneText.setTextColor(DeviceTool.getColorById(R.color.red_progress));
        } else {
            optionTwoText.setTextColor(DeviceTool.getColorById(R.color.blue_progress));
        }
    }

    public void progressValueAnimation() {
        // Each bar animates from 0 to its width in dp over 500 ms. Every frame builds new
        // LayoutParams with a fixed 10 dp height, which drops any rules set before.
        ValueAnimator leftAnimator = ValueAnimator.ofInt(0, computeBarWidth(1));
        leftAnimator.setDuration(500);
        leftAnimator.start();
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int leftValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(DeviceTool
                        .dp2px(leftValue), DeviceTool.dp2px(10f));
                redProgress.setLayoutParams(leftParams);
            }
        });

        ValueAnimator rightAnimator = ValueAnimator.ofInt(0, computeBarWidth(2));
        rightAnimator.setDuration(500);
        rightAnimator.start();
        rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rightValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                        DeviceTool.dp2px(rightValue), DeviceTool.dp2px(10f));
                // The blue bar is pinned to the right edge, so it grows leftward toward the red
                // bar.
                rightParams.addRule(ALIGN_PARENT_RIGHT);
                blueProgress.setLayoutParams(rightParams);
            }
        });
    }


    private void animateVoteBars() {
        // Both blocks slide 19 dp away from the centre in 300 ms. Only the red animator has a
        // listener, so the follow-up steps depend on it finishing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(redLayout, "translationX", 0,
                                                         -DeviceTool.dp2px(19f));
        animator.setDuration(300);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(blueLayout, "translationX", 0,
                                                          DeviceTool.dp2px(19f));
        animator1.setDuration(300);
        animator.start();
        animator1.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide, the bar container is repositioned, the labels are filled, the
                // container is shown, and then the bars grow. The bars need the container placed
                // first.
                changProgressLength();
                refreshCountText();
                progressLayout.setVisibility(VISIBLE);
                progressValueAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void changProgressLength() {
        // The container is fixed at 165 dp wide, the same full width computeBarWidth scales to. It
        // sits right of the red block and is pulled left by 20 dp plus half of the red block's
        // extra width beyond 50 dp. Example: a red block 90 dp wide gives (90-50)/2 = 20 dp, so
        // the margin is -40 dp.
        RelativeLayout.LayoutParams leftRp = new RelativeLayout.LayoutParams(DeviceTool.dp2px(165f),
                                                                             DeviceTool.dp2px(50f));
        leftRp.addRule(RIGHT_OF, R.id.ll_red);
        int frameWidth = (redLayout.getWidth() - DeviceTool.dp2px(50f)) / 2;
        leftRp.leftMargin = -DeviceTool.dp2px(20f) - frameWidth;
        progressLayout.setLayoutParams(leftRp);
        RelativeLayout.LayoutParams frameRp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                              LayoutParams.WRAP_CONTENT);
        // The blue block is then chained right of the container with the same overlap formula,
        // using its own measured width in pixels.
        int frameWidth3 = (blueLayout.getWidth() - DeviceTool.dp2px(50f)) / 2;
        frameRp.leftMargin = -DeviceTool.dp2px(20f) - frameWidth3;
        frameRp.addRule(RIGHT_OF, R.id.rl_progress);
        blueLayout.setLayoutParams(frameRp);
    }

    public void setVoteTitle(String title) {
        titleView.setText(title);
    }

    public void setOptionOneName(String optionName) {
        optionOneText.setText(optionName);
    }

    public void setOptionTwoName(String optionName) {
        optionTwoText.setText(optionName);
    }

    public void setOneIcon(String url) {
        // An empty or null URL leaves the current icon unchanged. Otherwise the red or blue
        // drawable is passed as the fallback image.
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.loadImage(getContext(), url, redIcon, R.drawable.red_icon);
        }
    }

    public void setTwoIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.loadImage(getContext(), url, blueIcon, R.drawable.bule_icon);
        }
    }

    /**
     * @param isOption 是否已经投票
     * @param animate  为 false 且已投票时展示投票效果
     */
    public void setVoteSate(boolean isOption, boolean animate) {
        // The flag is always stored. The result is drawn only for the already-voted, non-animated
        // case, using votedType and the current counts.
        voted = isOption;
        if (isOption && !animate) {
            votedOption(votedType);
            animateVoteBars();
        }
    }

    private void refreshCountText() {
        // With no votes at all, the labels keep their previous text.
        if (redCount + blueCount == 0) {
            return;
        }
        redScaleText.setText(formatCount(redCount) + "人");
        blueScaleText.setText(formatCount(blueCount) + "人");
    }


    private String formatCount(int aNum) {
        // Zero and negative counts give an empty string, so that side shows only the "人" suffix.
        // Counts above 999999 are capped as "999999+".
        if (aNum == 0) {
            return "";
        } else if (aNum > 0 && aNum <= 999999) {
            return aNum + "";
        } else if (aNum > 999999) {
            return "999999+";
        } else {
            return "";
        }
    }

    private int computeBarWidth(int type) {
        int sum = redCount + blueCount;
        if (sum == 0) {
            return 0;
        }
        // The red share is redCount / sum, and blue gets the rest. Adding 0.005 before truncating
        // rounds up slightly. Example: red 3, blue 1 gives (0.75+0.005)*165 = 124 and
        // (0.25+0.005)*165 = 42 dp, which is passed to dp2px later.
        float leftPercent = (float) redCount / sum;
        float rightPercent = 1.0F - leftPercent;
        int width = 0;
        if (type == 1) {
            width = (int) ((leftPercent + 0.005) * 165);
        } else {
            width = (int) ((rightPercent + 0.005) * 165);
        }
        return width;
    }

    public void setAgreeRedNum(int redNnm) {
        // Only the field changes here. Labels and bars pick up the new value the next time the
        // result animation runs.
        redCount = redNnm;
    }

    public void setAgreeBlueNum(int blueNum) {
        blueCount = blueNum;
    }

    public void setVotedType(int type) {
        // This is read only by setVoteSate to color the option the user already chose: 1 for red,
        // 2 for blue.
        this.votedType = type;
    }

    public void setSubjectId(long subjectId) {
        // This id is sent with the vote request, logged with the click event, and carried in the
        // count update event.
        this.subjectId = subjectId;
    }
}
