/*
 * Shows the user's weather-feedback history: the last accepted correction, counts of contributors,
 * feedbacks and adoptions with a score, and the user's avatar. onCreateView binds the views.
 * initData then reads the result and the source tag from the arguments, passes the result to
 * bindLastCorrect and updateContributionData, and finally loads the avatar. bindLastCorrect and
 * updateContributionData share the same layouts. updateContributionData is public and can be
 * called again with newer data, but it acts only for a logged-in user with a non-null result.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJFragment;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherContributionActivity;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.ImageUtils;

import java.math.BigDecimal;
import java.util.Date;

public class NewCorrectHistoryFragment extends MJFragment implements View.OnClickListener {
    private FaceImageView avatarView;
    private TextView lastLocation;
    private TextView lastFeedTime;
    private TextView thanksText;
    private TextView contributionText;
    private TextView noContentText;
    private TextView contributionCountText;
    private TextView feedbackCountText;
    private TextView adoptCountText;
    private TextView scoreText;
    private ImageView oldWeatherIcon;
    private ImageView newWeatherIcon;
    private ViewGroup lastAcceptLayout;
    private RelativeLayout titleLayout;
    private LinearLayout seasonDateLayout;
    /**
     * Source tag from the "from" argument, empty when absent, sent with the rank click statistic.
     */
    private String mSourceFrom;
    private LinearLayout contentLayout;

    /**
     * A correction is shown only when it has both a non-empty location and a non-zero feedback
     * time.
     */
    private boolean hasValidLocation(WeatherCorrectPercentResult result) {
        return !TextUtils.isEmpty(result.location) && result.feedback_time != 0;
    }

    /**
     * Does nothing once the fragment is detached, since it writes to views and reads string
     * resources.
     */
    private void bindLastCorrect(WeatherCorrectPercentResult correctPercentResult) {
        if (getActivity() == null || isDetached() || !isAdded()) {
            return;
        }
        WeatherCorrectModel model = new WeatherCorrectModel(AppDelegate.getAppContext());
        // No result, a result with a valid location, or a logged-in user each lead into the inner
        // branch. Only a non-null result without a valid location, for a logged-out user, hides
        // the whole content layout.
        if (correctPercentResult == null ||
                hasValidLocation(correctPercentResult) ||
                AccountProvider.getInstance().isLogin()) {

            // The inner branch shows the correction only when the result exists and is valid;
            // otherwise it hides the correction row and its title.
            if (correctPercentResult != null && hasValidLocation(correctPercentResult)) {
                lastAcceptLayout.setVisibility(View.VISIBLE);
                oldWeatherIcon.setImageResource(new WeatherDrawable(correctPercentResult.from_weather_id).getWeatherDrawable(model.isNowDay()));
                newWeatherIcon.setImageResource(new WeatherDrawable(correctPercentResult.to_weather_id).getWeatherDrawable(model.isNowDay()));
                lastLocation.setText(correctPercentResult.location);
                // feedback_time is taken as milliseconds since the epoch, which is what Date
                // expects.
                Date date = new Date(correctPercentResult.feedback_time);
                lastFeedTime.setText(DateFormatTool.formatTime(date));
                // A current value of 0 hides the thanks line; 25 gives tip1 + "25" + tip2.
                if (correctPercentResult.current == 0) {
                    thanksText.setVisibility(View.GONE);
                } else {
                    thanksText.setVisibility(View.VISIBLE);
                    thanksText.setText(String.format("%s%s%s", getString(R.string.correct_help_tip1), String.valueOf(correctPercentResult.current), getString(R.string.correct_help_tip2)));
                }
            } else {
                lastAcceptLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            }

        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden first, so no avatar shows without user info. Otherwise the placeholder depends on
     * sex: "1" picks the male face, and any other value, null included, picks the female one.
     */
    private void loadUserAvatar() {
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        avatarView.setVisibility(View.GONE);
        if (userInfo != null) {
            String faceUrl = userInfo.face;
            int faceRes = ObjectsCompat.equals(userInfo.sex, "1") ? (R.drawable.default_user_face_male) : (R.drawable.default_user_face_female);
            avatarView.setVisibility(View.VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG2.FEEDBACK_NEWDETAIL_ME_SHOW);
            avatarView.showVipAndCertificate(userInfo.isVip(), userInfo.offical_type);
            ImageUtils.loadImage(AppDelegate.getAppContext(), faceUrl, avatarView, faceRes);
        }
    }

    /**
     * Without arguments neither binding method runs and the content keeps its layout state; the
     * avatar loads either way.
     */
    private void initData() {
        WeatherCorrectPercentResult lastCorrect = null;
        if (getArguments() != null) {
            lastCorrect = (WeatherCorrectPercentResult) getArguments().getSerializable("WeatherCorrectPercentResult");
            mSourceFrom = getArguments().getString("from", "");
            bindLastCorrect(lastCorrect);
            updateContributionData(lastCorrect);
        }
        loadUserAvatar();
    }

    private void initView(View view) {
        noContentText = view.findViewById(R.id.weather_contribution_no_content);
        noContentText.setOnClickListener(this);
        contentLayout = view.findViewById(R.id.weather_contribution_content);

        avatarView = view.findViewById(R.id.me_avatar);
        avatarView.setOnClickListener(this);
        oldWeatherIcon = view.findViewById(R.id.wc_old_weather);
        newWeatherIcon = view.findViewById(R.id.wc_neww_weather);
        lastLocation = view.findViewById(R.id.wc_last_location);
        lastFeedTime = view.findViewById(R.id.wc_last_feed_time);
        thanksText = view.findViewById(R.id.thanks_feed);
        contributionText = view.findViewById(R.id.weather_contribution);
        // The contribution entry is made visible only when the current language enum is named CN;
        // otherwise it keeps the layout's visibility.
        String countryCode = SettingCenter.getInstance().getCurrentLanguage().name();
        if ("CN".equals(countryCode)) {
            contributionText.setVisibility(View.VISIBLE);
        }
        contributionText.setOnClickListener(this);
        lastAcceptLayout = view.findViewById(R.id.last_accept_feedback_layout);
        titleLayout = view.findViewById(R.id.correct_history_title);
        seasonDateLayout = view.findViewById(R.id.season_correct_date);
        contributionCountText = view.findViewById(R.id.tv_contribution1);
        feedbackCountText = view.findViewById(R.id.tv_contribution2);
        adoptCountText = view.findViewById(R.id.tv_contribution3);
        scoreText = view.findViewById(R.id.tv_contribution4);
    }

    /**
     * xx人数字大18，人字小一号
     */
    public SpannableStringBuilder getSpanningString(String str) {
        // All but the last character get primary_color at 18dp, and the last character gets
        // white_50p at 12dp; "1.2万人" (length 5) is styled over 0–4 and 4–5. The string needs at
        // least one character, and the callers here always append a unit character to a non-empty
        // value.
        int count = str.length();
        int count_color = R.color.primary_color;
        int person_color = R.color.white_50p;

        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan nspan1 = new ForegroundColorSpan(getResources().getColor(count_color));
        builder.setSpan(nspan1, 0, count - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan nspan2 = new ForegroundColorSpan(getResources().getColor(person_color));
        builder.setSpan(nspan2, count - 1, count, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan nsizeSpan1 = new AbsoluteSizeSpan(18, true);
        builder.setSpan(nsizeSpan1, 0, count - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan nsizeSpan2 = new AbsoluteSizeSpan(12, true);
        builder.setSpan(nsizeSpan2, count - 1, count, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.me_avatar) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.FEEDBACK_NEWDETAIL_ME_CLICK);
            AccountProvider.getInstance().openUserCenterActivity(v.getContext(), AccountProvider.getInstance().getSnsId());
        } else {
            if (getActivity() != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_RANK_CLICK, mSourceFrom);
                Intent intent1 = new Intent(getActivity(), WeatherContributionActivity.class);
                getActivity().startActivity(intent1);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_history, container, false);
        initView(view);
        initData();

        return view;
    }

    public void updateContributionData(WeatherCorrectPercentResult contributionData) {
        // Returns early for a null result or a logged-out user, so the no-content text then keeps
        // its state.
        if (contributionData == null || !AccountProvider.getInstance().isLogin()) {
            return;
        }
        noContentText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // With a valid location the correction is bound again through bindLastCorrect and its
        // title is shown; otherwise only the correction row is hidden.
        if (hasValidLocation(contributionData)) {
            bindLastCorrect(contributionData);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            lastAcceptLayout.setVisibility(View.GONE);
        }
        seasonDateLayout.setVisibility(View.VISIBLE);
        long total = contributionData.total;
        String totalString;
        // Totals are shortened in units of 10000 with one decimal, rounded down by mode 3
        // (ROUND_FLOOR). For example, 12345 gives 1.2万 and 19999 gives 1.9万. 10000000 gives
        // 1000.0万, and anything larger gets the fixed 1000万+ text.
        if (total < 10000) {
            totalString = String.valueOf(total);
        } else if (total >= 10000 && total <= 10000000) {
            BigDecimal decimal = new BigDecimal(String.valueOf(contributionData.total));
            totalString = decimal.divide(new BigDecimal("10000"), 1, 3) + "万";
        } else {
            totalString = "1000万+";
        }

        // Each value carries a one-character unit, so getSpanningString styles the number and the
        // unit apart.
        contributionCountText.setText(getSpanningString(totalString + "人"));
        feedbackCountText.setText(getSpanningString(contributionData.feedback_num + "次"));
        adoptCountText.setText(getSpanningString(contributionData.adoptNum + "次"));
        // 填充得分，其它数据
        scoreText.setText(String.valueOf(contributionData.score));
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_QUARTERTEXT_SHOW);
    }
}
