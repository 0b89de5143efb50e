/*
 * Shows an auto-scrolling team introduction over a slowly scrolling background image. After the
 * first layout, adjustHeightTask makes both spacer views as tall as the root and sends two
 * messages to the static MyHandler, which starts two looping ObjectAnimators on the scrollY of the
 * two ScrollViews. Touching the text cancels the content animator; lifting the finger, or coming
 * back to the activity, continues it from the current offset. The animators, the handler and
 * contentHeight are static, so they are shared by every instance, and onDestroy cancels and clears
 * them.
 */
package com.dradenix.mjweather.me.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import moji.com.mjweather.R;

public class MojiTeamIntroduceActivity extends MJActivity {

    private ScrollView scrollView = null;
    /**
     * Recreated in each onCreate and shared by all instances; it holds only a WeakReference, so a
     * queued message does not keep a finished activity reachable.
     */
    private static MyHandler handler;
    private LinearLayout introduceTextLayout;

    private LinearLayout rootLayout;
    private View bottomView,topView;
    /**
     * Kept static so stop, onPause and onDestroy can cancel whichever animator was started last.
     */
    static ObjectAnimator contentAnimator, scrollBackAnimator;
    private ScrollView scrollBackView;
    /**
     * Recomputed on every content-scroll message and read again by the end listener in
     * scrollToPosition.
     */
    private static int contentHeight;
    /**
     * Time in milliseconds for one full pass, and the base for the shorter durations of partial
     * passes.
     */
    private static int scrollDuration = 30000;
    private ImageView imageBack;
    public static final int mStateScrollContent = 0;
    public static final int mStateScrollBack = 1;
    private static final int mDirectionToBottom = 101;
    private static final int mDirectionToTop = 102;
    private static final int mDirectionToStop = 103;
    /**
     * Offset captured on touch release or resume, and used as the start of the next partial pass.
     */
    private float savedScrollY = 0;
    /**
     * Skips the first onResume, because the task posted from onCreate already starts both
     * animations.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moji_team_introduce);
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.about_team_titlebar);
        titleBar.setTitleText(R.string.setting_about_moji_team);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        handler = new MyHandler(new WeakReference<MojiTeamIntroduceActivity>(this));
        initControlReference();
        // Posted, so it runs after the first layout pass, when rootLayout has a real height.
        rootLayout.post(adjustHeightTask);
        scrollView.setOnTouchListener(touchListener);
        // Must run after initControlReference, which assigns scrollView.
        setScrollViewNoFling(scrollView);
    }

    private void initControlReference() {
        introduceTextLayout = (LinearLayout) findViewById(R.id.layout_team_introduce_text);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollBackView = (ScrollView) findViewById(R.id.scroll_back);
        imageBack = (ImageView) findViewById(R.id.image_back);
        bottomView = findViewById(R.id.view_bottom);
        topView = findViewById(R.id.view_top);
    }

    Runnable adjustHeightTask = new Runnable() {
        @Override
        public void run() {
            // One LayoutParams object is given to both spacers, so both take the root's height.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bottomView.getLayoutParams();

            param.height = rootLayout.getHeight();
            bottomView.setLayoutParams(param);
            topView.setLayoutParams(param);
            // One message starts the text loop from savedScrollY (0 at first); the other starts
            // the background loop.
            Message msg = Message.obtain();
            msg.what = mStateScrollContent;
            msg.arg1 = mDirectionToBottom;

            handler.sendMessage(msg);

            Message scrollBackMsg = Message.obtain();
            scrollBackMsg.what = mStateScrollBack;
            scrollBackMsg.arg1 = mDirectionToBottom;
            handler.sendMessage(scrollBackMsg);
        }
    };

    private static class MyHandler extends Handler {
        private WeakReference<MojiTeamIntroduceActivity> activityRef;

        private MyHandler(WeakReference<MojiTeamIntroduceActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone or finishing are dropped.
            MojiTeamIntroduceActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case mStateScrollContent:
                    // End offset of the text scroll: the text layout's height plus one spacer.
                    contentHeight = activity.introduceTextLayout.getMeasuredHeight() + activity.topView.getMeasuredHeight();
                    scrollToPosition(msg.arg1,contentHeight,activity.scrollView,activity.savedScrollY);
                    break;
                case mStateScrollBack:
                    // The background scrolls by the image height minus the spacer height; arg1 is
                    // not read here.
                    scrollBackToPosition(activity.imageBack.getMeasuredHeight() - activity.topView.getMeasuredHeight(), activity.scrollBackView);
                    break;
            }
        }
    }

    /**
     * Starts, continues or stops the content animation, picked by direction; height is the end
     * offset and position the start offset.
     */
    public static void scrollToPosition(final int direction, final int height, final ScrollView scrollView, float position) {
        switch (direction) {
            case mDirectionToBottom:
                // A full pass from position to height at constant speed, repeated without end.
                contentAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", (int)position, height);
                contentAnimator.setRepeatCount(-1);
                contentAnimator.setDuration(scrollDuration);
                contentAnimator.setInterpolator(new LinearInterpolator());
                contentAnimator.start();
                break;
            case mDirectionToTop:
                contentAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", (int)position, height);
                // The duration is scaled to the distance that is left: with height 3000 and
                // position 1500, it is 1500 / 3000 × 30000 = 15000 ms.
                long durationSecond = (int) (1.0D * (height - position) / height * scrollDuration);
                // At or past the end, the duration is zero or negative, so the full loop restarts
                // from 0.
                if (durationSecond <= 0) {
                    scrollToPosition(mDirectionToBottom, height, scrollView,0);
                    return;
                }
                contentAnimator.setDuration(durationSecond);
                contentAnimator.setInterpolator(new LinearInterpolator());
                contentAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Cancelling also calls onAnimationEnd, so the loop restarts only when the
                        // end offset was really reached and not when a touch stopped it.
                        if (scrollView.getScrollY() >= contentHeight) {
                            scrollToPosition(mDirectionToBottom, height, scrollView,0);
                        }
                    }
                });
                contentAnimator.start();
                break;
            case mDirectionToStop:
                // A touch before the first animation exists has nothing to cancel.
                if (contentAnimator == null) {
                    break;
                }
                // Cancel leaves scrollY where it is, which the next ACTION_UP saves.
                contentAnimator.cancel();
                break;
        }
    }


    /**
     * Loops the background from 0 to height at the same speed as a full text pass.
     */
    public static void scrollBackToPosition(int height, ScrollView scrollView) {
        scrollBackAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", 0, height);
        scrollBackAnimator.setRepeatCount(-1);
        scrollBackAnimator.setDuration(scrollDuration);
        scrollBackAnimator.setInterpolator(new LinearInterpolator());
        scrollBackAnimator.start();

    }


    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only DOWN and UP are handled; other actions leave the animator as it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Message cancelMsg = Message.obtain();
                    cancelMsg.what = mStateScrollContent;
                    cancelMsg.arg1 = mDirectionToStop;
                    handler.sendMessage(cancelMsg);
                    break;
                case MotionEvent.ACTION_UP:
                    // The offset after the user's drag becomes the start of the continued pass.
                    savedScrollY = scrollView.getScrollY();
                    Message msg = Message.obtain();
                    msg.what = mStateScrollContent;
                    msg.arg1 = mDirectionToTop;
                    handler.sendMessage(msg);
                    break;
            }
            // Returning false lets the ScrollView still handle the touch itself, so dragging
            // works.
            return false;
        }
    };

    /**
     * Raises the fling speed threshold by reflection so that normal flings are ignored and only a
     * drag moves the text.
     */
    public static void setScrollViewNoFling(ScrollView scrollView) {
        try {
            Field f;
            // getDeclaredField looks only at the runtime class itself, so it finds the field only
            // when that class declares it.
            f = scrollView.getClass().getDeclaredField("mMinimumVelocity");
            f.setAccessible(true);
            f.setInt(scrollView, 100000);
        } catch (Exception e) {
            // If it fails, the view keeps its normal fling and the screen still works.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (contentAnimator != null) {
            contentAnimator.cancel();
            contentAnimator.removeAllListeners();
            contentAnimator = null;
        }
        if (scrollBackAnimator != null) {
            scrollBackAnimator.cancel();
            scrollBackAnimator.removeAllListeners();
            scrollBackAnimator = null;
        }
        if(handler != null) {
            // A null token removes every pending message and callback of this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (scrollView != null) {
            scrollView.clearAnimation();
        }
        if (scrollBackView != null) {
            scrollBackView.clearAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the text animator is stopped; onResume continues it from the current offset.
        if (contentAnimator != null) {
            contentAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the text continues from where it stopped, using the partial-pass
        // duration.
        if (!firstResume) {
            savedScrollY = scrollView.getScrollY();
            Message msg = Message.obtain();
            msg.what = mStateScrollContent;
            msg.arg1 = mDirectionToTop;
            handler.sendMessage(msg);
        }
        firstResume = false;
    }
}
