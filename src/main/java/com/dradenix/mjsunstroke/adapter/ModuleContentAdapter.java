/*
 * Fills a five-row RecyclerView for a heat-stroke screen, where each row's view type equals its
 * position. The rows are a current level card, an hourly trend line, a five-bar daily chart shown
 * only to logged-in VIP accounts, a three-choice feedback form and a banner. Row holders bind from
 * one SunstrokeMainBean plus static level, type, map and city values held by
 * SunStrokeMainActivity. The first three holders are kept in holderCache, so getShareBitmap can
 * stitch their views into one image once they exist. Feedback checkbox changes travel as
 * OnCheckedChangeEvent on the default EventBus, which the adapter receives only between
 * registerBus and unRegisterBus.
 */
package com.dradenix.mjsunstroke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.helper.MJTipHelper;
import com.dradenix.http.sunstroke.SunstrokeFeedBackRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.mjsunstroke.SunStrokeIntroduceActivity;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;
import com.dradenix.mjsunstroke.SunStrokeTodayDetailActivity;
import com.dradenix.mjsunstroke.SunstrokePrefer;
import com.dradenix.mjsunstroke.widget.FeedbackDialogFragment;
import com.dradenix.mjsunstroke.widget.Hour24View;
import com.dradenix.mjsunstroke.widget.VerticalValueView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Activity whose fragment manager hosts the feedback dialog.
     */
    private final FragmentActivity activity;
    /**
     * Holders for view types 0, 1 and 2, keyed by view type and overwritten whenever RecyclerView
     * creates a new one; getShareBitmap reads them back by those keys.
     */
    private SparseArray<RecyclerView.ViewHolder> holderCache = new SparseArray<>(5);
    /**
     * Current bean; while it is null, onBindViewHolder binds nothing.
     */
    private SunstrokeMainBean data;
    /**
     * Stores the time of the last successful feedback send, which drives the one-minute wait
     * before another send.
     */
    private SunstrokePrefer prefer;
    /**
     * Most recently created feedback holder; bus events are applied to it.
     */
    private FeedbackHolder feedbackHolder;

    /**
     * prefer is built from the application context, not from the activity passed in.
     */
    public ModuleContentAdapter(SunstrokeMainBean mainData, FragmentActivity activity) {
        prefer = new SunstrokePrefer(AppDelegate.getAppContext());
        data = mainData;
        this.activity = activity;
    }

    /**
     * Renders the level card, the hourly line and the daily chart into one tall bitmap for
     * sharing. All three holders must already have been created and laid out, because their views
     * and current sizes are read from holderCache. Example: rows 400, 300 and 500 px tall give a
     * 1200 px image at the level card's width, with the line drawn at y=400 and the chart at
     * y=700.
     */
    public Bitmap getShareBitmap() {
        SunLevelHolder sunLevelHolder = null;
        WarnLineHolder warnLineHolder;
        WarnChartHolder warnChartHolder = null;
        try {
            sunLevelHolder = (SunLevelHolder) holderCache.get(0);
            warnLineHolder = (WarnLineHolder) holderCache.get(1);
            warnChartHolder = (WarnChartHolder) holderCache.get(2);
            // The detail link, arrow and chart detail strip are hidden so they stay out of the
            // captured image; the finally block brings them back.
            sunLevelHolder.detailView.setVisibility(View.INVISIBLE);
            sunLevelHolder.arrowImage.setVisibility(View.INVISIBLE);
            warnChartHolder.detailLayout.setVisibility(View.GONE);
            Bitmap bitmapLevel = ShareImageManager.loadBitmapFromViewNoAlpha(sunLevelHolder.itemView, sunLevelHolder.itemView.getWidth(), sunLevelHolder.itemView.getHeight(), true);
            Bitmap bitmapLine = ShareImageManager.loadBitmapFromView(warnLineHolder.itemView, warnLineHolder.itemView.getWidth(), warnLineHolder.itemView.getHeight(), true);
            // The height is reduced by the detail layout's height, so the bottom strip of the
            // chart row is left out of the capture.
            Bitmap bitmapChart = ShareImageManager.loadBitmapFromViewNoAlpha(warnChartHolder.itemView, warnChartHolder.itemView.getWidth(), warnChartHolder.itemView.getHeight() - warnChartHolder.detailLayout.getHeight(), false);
            // The canvas is as tall as the three captures together and as wide as the level card
            // capture.
            Bitmap shareBitmap = Bitmap.createBitmap(bitmapLevel.getWidth(), bitmapLevel.getHeight() + bitmapLine.getHeight() + bitmapChart.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(bitmapLevel, 0.0f, 0.0f, paint);
            canvas.drawBitmap(bitmapLine, 0.0f, bitmapLevel.getHeight(), paint);
            canvas.drawBitmap(bitmapChart, 0.0f, bitmapLevel.getHeight() + bitmapLine.getHeight(), paint);
            // The three source bitmaps are recycled once drawn; only the combined bitmap is handed
            // to the caller.
            bitmapLevel.recycle();
            bitmapLine.recycle();
            bitmapChart.recycle();
            return shareBitmap;
        } finally {
            if (sunLevelHolder != null) {
                sunLevelHolder.detailView.setVisibility(View.VISIBLE);
                sunLevelHolder.arrowImage.setVisibility(View.VISIBLE);
            }
            if (warnChartHolder != null) {
                warnChartHolder.detailLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With no bean, rows stay as inflated until updateDate and a later rebind.
        if (data == null) {
            return;
        }
        // The level card and hourly line both use the static selected type from
        // SunStrokeMainActivity. The feedback row (3) and banner row (4, via default) take nothing
        // from the bean, so the feedback row keeps its own checkbox state across binds.
        switch (holder.getItemViewType()) {
            case 0:
                ((SunLevelHolder) holder).bindLevel(data.pubTime, SunStrokeMainActivity.type);
                break;
            case 1:
                ((WarnLineHolder) holder).bindHourForecast(data.hourForecast, SunStrokeMainActivity.type);
                break;
            case 2:
                ((WarnChartHolder) holder).bindDailyForecast(data.dailyForecast);
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the layout for each view type. Types 0 to 2 are also stored in holderCache and type
     * 3 in feedbackHolder, so re-creation replaces the references used by getShareBitmap and by
     * bus events. Any other type gets a bare empty view.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View levelView = li.inflate(R.layout.module_warn_level, parent, false);
                SunLevelHolder warnLevelHolder = new SunLevelHolder(levelView, parent.getContext());
                holderCache.put(0, warnLevelHolder);
                return warnLevelHolder;

            case 1:
                View lineView = li.inflate(R.layout.module_warn_line, parent, false);
                WarnLineHolder warnLineHolder = new WarnLineHolder(lineView, parent.getContext());
                holderCache.put(1, warnLineHolder);
                return warnLineHolder;

            case 2:
                View warnView = li.inflate(R.layout.module_sunstroke_trend, parent, false);
                WarnChartHolder warnChartHolder = new WarnChartHolder(warnView, parent.getContext());
                holderCache.put(2, warnChartHolder);
                return warnChartHolder;

            case 3:
                View feedbackview = li.inflate(R.layout.module_sunstroke_feedback, parent, false);
                feedbackHolder = new FeedbackHolder(feedbackview);
                return feedbackHolder;

            case 4:
                View bannerView = li.inflate(R.layout.module_subscribe_banner, parent, false);
                return new BannerHolder(bannerView);

            default:
                return new EmptyViewHolder(new View(parent.getContext()));
        }
    }

    /**
     * Checks registration first because greenrobot EventBus throws when the same subscriber
     * registers twice; must be called before onCheckedChanged can receive events, and paired with
     * unRegisterBus.
     */
    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void unRegisterBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it may touch the checkboxes. It passes true as clickFlag,
     * so the holder applies the state to its boxes without posting the event again; this includes
     * events this adapter's own holder posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckedChanged(ModuleContentAdapter.OnCheckedChangeEvent event) {
        if (event != null) {
            if (feedbackHolder != null) {
                feedbackHolder.updateSelection(event.position, event.checked, true);
            }
        }
    }

    /**
     * Only swaps the reference; nothing here notifies RecyclerView, so rows show the new bean only
     * after the caller triggers a rebind.
     */
    public void updateDate(SunstrokeMainBean mainData) {
        data = mainData;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at five, whatever the bean holds.
        return 5;
    }

    /**
     * Rows 0 to 4 map to the same view type number; -1 for anything else falls to the default
     * branch in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            default:
                return -1;
        }
    }

    /**
     * Feedback row with three checkboxes, one per heat level to report. The done button is dimmed
     * to 0.4 alpha and set to full alpha after a box is checked.
     */
    private class FeedbackHolder extends RecyclerView.ViewHolder {

        private final TextView doneView;
        private CheckBox checkBoxOne;
        private CheckBox checkBoxTwo;
        private CheckBox checkBoxThree;
        /**
         * Id 1 to 3 of the box last passed to updateSelection, sent as the feedback type; it also
         * changes when a box is unchecked.
         */
        private int selectedType = 0;
        /**
         * True while updateSelection applies a bus event, so the box listeners ignore the
         * setChecked calls it makes.
         */
        private boolean updatingCheck = false;

        FeedbackHolder(View itemView) {
            super(itemView);
            checkBoxOne = (CheckBox) itemView.findViewById(R.id.sunstroke_hot_one);
            checkBoxTwo = (CheckBox) itemView.findViewById(R.id.sunstroke_hot_two);
            checkBoxThree = (CheckBox) itemView.findViewById(R.id.sunstroke_hot_three);
            doneView = (TextView) itemView.findViewById(R.id.tv_feedback_done);
            doneView.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_feedbak_allergy));
            doneView.setAlpha(0.4f);
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_REPORT_CLICK);
                    // Checks run in order. With no box checked, a prompt shows. Within 60000 ms
                    // (one minute) of the last successful send, a wait message shows. Otherwise
                    // box one sends at once with -1 for sub and feed, while boxes two and three
                    // first ask for details in a dialog. Example: a last success at 12:00:00 and a
                    // tap at 12:00:30 differ by 30000 ms, which gives the wait message.
                    if (!checkBoxOne.isChecked() && !checkBoxTwo.isChecked() && !checkBoxThree.isChecked()) {
                        ToastTool.showToast(R.string.please_choose_one);
                    } else if (System.currentTimeMillis() - prefer.getFeedTime() < 60000) {
                        ToastTool.showToast(R.string.hold_on);
                    } else {
                        if (checkBoxOne.isChecked()) {
                            sendFeedback(selectedType, -1, -1);
                        } else {
                            showFeedbackDialog();
                        }
                    }
                }
            });
            // Each listener forwards a user change with its box id and clickFlag false, unless
            // updatingCheck marks the change as made by updateSelection itself.
            checkBoxOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!updatingCheck) {
                        updateSelection(1, isChecked, false);
                    }
                }
            });
            checkBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!updatingCheck) {
                        updateSelection(2, isChecked, false);
                    }
                }
            });
            checkBoxThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!updatingCheck) {
                        updateSelection(3, isChecked, false);
                    }
                }
            });
        }

        /**
         * The sub and feed values chosen in the dialog are sent with selectedType as it stands
         * when the callback runs.
         */
        private void showFeedbackDialog() {
            FeedbackDialogFragment dialog = new FeedbackDialogFragment();
            dialog.setChooseListener(new FeedbackDialogFragment.ChooseDetailListener() {
                @Override
                public void chooseDetail(int sub, int feed) {
                    sendFeedback(selectedType, sub, feed);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "feed");
        }

        /**
         * Sends to the city id held in SunStrokeMainActivity. On failure only a tip shows and the
         * stored feed time is left as it was, so a retry is not held back. On success the time is
         * stored and all three boxes are cleared.
         */
        private void sendFeedback(int type, int sub, int feed) {
            new SunstrokeFeedBackRequest(SunStrokeMainActivity.mCityId, type, sub, feed).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    MJLogger.e("ModuleContentAdapter", e);
                    MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.sunstroke_feed_failed);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    prefer.setFeedTime(System.currentTimeMillis());
                    MJTipHelper.showSuccessTip(AppDelegate.getAppContext(), R.string.sunstroke_feed_success);
                    // updatingCheck is false here, so clearing goes through the listeners and each
                    // box that was checked reports its uncheck through updateSelection.
                    checkBoxOne.setChecked(false);
                    checkBoxTwo.setChecked(false);
                    checkBoxThree.setChecked(false);
                }
            });

        }

        /**
         * Applies a change to box checkedId (1 to 3) and unchecks the other two. clickFlag false
         * means the change came from a box listener: the box already holds newState and the change
         * is posted on the bus. clickFlag true means it came from the bus: the box is set here,
         * with updatingCheck raised so the listeners stay quiet, and nothing is posted again.
         */
        void updateSelection(int checkedId, boolean newState, boolean clickFlag) {
            if (clickFlag) {
                updatingCheck = true;
            }
            // Any check brightens the done button and any uncheck dims it, whichever box it
            // concerns.
            if (newState) {
                doneView.setAlpha(1f);
            } else {
                doneView.setAlpha(0.4f);
            }
            selectedType = checkedId;
            // Ids outside 1 to 3 change no box but still update selectedType and the alpha.
            switch (checkedId) {
                case 1:
                    if (clickFlag) {
                        checkBoxOne.setChecked(newState);
                    }
                    checkBoxTwo.setChecked(false);
                    checkBoxThree.setChecked(false);
                    break;
                case 2:
                    if (clickFlag) {
                        checkBoxTwo.setChecked(newState);
                    }
                    checkBoxOne.setChecked(false);
                    checkBoxThree.setChecked(false);
                    break;
                case 3:
                    if (clickFlag) {
                        checkBoxThree.setChecked(newState);
                    }
                    checkBoxOne.setChecked(false);
                    checkBoxTwo.setChecked(false);
                    break;
            }
            if (!clickFlag) {
                EventBus.getDefault().post(new ModuleContentAdapter.OnCheckedChangeEvent(checkedId, newState));
            }
            // Reset on both paths so that later user taps are handled again.
            updatingCheck = false;

        }
    }

    /**
     * Bus payload: position is the box id 1 to 3, and checked is that box's new state.
     */
    public static class OnCheckedChangeEvent {
        int position;
        boolean checked;
        OnCheckedChangeEvent(int position, boolean checked) {
            this.position = position;
            this.checked = checked;
        }
    }

    /**
     * Holder for view types other than 0 to 4, wrapping a plain empty view.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Banner row; its inflated layout needs no binding.
     */
    public final class BannerHolder extends RecyclerView.ViewHolder {
        BannerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Current level card; a tap anywhere on the level_detail_layout area opens the today detail
     * screen.
     */
    public final class SunLevelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView levelView;
        TextView desView;
        TextView pubTimeView;
        ImageView arrowImage;
        TextView detailView;
        private final Context context;

        SunLevelHolder(View levelView, Context context) {
            super(levelView);
            this.context = context;
            this.levelView = (TextView) levelView.findViewById(R.id.today_warn_level);
            this.desView = (TextView) levelView.findViewById(R.id.today_warn_des);
            this.pubTimeView = (TextView) levelView.findViewById(R.id.sunstroke_pubtime);
            arrowImage = (ImageView) levelView.findViewById(R.id.blue_arrow_right);
            detailView = (TextView) levelView.findViewById(R.id.warn_level_detail);
            levelView.findViewById(R.id.level_detail_layout).setOnClickListener(this);
        }

        /**
         * pubTime is in seconds and becomes local hour and minute with zero padding, so 9:05 shows
         * as "09:05" before the publish suffix. Type 0, 1 and 2 pick adultLevel, seniorChildLevel
         * and outdoorLevel, and any other value picks petLevel. That level sets the description
         * background and looks up its text. The text changes only when the map is non-empty, holds
         * that level and has a non-empty desc; otherwise the previous text stays.
         */
        @SuppressLint("SetTextI18n")
        void bindLevel(long pubTime, int type) {
            this.levelView.setText(context.getResources().getString(R.string.warn_level_text1) + SunStrokeHelper.getTabString(type) + context.getResources().getString(R.string.warn_level_text2));
            Calendar calendar = Calendar.getInstance();
            // The seconds value is multiplied by 1000 to give milliseconds; the long parameter
            // keeps the product from overflowing.
            calendar.setTimeInMillis(pubTime * 1000);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String hourStr = hour < 10 ? "0" + hour : hour + "";
            String minuteStr = minute < 10 ? "0" + minute : minute + "";
            this.pubTimeView.setText(hourStr + ":" + minuteStr + context.getResources().getString(R.string.warn_level_pub));
            SunstrokeMainBean.gradeRelation grade = null;
            if (SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity.sGradeRelationDesMap.size() > 0) {
                if (type == 0) {
                    grade = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.adultLevel);
                    this.desView.setBackgroundResource(SunStrokeHelper.getLevelDesDrawble(SunStrokeMainActivity.adultLevel));
                } else if (type == 1) {
                    grade = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.seniorChildLevel);
                    this.desView.setBackgroundResource(SunStrokeHelper.getLevelDesDrawble(SunStrokeMainActivity.seniorChildLevel));
                } else if (type == 2) {
                    grade = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.outdoorLevel);
                    this.desView.setBackgroundResource(SunStrokeHelper.getLevelDesDrawble(SunStrokeMainActivity.outdoorLevel));
                } else {
                    grade = SunStrokeMainActivity.sGradeRelationDesMap.get(SunStrokeMainActivity.petLevel);
                    this.desView.setBackgroundResource(SunStrokeHelper.getLevelDesDrawble(SunStrokeMainActivity.petLevel));
                }
            }
            if (grade != null) {
                if (!TextUtils.isEmpty(grade.desc)) {
                    this.desView.setText(grade.desc);
                }
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, SunStrokeTodayDetailActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * Hourly trend row, with a background tinted by the current level.
     */
    public final class WarnLineHolder extends RecyclerView.ViewHolder {
        private final Hour24View hourView;
        private final LinearLayout lineLayout;
        private final Context context;

        WarnLineHolder(View lineView, Context context) {
            super(lineView);
            this.context = context;
            lineLayout = (LinearLayout) lineView.findViewById(R.id.line_layout);
            hourView = (Hour24View) lineView.findViewById(R.id.hour24_warn_line);
            hourView.init(context);
        }

        /**
         * Uses the same type-to-level choice as bindLevel to pick a colour resource id, which
         * ContextCompat resolves for the row background. The list is handed to Hour24View
         * unchanged.
         */
        void bindHourForecast(List<SunstrokeMainBean.hourForecast> data, int type) {
            int color = 0;
            if (type == 0) {
                color = SunStrokeHelper.getGradeColor005p(SunStrokeMainActivity.adultLevel);
            } else if (type == 1) {
                color = SunStrokeHelper.getGradeColor005p(SunStrokeMainActivity.seniorChildLevel);
            } else if (type == 2) {
                color = SunStrokeHelper.getGradeColor005p(SunStrokeMainActivity.outdoorLevel);
            } else {
                color = SunStrokeHelper.getGradeColor005p(SunStrokeMainActivity.petLevel);
            }
            lineLayout.setBackgroundColor(ContextCompat.getColor(context, color));
            hourView.setIndexTrendData(data);
        }
    }

    /**
     * Daily trend row showing five grade bars with five level captions, or an empty view for
     * accounts that are not logged-in VIP.
     */
    public final class WarnChartHolder extends RecyclerView.ViewHolder {

        private final LinearLayout detailLayout;
        private final LinearLayout verticalChartLayout;
        private final VerticalValueView todayIntervalOne;
        private final VerticalValueView todayIntervalTwo;
        private final VerticalValueView todayIntervalThree;
        private final VerticalValueView todayIntervalFour;
        private final VerticalValueView todayIntervalFive;
        private final TextView levelText1;
        private final TextView levelText2;
        private final TextView levelText3;
        private final TextView levelText4;
        private final TextView levelText5;
        private final View emptyView;
        private final View chartLayoutView;
        private final Context context;
        private int maxGrade = 1;

        WarnChartHolder(View warnView, Context context) {
            super(warnView);
            this.context = context;
            verticalChartLayout = (LinearLayout) warnView.findViewById(R.id.vertical_chart_layout);
            todayIntervalOne = (VerticalValueView) warnView.findViewById(R.id.today_interval_one);
            todayIntervalTwo = (VerticalValueView) warnView.findViewById(R.id.today_interval_two);
            todayIntervalThree = (VerticalValueView) warnView.findViewById(R.id.today_interval_three);
            todayIntervalFour = (VerticalValueView) warnView.findViewById(R.id.today_interval_four);
            todayIntervalFive = (VerticalValueView) warnView.findViewById(R.id.today_interval_five);
            levelText1 = (TextView) warnView.findViewById(R.id.tv_sunstroke_level1);
            levelText2 = (TextView) warnView.findViewById(R.id.tv_sunstroke_level2);
            levelText3 = (TextView) warnView.findViewById(R.id.tv_sunstroke_level3);
            levelText4 = (TextView) warnView.findViewById(R.id.tv_sunstroke_level4);
            levelText5 = (TextView) warnView.findViewById(R.id.tv_sunstroke_level5);
            emptyView = warnView.findViewById(R.id.view_empty);
            chartLayoutView = warnView.findViewById(R.id.view_chart_layout);
            detailLayout = (LinearLayout) warnView.findViewById(R.id.detail_layout);
            // Tapping the detail strip logs a click event and opens the introduce screen.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_HOTLEVEL_CLICK);
                    Intent intent = new Intent(context, SunStrokeIntroduceActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Only a logged-in VIP account sees the chart; any other account gets the empty view and
         * nothing else is bound. Bars are filled only when the list has at least five entries,
         * using the first five in order; a shorter list leaves the bars as they were. Captions
         * read grades 1 to 5 from the map, and only when it holds more than four entries.
         */
        private void bindDailyForecast(List<SunstrokeMainBean.dailyForecast> data) {
            if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getIsVip()) {
                chartLayoutView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A null list leaves the chart visible but with its previous values.
                if (data == null) {
                    return;
                }
                for (int index = 0; index < data.size(); index++) {
                    SunstrokeMainBean.dailyForecast warn = data.get(index);
                    if (maxGrade < warn.grade) {
                        maxGrade = warn.grade;
                    }
                }
                if (data.size() > 4) {
                    setChartProgress(todayIntervalOne, data.get(0).grade);
                    setChartProgress(todayIntervalTwo, data.get(1).grade);
                    setChartProgress(todayIntervalThree, data.get(2).grade);
                    setChartProgress(todayIntervalFour, data.get(3).grade);
                    setChartProgress(todayIntervalFive, data.get(4).grade);

                    todayIntervalOne.setText(data.get(0));
                    todayIntervalTwo.setText(data.get(1));
                    todayIntervalThree.setText(data.get(2));
                    todayIntervalFour.setText(data.get(3));
                    todayIntervalFive.setText(data.get(4));
                }
                if (SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity.sGradeRelationDesMap.size() > 4) {
                    levelText1.setText(TextUtils.isEmpty(SunStrokeMainActivity.sGradeRelationDesMap.get(1).desc) ? "" : SunStrokeMainActivity.sGradeRelationDesMap.get(1).desc);
                    levelText2.setText(TextUtils.isEmpty(SunStrokeMainActivity.sGradeRelationDesMap.get(2).desc) ? "" : SunStrokeMainActivity.sGradeRelationDesMap.get(2).desc);
                    levelText3.setText(TextUtils.isEmpty(SunStrokeMainActivity.sGradeRelationDesMap.get(3).desc) ? "" : SunStrokeMainActivity.sGradeRelationDesMap.get(3).desc);
                    levelText4.setText(TextUtils.isEmpty(SunStrokeMainActivity.sGradeRelationDesMap.get(4).desc) ? "" : SunStrokeMainActivity.sGradeRelationDesMap.get(4).desc);
                    levelText5.setText(TextUtils.isEmpty(SunStrokeMainActivity.sGradeRelationDesMap.get(5).desc) ? "" : SunStrokeMainActivity.sGradeRelationDesMap.get(5).desc);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                chartLayoutView.setVisibility(View.GONE);
            }
        }

        /**
         * A grade of 0 is skipped, so the bar keeps whatever progress it already had.
         */
        private void setChartProgress(VerticalValueView verticalValueView, int progress) {
            if (progress != 0) {
                verticalValueView.setProgress(progress);
            }
        }
    }

}
