/*
 * Shows the user's weather-correction contribution (score, progress bar, feedback, photo and
 * adopted counts) and a contributor ranking for the located city. onCreate binds the views and
 * then calls initData, which zeroes the counts, sets the login-dependent header, creates the
 * presenter with the callback field and reads the parent and city ids from the located area's
 * weather detail before calling loadRank. loadRank clears the shared rankInfos list and either
 * shows a no-network view or asks the presenter for one page of 100 entries. The callback fills
 * the header and appends the ranks that the adapter displays. Returning from the login screen with
 * a session repeats the header update and loadRank.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.divider.ItemDivider;
import com.dradenix.http.wcr.WeatherCorrectRankResp;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.ui.detail.WeatherCorrectDetailActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.MJRouter;
import com.dradenix.scrollview.EndlessRecyclerOnScrollListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

public class WeatherContributionActivity extends MJActivity implements View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private TextView contriTextView;
    private TextView contriValueView;
    private TextView loginView;
    private TextView feedbackCountView;
    private TextView cameraCountView;
    private TextView adoptCountView;
    private TextView contriResultView;
    private TextView locationView;
    private TextView helpView;
    private ScoreView scoreView;
    private RecyclerView rankView;
    private LinearLayoutManager layoutManager;
    private ContributionAdapter adapter;
    private List<WeatherCorrectRankResp.RankInfo> rankInfos;
    private WeatherContributionPresenter presenter;
    /**
     * Set when the login link is tapped. onResume checks it and clears it, so only a return from
     * that login flow can trigger a reload.
     */
    private boolean loginPending;
    /**
     * Ensures the progress bar is driven by server data only once per activity instance. After the
     * first response with user info, later reloads update the number text but not the bar.
     */
    private boolean scoreAnimated;
    /**
     * Both ids are narrowed to int in initData from the located weather detail and are sent
     * unchanged with every rank request.
     */
    private int parentCityId;
    private int cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_contribution);
        initView();
        initData();
    }

    private void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        contriTextView = (TextView) findViewById(R.id.tv_contri_txt);
        contriValueView = (TextView) findViewById(R.id.tv_contri_value);
        loginView = (TextView) findViewById(R.id.tv_contri_login);
        feedbackCountView = (TextView) findViewById(R.id.tv_feedback_count);
        cameraCountView = (TextView) findViewById(R.id.tv_camera_count);
        adoptCountView = (TextView) findViewById(R.id.tv_adopt_count);
        contriResultView = (TextView) findViewById(R.id.tv_contri_result);
        locationView = (TextView) findViewById(R.id.tv_contri_locatoin);
        helpView = (TextView) findViewById(R.id.tv_help);
        scoreView = (ScoreView) findViewById(R.id.sv_process);
        rankView = (RecyclerView) findViewById(R.id.rv_contribution_rank);
        layoutManager = new LinearLayoutManager(this);
        rankView.setLayoutManager(layoutManager);
        rankView.addItemDecoration(new ItemDivider(AppDelegate.getAppContext(), R.drawable.correct_recycler_divider));
        loginView.setOnClickListener(this);
        contriResultView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        // onLoadMore only reports a statistics event. No further page is requested, because
        // loadRank asks for a single page.
        rankView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_TOEND);
            }
        });
    }

    private void initData() {
        // Gives the value and count labels their formatted zero state before any response arrives.
        resetCounts();
        updateLoginView();
        // The callback field is assigned by its initializer when the activity object is built, so
        // it is already non-null here. The presenter must exist before loadRank runs.
        presenter = new WeatherContributionPresenter(callback);
        // The adapter keeps this same list instance. loadRank and appendRanks mutate it in place,
        // so it must not be reassigned.
        rankInfos = new ArrayList<>();
        adapter = new ContributionAdapter(this, rankInfos);
        rankView.setAdapter(adapter);
        // An AreaInfo flagged as location asks WeatherProvider for the located area's weather. Its
        // detail supplies the parent and city ids.
        AreaInfo info = new AreaInfo();
        info.isLocation = true;
        Detail detail = WeatherProvider.getInstance().getWeather(info).mDetail;
        parentCityId = (int) detail.pCityId;
        cityId = (int) detail.mCityId;
        loadRank();
    }

    private void loadRank() {
        statusLayout.showLoadingView();
        // Clearing first means a retry or a post-login reload replaces the rows instead of
        // duplicating them.
        rankInfos.clear();
        if (!DeviceTool.isConnected()) {
            // The button on the no-network view closes the screen rather than retrying.
            statusLayout.showNoNetworkView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // Always requests page 1 with a page size of 100.
            presenter.doRequest(parentCityId, cityId, 1, 100);
        }
    }

    private WeatherContributionPresenter.CorrectCallback callback = new WeatherContributionPresenter.CorrectCallback() {
        @Override
        public void onSuccess(WeatherCorrectRankResp info) {
            statusLayout.showContentView();
            bindUserInfo(info);
            appendRanks(info.list);
        }

        @Override
        public void onFailure() {
            // The retry button re-enters loadRank, which shows the loading view again and
            // re-checks connectivity before requesting.
            statusLayout.showServerErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRank();
                }
            });
        }
    };

    private void resetCounts() {
        contriValueView.setText(String.valueOf(0));
        scoreView.updateProcess(0);
        setCountText(feedbackCountView, 0);
        setCountText(cameraCountView, 0);
        setCountText(adoptCountView, 0);
    }

    /**
     * Formats the count with the string resource and applies the contri_count appearance to every
     * character except the last one. The final character keeps the TextView's own style.
     */
    private void setCountText(TextView textView, long count) {
        String countStr = getResources().getString(R.string.correct_contribution_count, count);
        SpannableString sp = new SpannableString(countStr);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(this, R.style.contri_count);
        sp.setSpan(textAppearanceSpan, 0, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp, TextView.BufferType.SPANNABLE);
    }

    /**
     * Logged-out users see the null text and the login link instead of a score. Logged-in users
     * see the score value and no link.
     */
    private void updateLoginView() {
        if (!AccountProvider.getInstance().isLogin()) {
            contriTextView.setText(R.string.correct_contribution_null);
            contriValueView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        } else {
            contriTextView.setText(R.string.correct_contribution_txt);
            loginView.setVisibility(View.GONE);
            contriValueView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Nothing changes for a null response. Missing user_info leaves the counts as they were. The
     * bar fraction is score/2000, with any score above 2000 shown as 1900: 500 gives 0.25, 2000
     * gives 1.0, and 2500 gives 0.95.
     */
    private void bindUserInfo(WeatherCorrectRankResp resultInfo) {
        if (resultInfo != null) {
            WeatherCorrectRankResp.CorrectInfo correctInfo = resultInfo.user_info;
            if (correctInfo != null) {
                contriValueView.setText(String.valueOf(correctInfo.score));
                if (!scoreAnimated) {
                    scoreAnimated = true;
                    long score = correctInfo.score > 2000 ? 1900 : correctInfo.score;
                    scoreView.updateProcess(score * 1f / 2000);
                }
                setCountText(feedbackCountView, correctInfo.correct_num);
                setCountText(cameraCountView, correctInfo.photo_correct_num);
                setCountText(adoptCountView, correctInfo.adopt_num);
            }
            // The location label prefers the server's parent city name, then the located area's
            // city name, and is hidden when neither is available.
            if (!TextUtils.isEmpty(resultInfo.parent_city_name)) {
                locationView.setText(resultInfo.parent_city_name);
            } else if (MJAreaManager.getLocationArea() != null) {
                locationView.setText(MJAreaManager.getLocationArea().cityName);
            } else {
                locationView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Appends the response rows to the adapter's list and refreshes the whole list.
     */
    private void appendRanks(List<WeatherCorrectRankResp.RankInfo> list) {
        rankInfos.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_contri_login) {
            // Marks the login as pending so onResume can react to the result when this activity
            // comes back to the foreground.
            loginPending = true;
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_LOGIN);
            MJRouter.getInstance().build("login/snsCode").start();
            overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
        } else if (id == R.id.tv_contri_result) {
            // The detail screen opens only with a session. The statistics value is 1 when logged
            // in and 0 when not, in which case a toast asks the user to log in.
            if (AccountProvider.getInstance().isLogin()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_DETAIL, String.valueOf(1));
                Intent i = new Intent(this, WeatherCorrectDetailActivity.class);
                startActivity(i);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_DETAIL, String.valueOf(0));
                ToastUtil.showToast(this, R.string.correct_login_tip);
            }
        } else if (id == R.id.tv_help) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_RULES);
            Intent intent = new Intent(this, WeatherContributionHelpActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports 1 when the login succeeded and 2 when the user came back still logged out. Only
        // success refreshes the header and reloads the ranking.
        if (loginPending) {
            loginPending = false;
            if (AccountProvider.getInstance().isLogin()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_LOGINBACK, String.valueOf(1));
                updateLoginView();
                loadRank();
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_RANK_LOGINBACK, String.valueOf(2));
            }
        }
    }
}
