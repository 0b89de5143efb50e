/*
 * Shows the result screen after a weather correction with a photo: the old and new weather from
 * the last stored correction, the remaining count, and an alert text that starts with its default
 * wording and may switch to a clickable lottery wording. onCreate reads the optional feedback
 * record from the arguments, then onCreateView binds the views and fills them. When
 * WeatherFeedbackHelper reports an activity, two asynchronous operation-event requests follow: one
 * for the lottery alert and one for the bottom banner. The lottery path uses the record passed in,
 * or asks the server when none was given. It shows the lottery text only while day_feed_left is
 * above zero.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.GetActivityRecordRequest;
import com.dradenix.http.wcr.TakePartInActivityResponse;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.WeatherFeedbackHelper;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherContributionActivity;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NewCorrectHasPhotoFragment extends MJFragment implements View.OnClickListener {
    private ImageView mOldWeatherIcon, mNewWeatherIcon, mBottomBanner;
    private TextView mOldWeatherTemp, mOldWeahterDesc, mNewWeatherTemp, mNewWeatherDesc, mTipsText,mAlertText, mDetailText;

    /**
     * Set in initData before either operation-event request, because both requests build their
     * positions from its city id.
     */
    private AreaInfo mCurrentArea;

    /**
     * Record passed through newInstance; when it is null, loadLotteryEvent fetches it from the
     * server instead.
     */
    @Nullable
    private TakePartInActivityResponse.Record mFeedbackRecord;

    /**
     * Requests the bottom-banner event for the current city and shows it only when an event exists
     * with a non-zero link type. A finished image load is reported as a show statistic; a failed
     * load or a failed request hides the banner. When the request succeeds but returns no usable
     * event, the banner keeps the visibility set by the layout.
     */
    private void loadBottomBanner() {
        final OperationEventPosition position = new OperationEventPosition(mCurrentArea.cityId, OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_BOTTOM_BANNER);
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                final OperationEvent eventByPosition = OperationEventManager.getInstance().getEventByPosition(position);
                if (eventByPosition != null && eventByPosition.link_type != 0) {
                    mBottomBanner.setVisibility(View.VISIBLE);
                    Picasso.get().load(eventByPosition.picture_path).into(mBottomBanner, new Callback() {
                        @Override
                        public void onSuccess() {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_SUCCEED_BANNER_SHOW, String.valueOf(eventByPosition.entrance_id));
                        }

                        @Override
                        public void onError(Exception e) {
                            mBottomBanner.setVisibility(View.GONE);
                        }
                    });
                    // The listener captures this event, so a tap jumps to its link and records the
                    // click with the same entrance id used for the show statistic.
                    mBottomBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventJumpTool.processJump(eventByPosition.link_type, eventByPosition.link_sub_type, eventByPosition.link_param);
                            EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_SUCCEED_BANNER_CLICK, String.valueOf(eventByPosition.entrance_id));
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                mBottomBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used only when no record was passed in. The lottery alert appears only for an OK response
     * with day_feed_left above zero: 1 shows it, 0 keeps the default text. A failed request also
     * falls back to the default text.
     */
    private void checkActivityRecord(String snsId, final OperationEvent event) {
        GetActivityRecordRequest request = new GetActivityRecordRequest(snsId);
        request.execute(new MJBaseHttpCallback<TakePartInActivityResponse>() {
            @Override
            protected void onSuccess(TakePartInActivityResponse response) {
                if (response.OK() && response.record.day_feed_left > 0) {
                    showLotteryAlert(event);
                } else {
                    showDefaultAlert();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                showDefaultAlert();
            }
        });
    }

    /**
     * Requests the lottery event for the current city and decides which alert to show only if the
     * event passes isEventValid and a user sns id exists; otherwise the default alert set in
     * initData stays.
     */
    private void loadLotteryEvent() {
        final OperationEventPosition position = new OperationEventPosition(mCurrentArea.cityId, OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_LOTTERY);
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                OperationEvent eventByPosition = OperationEventManager.getInstance().getEventByPosition(position);
                String snsId = AccountProvider.getInstance().getSnsId();
                if (!isEventValid(eventByPosition) || snsId == null) {
                    return;
                }
                // A record passed in is used directly and no request is made; with zero chances
                // left nothing changes, because the default alert is already showing.
                if (mFeedbackRecord != null) {
                    if (mFeedbackRecord.day_feed_left > 0) {
                        showLotteryAlert(eventByPosition);
                    }
                } else {
                    checkActivityRecord(snsId, eventByPosition);
                }
            }

            @Override
            public void onFailure() {
                // not impl
            }
        });
    }

    /**
     * Fills the views from the last correction stored in WeatherCorrectModel; it must run after
     * initView, because every view field it writes is bound there.
     */
    private void initData() {
        WeatherCorrectModel model = new WeatherCorrectModel(AppDelegate.getAppContext());
        int oldId = model.getLastCorrectOldWID();
        int newId = model.getLastCorrectNewWID();
        int temp = model.getLastCorrectTemp();
        mOldWeatherIcon.setImageResource(new WeatherDrawable(oldId).getWeatherDrawable(model.isNowDay()));
        mNewWeatherIcon.setImageResource(new WeatherDrawable(newId).getWeatherDrawable(model.isNowDay()));
        // getWeatherDesc returns -1 for ids without a description, and the text from the layout is
        // then left as it is.
        if (WeatherCorrectModel.getWeatherDesc(oldId) != -1) {
            mOldWeahterDesc.setText(WeatherCorrectModel.getWeatherDesc(oldId));
        }
        if (WeatherCorrectModel.getWeatherDesc(newId) != -1) {
            mNewWeatherDesc.setText(WeatherCorrectModel.getWeatherDesc(newId));
        }
        // The host must be a WeatherNewCorrectActivity for these casts; both temperatures show the
        // same stored value, formatted by that activity.
        if (getActivity() != null) {
            mOldWeatherTemp.setText(((WeatherNewCorrectActivity) getActivity()).getTemperature(temp, false));
            mNewWeatherTemp.setText(((WeatherNewCorrectActivity) getActivity()).getTemperature(temp, false));
        }
        int remainTime = model.getRemainTime();
        // A remaining count of zero or below is shown as 0, so -1 yields tips3 + "0" + tips4.
        String tips = getString(R.string.take_photo_tips3) + (remainTime > 0 ? String.valueOf(remainTime) : 0) + getString(R.string.take_photo_tips4);
        mTipsText.setText(tips);
        // Must be set before the two loaders below, which read mCurrentArea.cityId.
        mCurrentArea = MJAreaManager.getCurrentArea();
        // The default alert is set first, so the text is complete while the asynchronous lottery
        // check runs, and it stays if that check fails.
        showDefaultAlert();
        if (WeatherFeedbackHelper.hasFeedbackActivity()) {
            loadLotteryEvent();
            loadBottomBanner();
        }
    }

    private void initView(View view) {
        LinearLayout layout = view.findViewById(R.id.weather_layout);
        layout.setAlpha(0.5f);
        mOldWeatherIcon = view.findViewById(R.id.wc_weather_icon);
        mOldWeatherTemp = view.findViewById(R.id.wc_weather_tmp);
        mOldWeahterDesc = view.findViewById(R.id.wc_weather_desc);
        mNewWeatherIcon = view.findViewById(R.id.wc_weather_icon2);
        mNewWeatherTemp = view.findViewById(R.id.wc_weather_tmp2);
        mNewWeatherDesc = view.findViewById(R.id.wc_weather_desc2);
        mTipsText = view.findViewById(R.id.tv_tips_warn);
        mAlertText = view.findViewById(R.id.text1);
        mDetailText = view.findViewById(R.id.hasphoto_fragment_detail);
        mBottomBanner = view.findViewById(R.id.has_photo_bottom_banner);
        // Only the detail text gets this fragment as its click listener, so onClick needs no id
        // check.
        mDetailText.setOnClickListener(this);
    }

    /**
     * An event counts as usable only with a non-zero link type and a non-empty link parameter, the
     * values later passed on to processJump.
     */
    private boolean isEventValid(OperationEvent event) {
        return event != null && event.link_type != 0 && !TextUtils.isEmpty(event.link_param);
    }

    /**
     * Builds prefix + activity + suffix and makes only the middle part clickable and coloured;
     * with a 5-character prefix and a 4-character activity word, the span covers indexes 5 to 9.
     */
    private void showLotteryAlert(final OperationEvent operationEvent) {
        String prefix = DeviceTool.getStringById(R.string.has_photo_alert1_activity_prefix);
        String activity = DeviceTool.getStringById(R.string.has_photo_alert1_activity_lottery);
        String suffix = DeviceTool.getStringById(R.string.has_photo_alert1_activity_suffix);
        SpannableStringBuilder builder = new SpannableStringBuilder().append(prefix).append(activity).append(suffix);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(DeviceTool.getColorById(R.color.ff4294EA));
            }
        };
        builder.setSpan(span, prefix.length(), prefix.length() + activity.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mAlertText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not react.
        mAlertText.setMovementMethod(LinkMovementMethod.getInstance());
        // The detail line switches to its lottery wording, parsed as HTML.
        mDetailText.setText(Html.fromHtml(DeviceTool.getStringById(R.string.has_photo_alert2_activity)));
    }

    /**
     * Restores both texts to their non-lottery wording, the detail line parsed as HTML.
     */
    private void showDefaultAlert() {
        mAlertText.setText(R.string.has_photo_alert1);
        mDetailText.setText(Html.fromHtml(DeviceTool.getStringById(R.string.has_photo_alert2)));
    }

    /**
     * Creates the fragment with an optional record stored under FEEDBACK_RECORD, the same key
     * onCreate reads back.
     */
    public static NewCorrectHasPhotoFragment newInstance(@Nullable TakePartInActivityResponse.Record record) {
        Bundle args = new Bundle();
        args.putParcelable("FEEDBACK_RECORD", record);
        NewCorrectHasPhotoFragment fragment = new NewCorrectHasPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            Intent intent1 = new Intent(getActivity(), WeatherContributionActivity.class);
            getActivity().startActivity(intent1);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFeedbackRecord = arguments.getParcelable("FEEDBACK_RECORD");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_correct_has_photo, container, false);
        initView(view);
        initData();
        return view;
    }

}
