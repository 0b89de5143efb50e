/*
 * Fills the header of a promotion page (poster, title, countdown, dates, prizes, rules, next issue
 * and winners) from a PromotionDetailResult. initView must run first: it looks up every child view
 * from the given parent and wires the click and expand listeners. After that, bindPromotionData,
 * bindAwardData and bindWinListData write data into those views. Rows built in code are cleared on
 * each bind, so binding again replaces them rather than appending. The id given to setId is
 * attached to statistics events, and onResume and onPause are passed on to the countdown view.
 */
package com.dradenix.newliveview.promotion.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.NestedScrollLinearLayout;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.PromotionDetailResult;
import com.dradenix.http.snsforum.entity.WinAwardAuthor;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.ExpandableLayout;
import com.dradenix.newliveview.base.view.PointTextView;
import com.dradenix.newliveview.promotion.view.AwardItemView;
import com.dradenix.newliveview.promotion.view.CountDownView;
import com.dradenix.newliveview.promotion.view.PromotionWinView;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.webview.BrowserActivity;

import java.util.Date;
import java.util.List;

public class HeaderPresenter extends MJPresenter<HeaderPresenter.HeaderCallBack> implements View.OnClickListener {

    /**
     * Set only through setId. It is sent as the text payload of click and expand events and is
     * handed to the winner view in initView.
     */
    private long activityId;
    private Context context;

    private ImageView posterImage;
    private View titleShowLayout;
    private LinearLayout awardLayout;
    private HorizontalScrollView awardScrollView;
    private TextView awardProvider;
    private PointTextView ruleText1;
    private PointTextView ruleText2;
    private PromotionWinView promotionWinView;
    private ExpandableLayout expandLayout;
    private CountDownView countDownView;
    private TextView promotionName;
    private TextView publicationNum;
    private TextView nextPublicationNum;
    private TextView nextName;
    private TextView timeRange;
    private TextView participantNum;
    private LinearLayout ruleLayout;
    private LinearLayout awardNoPicLayout;
    private View nextPeriodsLayout;
    private TextView awardTitle;
    private TextView nextPeriodsTitle;


    public HeaderPresenter(Context applicationContext, HeaderCallBack callBack) {
        super(callBack);
        context = applicationContext;
    }

    /**
     * A null or empty list hides the whole award section, including the title and the provider
     * line. The activity calls this after bindPromotionData, so an empty list also hides a
     * provider line that bindPromotionData has just shown.
     */
    public void bindAwardData(List<PromotionDetailResult.Award> data) {
        if (data != null && data.size() > 0) {
            showAwardView(data);
        } else {
            hideAwardView();
        }
    }

    public void hideAwardView() {
        awardTitle.setVisibility(View.GONE);
        awardLayout.setVisibility(View.GONE);
        awardNoPicLayout.setVisibility(View.GONE);
        awardProvider.setVisibility(View.GONE);
    }

    /**
     * Picks the layout by looking at the first award only. If its url is empty, every award is
     * shown as a "level:title" text row. Otherwise every award becomes an AwardItemView in the
     * horizontal row. The list must not be empty, because get(0) is read before anything else.
     */
    public void showAwardView(List<PromotionDetailResult.Award> awardList) {
        awardTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(awardList.get(0).url)) {
            // Clearing first keeps a repeated bind from stacking duplicate rows.
            awardNoPicLayout.removeAllViews();
            awardLayout.setVisibility(View.GONE);
            awardNoPicLayout.setVisibility(View.VISIBLE);
            for (int i = 0, size = awardList.size(); i < size; i++) {
                PromotionDetailResult.Award award = awardList.get(i);
                PointTextView pointTextView = new PointTextView(context);//代码new出来的
                pointTextView.setTitleTextColor(R.color.c_999999);
                pointTextView.setText(award.level + ":", award.title);
                awardNoPicLayout.addView(pointTextView);
            }

        } else {
            // Same reason as the text branch: old items are removed before the row is rebuilt.
            awardLayout.removeAllViews();
            awardLayout.setVisibility(View.VISIBLE);
            awardNoPicLayout.setVisibility(View.GONE);
            //动态添加布局
            int size = awardList.size();
            // With three awards the row becomes 15dp padding, item, 10dp gap, item, 10dp gap,
            // item, 15dp padding. The last item gets no right margin, so only the padding follows
            // it.
            int width15dp = DeviceTool.dp2px(15);
            int width10dp = DeviceTool.dp2px(10);
            View paddingView = new View(context);
            paddingView.setBackgroundColor(DeviceTool.getColorById(R.color.white));
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(width15dp,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            awardLayout.addView(paddingView, leftParams);

            for (int i = 0; i < size; i++) {
                AwardItemView awardItemView = new AwardItemView(context);
                awardItemView.refreshData(awardList.get(i));
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != size - 1) {
                    childParams.rightMargin = width10dp;
                }
                awardLayout.addView(awardItemView, childParams);

            }
            // A fresh View is needed because a view can have only one parent, and adding the first
            // padding view a second time would throw.
            paddingView = new View(context);
            paddingView.setBackgroundColor(DeviceTool.getColorById(R.color.white));
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(width15dp,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            awardLayout.addView(paddingView, leftParams);
        }

    }

    /**
     * detail must not be null, because its fields are read directly with no check.
     */
    public void bindPromotionData(PromotionDetailResult.Detail detail) {
        promotionName.setText(detail.title);
        participantNum.setText(String.valueOf(detail.participant_num));
        publicationNum.setText(DeviceTool.getStringById(R.string.publication_num, detail.publication_num));

        countDownView.countDown(detail.end_time, detail.start_time);

        // The banner is loaded at full screen width and 0.52 of that width in height, the same
        // ratio initView uses for the poster's layout height.
        ImageUtils.loadImage(context, detail.banner_url, posterImage, DeviceTool.getScreenWidth(),
                (int) (DeviceTool.getScreenWidth() * 0.52F),
               ImageUtils.getDefaultDrawableRes());
        // start_time and end_time are used as epoch milliseconds, which is what Date(long)
        // expects, and both are formatted with the same pattern resource.
        Date startDate = new Date(detail.start_time);
        Date endDate = new Date(detail.end_time);
        final String pattern = DeviceTool.getStringById(R.string.pattern_ymd);
        String start = DateFormatTool.format(startDate, pattern);
        String end = DateFormatTool.format(endDate, pattern);
        timeRange.setText(start + " -- " + end);
        if (TextUtils.isEmpty(detail.provider_desc)) {
            awardProvider.setVisibility(View.GONE);
        } else {
            awardProvider.setText("*" + detail.provider_desc);
            // The H5 url is stored as the view's tag so that onClick can read it later without
            // keeping the detail object.
            awardProvider.setTag(detail.provider_h5);
            awardProvider.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(detail.next_title)) {
            nextPeriodsLayout.setVisibility(View.GONE);
            nextPeriodsTitle.setVisibility(View.GONE);
        } else {
            nextPeriodsLayout.setVisibility(View.VISIBLE);
            nextPeriodsTitle.setVisibility(View.VISIBLE);
            nextName.setText(detail.next_title);
            // The next issue is numbered as the current publication_num + 1; for example, 7
            // produces the string for 8.
            nextPublicationNum.setText(DeviceTool.getStringById(R.string.publication_num, detail.publication_num + 1));

        }

        List<String> rules = detail.rule_list;
        // When rule_list is null, the rule views keep whatever the previous bind left in them.
        if (rules != null) {//动态添加布局
            ruleLayout.removeAllViews();
            int count = rules.size();
            // The first two rules go into the two fixed views, and each rule from the third on
            // gets a new PointTextView. For example, four rules show both fixed views and add two
            // rows.
            ruleText1.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            ruleText2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                ruleText1.setText(detail.rule_list.get(0));
            }
            if (count > 1) {
                ruleText2.setText(detail.rule_list.get(1));
            }
            if (count > 2) {
                for (int i = 2; i < rules.size(); i++) {
                    PointTextView ruleText = new PointTextView(context);
                    ruleText.setText(rules.get(i));
                    ruleLayout.addView(ruleText);

                }
            }
        }
        // Called last, after every text inside the collapsible section has been set.
        expandLayout.reMeasure();

    }

    /**
     * A null award_picture_list leaves the winner view as it is, an empty list hides it, and
     * otherwise the whole result is passed to it.
     */
    public void bindWinListData(PromotionDetailResult detail) {
        List<WinAwardAuthor> list = detail.award_picture_list;
        if (list != null) {
            if (list.size() > 0) {
                promotionWinView.setVisibility(View.VISIBLE);
                promotionWinView.refreshData(detail);
            } else {
                promotionWinView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_expand_toggle) {
            if (Utils.canClick()) {
                expandLayout.toggle();
            }

        } else if (id == R.id.tv_award_provider) {
            if (Utils.canClick()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_PRIZE_CLICK, activityId + "");
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(v.getContext(), BrowserActivity.class);
                    // 传递Bundle对象
                    Bundle bundle = new Bundle(5);
                    bundle.putString("target_url", url);
                    intent.putExtras(bundle);
                    SecurityDialogActivity.open(v.getContext(), intent);
                }
                //网页外跳
            }
        }
    }

    /**
     * Must run before any bind call, onClick or onConfigurationChanged, because every view field
     * starts out null.
     */
    public void initView(View parent) {
        posterImage = (ImageView) parent.findViewById(R.id.iv_poster);
        publicationNum = (TextView) parent.findViewById(R.id.tv_periods);
        titleShowLayout = parent.findViewById(R.id.ll_title_show_layout);
        promotionName = (TextView) parent.findViewById(R.id.tv_name);
        nextPublicationNum = (TextView) parent.findViewById(R.id.tv_next_periods);
        nextName = (TextView) parent.findViewById(R.id.tv_next_name);
        participantNum = (TextView) parent.findViewById(R.id.tv_participant_num);//参与人数
        countDownView = (CountDownView) parent.findViewById(R.id.view_count_time);
        NestedScrollLinearLayout nested_scroll_layout = (NestedScrollLinearLayout) parent.findViewById(R.id.view_nested);
        awardScrollView = (HorizontalScrollView) parent.findViewById(R.id.hsc_award);
        // Registers the horizontal award scroller with the nested scroll layout.
        nested_scroll_layout.setCanScrollViewInHeader(awardScrollView);

        awardLayout = (LinearLayout) parent.findViewById(R.id.ll_award);
        awardProvider = (TextView) parent.findViewById(R.id.tv_award_provider);
        awardProvider.setOnClickListener(this);

        ruleText1 = (PointTextView) parent.findViewById(R.id.v_point_text_1);
        ruleText2 = (PointTextView) parent.findViewById(R.id.v_point_text_2);
        ruleLayout = (LinearLayout) parent.findViewById(R.id.ll_rule);
        timeRange = (TextView) parent.findViewById(R.id.tv_time_range);
        promotionWinView = (PromotionWinView) parent.findViewById(R.id.view_promotion);

        awardNoPicLayout = (LinearLayout) parent.findViewById(R.id.ll_award_no_pic);

        nextPeriodsLayout = parent.findViewById(R.id.rl_next_periods);

        awardTitle = (TextView) parent.findViewById(R.id.tv_award_title);
        nextPeriodsTitle = (TextView) parent.findViewById(R.id.tv_next_periods_title);

        expandLayout = (ExpandableLayout) parent.findViewById(R.id.v_expand_layout);
        ImageView expandTriangle = (ImageView) parent.findViewById(R.id.iv_expand_toggle);
        TextView expandText = (TextView) parent.findViewById(R.id.tv_expand_toggle);
        parent.findViewById(R.id.v_expand_toggle).setOnClickListener(this);

        // Status 0 is treated as collapsed and shows the expand label with a down arrow. Any other
        // status logs the detail event and shows the close label with an up arrow.
        expandLayout.setOnStatusChangedListener(new ExpandableLayout.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(int status) {
                if (status == 0) {
                    expandText.setText(R.string.expand);
                    expandTriangle.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    //展開活動介紹
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_DETAIL, activityId + "");

                    expandText.setText(R.string.close_detail);
                    expandTriangle.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });

        // setId must be called before initView, or the winner view gets the default 0.
        promotionWinView.setId(activityId);

        // On a 1080px-wide screen the poster becomes 561px tall. With 20dp equal to 60px at 3x
        // density, the title block's top margin becomes 501px, so the title overlaps the bottom of
        // the poster.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) posterImage.getLayoutParams();
        imageLayoutParams.height = (int) (DeviceTool.getScreenWidth() * 0.52F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleShowLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = imageLayoutParams.height - DeviceTool.dp2px(20);
        }


    }

    /**
     * Repeats the sizing from initView with the current screen width. A null posterImage means
     * initView has not run yet, so nothing is changed.
     */
    public void onConfigurationChanged() {
        if (posterImage != null) {
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) posterImage.getLayoutParams();
            imageLayoutParams.height = (int) (DeviceTool.getScreenWidth() * 0.52F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleShowLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = imageLayoutParams.height - DeviceTool.dp2px(20);
            }
        }
    }

    public void setId(long activity_id) {
        activityId = activity_id;
    }

    /**
     * The null check lets this lifecycle call arrive before initView.
     */
    public void onResume() {
        if (countDownView != null) {
            countDownView.onResume();
        }
    }

    public void onPause() {
        if (countDownView != null) {
            countDownView.onPause();
        }
    }

    /**
     * Declares no methods; it only supplies the callback type that MJPresenter takes.
     */
    public interface HeaderCallBack extends MJPresenter.ICallback {


    }

}
