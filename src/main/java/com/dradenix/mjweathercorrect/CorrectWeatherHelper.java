/*
 * Shows a bottom popup that asks the user to confirm a short-term weather condition from
 * confirmInfo, and submits the answer as a weather-correction request. The constructor captures
 * the weather, its confirmInfo and the last saved location. showPopWindow builds the popup once
 * and reuses it; onClick sends yes/no answers to submitFeedback and then showFeedbackSuccess, and
 * onDismiss reports a close event. A single CountDownTimer field is shared: showPopWindow starts a
 * 10-second auto-close, showFeedbackSuccess replaces it with a 5-second one, and onDismiss cancels
 * whichever is running. dismissedByTimeout lets onDismiss tell timer closes apart from user
 * closes.
 */
package com.dradenix.mjweathercorrect;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.http.wcr.WCRWeatherCorrectResp;
import com.dradenix.http.wcr.WeatherCorrectRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

public class CorrectWeatherHelper implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final Weather weather;
    private Context context;
    private ShortDataResp.ConfirmInfo confirmInfo;
    /**
     * Latitude and longitude stay 0 when no saved location is found, so the request then carries
     * coordinates 0,0.
     */
    private double latitude = 0;
    private double longitude = 0;
    private PopupWindow popupWindow;
    private CountDownTimer countDownTimer;
    private RelativeLayout successLayout;
    private RelativeLayout questionLayout;
    private TextView countTextView;
    private boolean dismissedByTimeout;//是否超时关闭popwindow
    /**
     * Read once at construction; the popup width is this value minus 20 pixels.
     */
    private int screenWidth = DeviceTool.getScreenWidth();

    public CorrectWeatherHelper(Context context, Weather weather) {
        this.context = context;
        this.weather = weather;
        // Requires weather.mDetail.mShortData to be non-null; confirmInfo supplies the tip text
        // and the confirmType that decides what submitFeedback reports.
        confirmInfo = weather.mDetail.mShortData.confirmInfo;

        // Uses the last saved location from the AMAP source rather than asking for a fresh fix; a
        // null result leaves both coordinates at 0.
        MJLocation mjlocation = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
        if (mjlocation != null) {
            latitude = mjlocation.getLatitude();
            longitude = mjlocation.getLongitude();
        }
    }

    /**
     * Sends a correction that pairs the displayed condition with the condition the user confirms;
     * id is 0 for the yes button and 1 for the no button.
     */
    private void submitFeedback(ShortDataResp.ConfirmInfo confirmInfo, int id) {
        int iconId;
        String condition;
        int realIconId;
        String realCondition;
        // The confirmed alternative is reported only when the answer matches the confirm type:
        // type 1 with yes (id 0) or type 2 with no (id 1). E.g. confirmType 2 and a tap on no
        // gives realIconId = comfirmIcon; confirmType 1 and a tap on no makes the real values
        // equal the displayed ones.
        if ((confirmInfo.confirmType == 1 && id == 0) || (confirmInfo.confirmType == 2 && id == 1)) {
            iconId = weather.mDetail.mCondition.mIcon;
            condition = weather.mDetail.mCondition.mCondition;
            realIconId = confirmInfo.comfirmIcon;
            realCondition = confirmInfo.comfirmIconDesc;
        } else {
            iconId = weather.mDetail.mCondition.mIcon;
            condition = weather.mDetail.mCondition.mCondition;
            realIconId = weather.mDetail.mCondition.mIcon;
            realCondition = weather.mDetail.mCondition.mCondition;
        }

        // City id and street name come from the weather detail; the trailing 0L and empty string
        // are passed as fixed values.
        WeatherCorrectRequest request = new WeatherCorrectRequest(
                weather.mDetail.mCityId,
                iconId,
                condition,
                realIconId,
                realCondition,
                weather.mDetail.mStreetName,
                latitude, longitude, 0L
                , "");
        // Runs asynchronously and both outcomes are only logged, so a failed submission leaves the
        // popup unchanged; it has already switched to the success view.
        request.execute(new MJHttpCallback<WCRWeatherCorrectResp>() {
            @Override
            protected void onFailed(MJException e) {
                MJLogger.e("CorrectWeatherHelper", "TabFragment bottom feedback error" + e);
            }

            @Override
            protected void onSuccess(WCRWeatherCorrectResp wcrWeatherCorrectResp) {
                MJLogger.e("CorrectWeatherHelper", "TabFragment bottom feedback success");
            }
        });

    }

    /**
     * Switches the popup from the question view to the success view and restarts the auto-close at
     * 5 seconds. The earlier timer is cancelled first so the 10-second one cannot fire or keep
     * updating the countdown text.
     */
    private void showFeedbackSuccess() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (questionLayout != null) {
            questionLayout.setVisibility(View.GONE);
        }
        if (successLayout != null) {
            successLayout.setVisibility(View.VISIBLE);
        }
        // 5000 ms in total with 1000 ms ticks; onFinish sets dismissedByTimeout before dismissing,
        // so onDismiss skips the close event.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long missUnit) {

            }

            @Override
            public void onFinish() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    dismissedByTimeout = true;
                    popupWindow.dismiss();
                }
            }
        };
        countDownTimer.start();
    }


    /**
     * Static helper that TopWeatherCallBack also uses; middle ellipsizing keeps both ends of a
     * long address visible.
     */
    public static void setTitleBarWithAddressLocationIcon(final MJTitleBar titleBar, String address) {
        titleBar.setTitleText(address);
        titleBar.setTitleRightIcon(R.drawable.location_tag);
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
    }


    @Override
    public void onClick(View view) {
        // Both answer buttons send the same click event; they differ only in the id passed to
        // submitFeedback.
        int id = view.getId();
        if (id == R.id.weather_feed_yes) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_CONFIRM_CLICK);
            submitFeedback(confirmInfo, 0);
            showFeedbackSuccess();
        } else if (id == R.id.weather_feed_no) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_CONFIRM_CLICK);
            submitFeedback(confirmInfo, 1);
            showFeedbackSuccess();
        } else if (id == R.id.iv_weather_feed_close || id == R.id.count_layout) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Cancelling here stops a pending timer from ticking or firing onFinish after the popup is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (!dismissedByTimeout) {
            // 非超时关闭才上报点击关闭事件
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_CONFIRM_CLOSE);
        }
    }

    /**
     * Does nothing while the popup is already showing. Otherwise it builds the view on first use,
     * resets it to the question state, shows it and starts a 10-second countdown.
     */
    public void showPopWindow(View parentView) {
        if (popupWindow != null && popupWindow.isShowing())
            return;
        // The inflated view and its listeners are kept with the PopupWindow, so the tip text comes
        // from the confirmInfo captured at construction and is not refreshed on later shows.
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layout_weather_feedback, null);
            successLayout = (RelativeLayout) view.findViewById(R.id.feed_success_layout);
            RelativeLayout count = (RelativeLayout) view.findViewById(R.id.count_layout);
            count.setOnClickListener(this);
            questionLayout = (RelativeLayout) view.findViewById(R.id.feed_question_layout);
            TextView title = (TextView) view.findViewById(R.id.weather_feed_title);
            // The title and the subtitle both embed confirmInfo.tip through String.format.
            title.setText(String.format("你这里是否%s？", confirmInfo.tip));
            TextView sub = (TextView) view.findViewById(R.id.weather_feed_sub);
            sub.setText(String.format("附近有墨友反馈%s" , confirmInfo.tip));
            countTextView = (TextView) view.findViewById(R.id.tv_feed_time_count);
            TextView yesBtn = (TextView) view.findViewById(R.id.weather_feed_yes);
            yesBtn.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_feedbak_allergy));
            yesBtn.setOnClickListener(this);
            TextView noBtn = (TextView) view.findViewById(R.id.weather_feed_no);
            noBtn.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_feedbak_allergy));
            noBtn.setOnClickListener(this);
            ImageView close = (ImageView) view.findViewById(R.id.iv_weather_feed_close);
            close.setOnClickListener(this);


            // The third argument makes the window focusable; the height is fixed at 142 dp.
            popupWindow = new PopupWindow(view,
                    screenWidth - 20,
                    DeviceTool.dp2px(142),
                    true);
            popupWindow.setBackgroundDrawable(AppDelegate.getAppContext().getResources().getDrawable(R.color.white_97p));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.pop_anim);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(this);

        }
        // This reset is needed because an earlier show may have left the success view visible.
        successLayout.setVisibility(View.GONE);
        questionLayout.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 10);
        // Cleared on each show so that a timeout flag from an earlier display does not suppress
        // this display's close event.
        dismissedByTimeout = false;
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_CONFIRM_SHOW);
        // Ticks every second and writes the whole seconds left; integer division truncates, so
        // 9995 ms left shows 9.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                countTextView.setText(String.format("%ds后关闭", l / 1000));
            }

            @Override
            public void onFinish() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    // 置dismissedByTimeout位true
                    dismissedByTimeout = true;
                    popupWindow.dismiss();
                }
            }
        };
        countDownTimer.start();
    }

}
