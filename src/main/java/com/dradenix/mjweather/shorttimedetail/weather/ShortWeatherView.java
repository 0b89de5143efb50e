/*
 * Shows the short-term forecast text, a refresh status line and a countdown that drives automatic
 * refreshes. A private Handler runs the cycle. Each onTick updates the elapsed-time text and
 * re-posts itself after five seconds while countdownSeconds falls from 60 in steps of 5. When the
 * count reaches 0, the handler shows the loading state and, a second later, asks the presenter for
 * a timer refresh. Results come back through updateWeatherView or showUpdateError, which reset the
 * countdown and reschedule ticks. Most reschedules clear the handler queue first, so tick chains
 * do not pile up.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.lang.ref.WeakReference;

import moji.com.mjweather.R;

public class ShortWeatherView extends RelativeLayout implements View.OnClickListener, WeatherContracts.IWeatherView {
    private TextView contentText, subContentText, feedbackEnterView, updateTimeText;
    private ImageView loadingIcon, tagIcon;
    /**
     * Seconds until the next automatic refresh, stepped down by 5 per tick. A value of 60 follows
     * a fresh result, and 0 means a refresh starts when the next update message arrives.
     */
    private int countdownSeconds = 60;
    private View pullDownLayout;
    private Animator animOut, animIn;
    /**
     * firstUpdate limits rescheduling on the first result to when the loading icon is showing.
     * refreshLocked, when set, makes the handler skip timer refreshes. paused lets onResume
     * restart ticking only after an onPause.
     */
    private boolean firstUpdate = true, updateFailed, refreshLocked, paused;
    private AnimationDrawable tagAnimation;
    private WeatherContracts.WeatherViewPresenter weatherPresenter;
    private Handler handler;
    Animation loadingAnimation;
    /**
     * Ensures the feedback-entrance statistic is sent at most once per view instance.
     */
    private boolean feedbackShown = false;

    public ShortWeatherView(Context context) {
        this(context, null);
    }

    public ShortWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void cancleMessage() {
        // A null token removes every pending message and callback, which stops both the tick chain
        // and any queued refresh.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_weather_layout, this, true);
        contentText = findViewById(R.id.tv_short_time_content);
        subContentText = findViewById(R.id.tv_short_time_sub_content);
        feedbackEnterView = findViewById(R.id.tv_feedback_enter);
        updateTimeText = findViewById(R.id.tv_update_time);
        loadingIcon = findViewById(R.id.iv_short_loading);
        pullDownLayout = findViewById(R.id.ll_pull_down);
        tagIcon = findViewById(R.id.iv_tag);
        ViewCompat.setBackground(feedbackEnterView, new MJStateDrawable(R.drawable.bg_shorttime_feedback_enter));
        feedbackEnterView.setOnClickListener(this);
        pullDownLayout.setOnClickListener(this);
        animOut = AnimatorInflater.loadAnimator(getContext(), R.animator.short_out);
        animIn = AnimatorInflater.loadAnimator(getContext(), R.animator.short_in);
        handler = new ShortWeatherHandler(this);
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pull_down:
                weatherPresenter.scrollDown();
                break;
            case R.id.tv_feedback_enter:
                WeatherNewCorrectActivity.open(view.getContext(), WeatherNewCorrectActivity.CALLER.SHORT_TIME);
                break;
        }
    }

    /**
     * Returns input unchanged when it fits; otherwise keeps maxLength - 1 characters and appends
     * three dots, so the result is maxLength + 2 long. For example, a 10-character string with
     * maxLength 9 becomes 8 characters plus "...", and maxLength 0 gives just "..." for any
     * non-empty input. input must not be null because its length is read first.
     */
    static String ellipsize(final String input, final int maxLength) {
        String ellip = "...";
        if (input.length() <= maxLength) {
            return input;
        }
        return input.substring(0, Math.max(maxLength - 1, 0)) + ellip;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != tagAnimation) {
            // Stops the one-shot tag animation when the view is detached.
            tagAnimation.stop();
        }
    }

    private void setErrorText(String impression) {
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        updateTimeText.setTextColor(0xccf1b948);
        updateTimeText.setText(impression);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.weather_update_fail);
        drawable.setBounds(0, 0, DeviceTool.dp2px(10.0F), DeviceTool.dp2px(10.0F));
        updateTimeText.setCompoundDrawables(drawable, null, null, null);
        updateTimeText.setCompoundDrawablePadding(DeviceTool.dp2px(5.0F));
    }

    /**
     * The spinner animation is loaded once from the application context and reused on later calls.
     * Any left icon is cleared because the spinner takes its place.
     */
    private void setLoadingText(String impression) {
        loadingIcon.setVisibility(VISIBLE);
        loadingIcon.setImageResource(R.drawable.weather_updating);
        if (null == loadingAnimation) {
            loadingAnimation = AnimationUtils.loadAnimation(AppDelegate.getAppContext(), R.anim.weather_updating);
        }
        loadingIcon.startAnimation(loadingAnimation);
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        updateTimeText.setText(impression);
        updateTimeText.setCompoundDrawables(null, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    /**
     * Removes any left icon, so an earlier error or success icon does not stay next to the
     * countdown text.
     */
    private void setNormalText(String impression) {
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        updateTimeText.setText(impression);
        updateTimeText.setCompoundDrawables(null, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    private void setSuccessText(String impression) {
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        updateTimeText.setText(impression);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.weather_update_success);
        drawable.setBounds(0, 0, DeviceTool.dp2px(15.0F), DeviceTool.dp2px(15.0F));
        updateTimeText.setCompoundDrawables(drawable, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    @Override
    public void showFeedBackButton(boolean show) {
    }

    /**
     * Both animators are shared and keep their listeners, so each call replaces the end listener
     * before adding its own.
     */
    private void setWeatherText(final String out) {
        // Order matters here. Cancelling a running animOut fires its current end listener, which
        // writes the previous text and starts animIn; the following animIn.cancel stops that
        // fade-in. The listeners are cleared only after both cancels.
        animOut.cancel();
        animIn.cancel();
        animOut.removeAllListeners();
        animOut.setTarget(contentText);
        animIn.setTarget(contentText);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The text is swapped only after the fade-out ends, and the fade-in then reveals
                // it.
                contentText.setText(out);
                animIn.start();
            }
        });
        animOut.start();
    }

    @Override
    public void onPause() {
        // Clearing the queue means no tick or refresh fires while paused.
        handler.removeCallbacksAndMessages(null);
        paused = true;
    }

    @Override
    public void onResume() {
        // Resumes only after a real pause. The immediate onTick restarts the chain and advances
        // the countdown by one step.
        if (paused) {
            onTick();
            paused = false;
        }
    }

    @Override
    public void onTick() {
        // Clears the queue first so repeated calls do not start parallel tick chains.
        handler.removeCallbacksAndMessages(null);
        if (countdownSeconds > 0) {
            // Elapsed seconds since the last reset. At countdownSeconds 60, gone is 0 and the
            // "just now" text shows; at 55 it is 5 and the elapsed text reads 5. After the
            // decrement at 5 the count hits 0, so the next update message starts a refresh about
            // 60 seconds after the reset.
            int gone = Math.max(0, 60 - countdownSeconds);
            setNormalText(gone < 5 ? getResources().getString(R.string.short_time_update_just_now) :
                            getResources().getString(R.string.update_before, gone)
            );
            countdownSeconds -= 5;
        }
        // Posted even when the count is already 0, so the handler can start the refresh.
        handler.sendEmptyMessageDelayed(ShortWeatherHandler.MSG_UPDATE_CALLBACK, 5 * 1000);
    }

    @Override
    public void setWeatherViewPresenter(WeatherContracts.WeatherViewPresenter weatherViewPresenter) {
        this.weatherPresenter = weatherViewPresenter;
    }

    @Override
    public void showUpdateError(int errorCode, String errorMsg, boolean byTimer) {
        if (!byTimer) {
            // Only non-timer failures replace the forecast text, falling back to the no-data
            // string when errorMsg is empty. Timer failures keep the last forecast visible.
            setWeatherText(TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.no_short_weather_data) : errorMsg);
        }
        // Marks a timer-driven failure so that later update ticks stop advancing the countdown
        // until a successful update, or a failure that resumes normal ticking, clears the flag.
        if (byTimer) {
            updateFailed = true;
        }
        // Positive codes other than 601 are errors. The status line shows a message chosen by
        // code, the count is forced to 0 and an update message is posted in 60 seconds. The
        // handler then sees the 0 and refreshes even if updateFailed is set.
        if (errorCode > 0 && errorCode != 601) {
            if (errorCode == 600 || errorCode == 602) {
                setErrorText(getResources().getString(R.string.weather_update_fail));
            } else if (errorCode == 1001 || errorCode == 1002) {
                setErrorText(getResources().getString(R.string.network_unaviable));
            } else {
                setErrorText(getResources().getString(R.string.network_exception));
            }
            countdownSeconds = 0;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(ShortWeatherHandler.MSG_UPDATE_CALLBACK, 60 * 1000);
        } else {
            // Zero, negative and 601 codes restart a normal countdown from 60 and clear
            // updateFailed.
            countdownSeconds = 60;
            updateFailed = false;
            // For 601 and for timer calls the tick chain restarts one second later through the
            // success message; other calls show the update_after text and tick at once.
            if (errorCode == 601) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(ShortWeatherHandler.MSG_SHOW_SUCCESS_CALLBACK, 1 * 1000);
            } else if (byTimer) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(ShortWeatherHandler.MSG_SHOW_SUCCESS_CALLBACK, 1 * 1000);
            } else {
                setNormalText(getResources().getString(R.string.update_after, countdownSeconds));
                handler.removeCallbacksAndMessages(null);
                onTick();
            }
        }
    }

    @Override
    public void updateServiceView(EventModel eventModels) {
        pullDownLayout.setVisibility(VISIBLE);
        // Requires the tag icon's drawable to be an AnimationDrawable, since any other drawable
        // makes this cast throw. Setting it to one-shot makes it play once.
        tagAnimation = (AnimationDrawable) tagIcon.getDrawable();
        tagAnimation.setOneShot(true);
        tagAnimation.start();
    }

    @Override
    public void updateWeatherView(ShortDataResp.RadarData radarData, boolean fromCache, boolean byTimer) {
        // Missing or empty content is handled as a non-timer error 600, which shows the no-data
        // text and schedules a refresh in 60 seconds.
        if (null == radarData || TextUtils.isEmpty(radarData.content)) {
            showUpdateError(600, null, false);
            return;
        }
        countdownSeconds = 60;
        // On the very first result the chain is rescheduled only if the loading icon is showing.
        // Every later result restarts it one second later.
        if (firstUpdate) {
            firstUpdate = false;
            if (loadingIcon.getVisibility() == VISIBLE) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(ShortWeatherHandler.MSG_SHOW_SUCCESS_CALLBACK, 1 * 1000);
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(ShortWeatherHandler.MSG_SHOW_SUCCESS_CALLBACK, 1 * 1000);
        }
        updateFailed = false;
        // The feedback entrance is visible only for results flagged fromCache.
        feedbackEnterView.setVisibility(fromCache ? VISIBLE : GONE);
        if (!feedbackShown && feedbackEnterView.getVisibility() == VISIBLE) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, String.valueOf(7));
            feedbackShown = true;
        }
        String out = radarData.noRainContent;
        String suffix = radarData.banner;
        String allContent = radarData.content;

        // Without noRainContent, the full content is set directly, with tips appended only for
        // fromCache results. Otherwise the banner appears in parentheses, cut at 9 characters, and
        // noRainContent, cut at 12, is animated in.
        if (TextUtils.isEmpty(out)) {
            subContentText.setVisibility(GONE);
            if (fromCache && !TextUtils.isEmpty(radarData.tips))
                allContent += radarData.tips;
            contentText.setText(allContent);
        } else {
            subContentText.setVisibility(VISIBLE);
            subContentText.setText(String.format("(%s)", ellipsize(suffix, 9)));
            setWeatherText(ellipsize(out, 12));
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive. Messages that arrive after
     * the view is collected are dropped.
     */
    private static class ShortWeatherHandler extends Handler {
        static final int MSG_CHECK_HERD_SWITCH = 1;
        static final int MSG_UPDATE_CALLBACK = 3;
        static final int MSG_SHOW_SUCCESS_CALLBACK = 4;
        private WeakReference<ShortWeatherView> viewWeakReference;

        ShortWeatherHandler(ShortWeatherView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShortWeatherView view = viewWeakReference.get();
            if (null == view) {
                return;
            }
            switch (msg.what) {
                // Sent one second after the loading state appears; asks the presenter for a timer
                // refresh unless refreshLocked is set.
                case MSG_CHECK_HERD_SWITCH:
                    if (!view.refreshLocked)
                        view.weatherPresenter.updateWeatherByTimer();
                    break;
                case MSG_UPDATE_CALLBACK:
                    // At 0 the count is reset to 60 before the refresh request, so the next result
                    // starts a full cycle. Otherwise ticking continues unless a timer failure set
                    // updateFailed, which leaves the chain stopped.
                    if (view.countdownSeconds == 0) {
                        //需要自动刷新了
                        view.setLoadingText(view.getResources().getString(R.string.activity_refresh_title_text));
                        view.countdownSeconds = 60;
                        view.handler.sendEmptyMessageDelayed(MSG_CHECK_HERD_SWITCH, 1 * 1000);
                    } else if (!view.updateFailed) {
                        view.onTick();
                    }
                    break;
                case MSG_SHOW_SUCCESS_CALLBACK:
                    view.onTick();
                    break;
            }
        }
    }
}
