/*
 * Shows the running index in the simple card layout and switches to an error panel when there is
 * nothing to show. onViewCreated binds the views and registers the card on the default EventBus;
 * onDestroy unregisters it. onViewCreated also creates the WeatherCardPreference whose
 * getKeepRunning flag suppresses the label. setData shows the level, icon, texts and label for a
 * positive tod_level. Otherwise it shows the error panel, with a message chosen by showError.
 * RunSettingEvent posts, delivered on the main thread, hide or restore the label, and the retry
 * button asks the presenter for fresh data.
 */
package com.dradenix.card.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.card.R;
import com.dradenix.card.data.RunningDrawable;
import com.dradenix.card.data.WeatherCardPreference;
import com.dradenix.card.event.RunSettingEvent;
import com.dradenix.card.presenter.ErrorType;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.card.view.CardLabelView;
import com.dradenix.http.card.CardBaseEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RunningCard extends BaseWeatherServiceCard<CardBaseEntity> implements View.OnClickListener {
    private TextView title;
    private TextView mainText;
    private TextView subText;
    private TextView descText;
    private ImageView icon;
    private CardLabelView label;

    private RelativeLayout errorContent;
    private TextView errorText;
    private Button retryButton;
    private RelativeLayout content;
    private TextView buttonTip;
    private LinearLayout titleEnter;

    /**
     * Last entity with a positive level; onClick and updateLabel read it, and setData leaves it
     * unchanged when it switches to the error panel.
     */
    private CardBaseEntity entity;
    private WeatherCardPreference preference;

    public RunningCard(IWeatherServiceCardP presenter) {
        super(presenter);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_weather_card_simple;
    }


    @Override
    public void onClick(View view) {
        if (view == content || view == buttonTip || view == titleEnter) {
            if (entity != null) {
                if (!TextUtils.isEmpty(entity.link_param)) {
                    EventJumpTool.processJump(entity.link_type, entity.link_sub_type, entity.link_param);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARD_CLICK, entity.classify_no);
            }
        } else if (view == retryButton) {
            if (mPresenter != null) {
                // Retries with the presenter's current area info.
                mPresenter.requestData(mPresenter.getAreaInfo(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view) {
        if (view == null) {
            return;
        }
        // EventBus rejects registering the same subscriber twice, so this must run once per card,
        // as getCardView's cached view arranges; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        MJLogger.i("RunningCard", "RunningCard onViewCreated ");

        title = (TextView) view.findViewById(R.id.weather_card_title);
        subText = (TextView) view.findViewById(R.id.weather_card_text_sub);

        descText = (TextView) view.findViewById(R.id.weather_card_text_desc);
        mainText = (TextView) view.findViewById(R.id.weather_card_text_main);
        label = (CardLabelView) view.findViewById(R.id.weather_card_label);

        //errorView
        errorContent = (RelativeLayout) view.findViewById(R.id.weather_card_error_content);
        errorText = (TextView) view.findViewById(R.id.weather_card_error_txt);
        retryButton = (Button) view.findViewById(R.id.weather_card_retry_btn);

        content = (RelativeLayout) view.findViewById(R.id.weather_card_content);
        buttonTip = (TextView) view.findViewById(R.id.weather_card_title_tip);
        titleEnter = (LinearLayout) view.findViewById(R.id.weather_card_title_enter);
        icon = (ImageView) view.findViewById(R.id.weather_card_big_icon);

        // setData and applyLabelStyle read this preference, so setData must be called after
        // onViewCreated.
        preference = new WeatherCardPreference();

        content.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        titleEnter.setOnClickListener(this);

        content.setVisibility(View.VISIBLE);
        errorContent.setVisibility(View.GONE);

        // While the keep-running flag is set, the label starts hidden.
        if (preference.getKeepRunning()) {
            label.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(CardBaseEntity o) {
        // A null entity only resets the title while the flag is off; with the flag on, a null
        // entity falls through to the error panel.
        if (o == null && !preference.getKeepRunning()) {
            title.setText(R.string.weather_service_card_running_title);
            return;
        }
        // Only a positive level counts as data to show; a level of zero or below goes to the error
        // panel as a data error.
        if (o != null && o.tod_level > 0) {
            content.setVisibility(View.VISIBLE);
            errorContent.setVisibility(View.INVISIBLE);
            buttonTip.setVisibility(View.VISIBLE);

            titleEnter.setVisibility(View.VISIBLE);

            entity = o;
            MJLogger.i("RunningCard", "RunningCard setData ");

            if (!TextUtils.isEmpty(o.card_title)) {
                title.setText(o.card_title);
            } else {
                title.setText(R.string.weather_service_card_running_title);
            }
            // The level is formatted into the weather_service_running_level string, and
            // RunningDrawable supplies the icon foreground and background for that level.
            mainText.setText(String.format(mainText.getResources().getString(R.string.weather_service_running_level), o.tod_level));

            icon.setImageResource(RunningDrawable.getRunningFore(o.tod_level));
            icon.setBackgroundResource(RunningDrawable.getRunningBG(o.tod_level));

            // Empty sub and description texts keep whatever the views held before.
            if (!TextUtils.isEmpty(o.tod_sub_desc)) {
                subText.setText(o.tod_sub_desc);
            }
            if (!TextUtils.isEmpty(o.tod_desc)) {
                descText.setText(o.tod_desc);
            }

            if (!TextUtils.isEmpty(o.button_words)) {
                buttonTip.setText(o.button_words);
                titleEnter.setVisibility(View.VISIBLE);
            } else {
                titleEnter.setVisibility(View.GONE);
            }

            applyLabelStyle(o);
        } else {
            // The error branch hides the label and title entry along with the content.
            label.setVisibility(View.INVISIBLE);

            content.setVisibility(View.INVISIBLE);
            titleEnter.setVisibility(View.INVISIBLE);
            errorContent.setVisibility(View.VISIBLE);

            // dataError is true only for a non-null entity with a level of zero or below; a null
            // entity lets showError fall back to the presenter's error type.
            showError(o != null && o.tod_level <= 0);

            if (o != null && !TextUtils.isEmpty(o.card_title)) {
                title.setText(o.card_title);
            } else {
                title.setText(R.string.weather_service_card_running_title);
            }
        }
    }

    private void showError(boolean dataError) {
        ErrorType errorType;
        // A data error shows empty_data. If there is no presenter, no error type or SUCCESS, the
        // message defaults to server_exception, so a null entity after a successful request reads
        // as a server problem. A NET error type shows no_network.
        if (dataError) {
            errorType = ErrorType.DATA;
        } else if (mPresenter == null || mPresenter.getErrorType() == null || mPresenter.getErrorType() == ErrorType.SUCCESS) {
            errorType = ErrorType.SERVER;
        } else {
            errorType = mPresenter.getErrorType();
        }


        switch (errorType) {
            case DATA:
                errorText.setText(R.string.empty_data);
                break;
            case NET:
                errorText.setText(R.string.no_network);
                break;
            case SERVER:
                errorText.setText(R.string.server_exception);
                break;
            // Error types other than DATA, NET and SERVER show empty_data.
            default:
                errorText.setText(R.string.empty_data);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLabel(RunSettingEvent event) {
        // 通知label消失
        if (event != null && label != null) {
            MJLogger.d("updateLabel", "flag: " + event.mKeep);
            // When mKeep is true the label is hidden at once. When it is false the label is
            // restored from the last entity, but only if that entity has label words, and
            // applyLabelStyle still checks the stored preference.
            if (event.mKeep) {
                label.setVisibility(View.INVISIBLE);
            } else {
                if ((entity != null) && !TextUtils.isEmpty(entity.label_words)) {
                    applyLabelStyle(entity);
                }
            }
        }
    }

    private void applyLabelStyle(CardBaseEntity model) {
        if (model == null) {
            return;
        }
        // With the keep-running flag set, the label stays invisible whatever the entity's words
        // are.
        if (!preference.getKeepRunning()) {
            if (!TextUtils.isEmpty(model.label_words)) {
                label.setText(model.label_words);
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(model.label_color)) {
                // Because the # is added to the entity itself, repeated calls such as those from
                // updateLabel leave the string as it is. Color.parseColor errors are logged and
                // keep the previous colour.
                if (!model.label_color.startsWith("#")) {
                    model.label_color = "#" + model.label_color;
                }
                try {
                    label.setBGColor(Color.parseColor(model.label_color));
                } catch (IllegalArgumentException e) {
                    MJLogger.e("RunningCard", e);
                }
            }
            if (!TextUtils.isEmpty(model.words_color)) {
                if (!model.words_color.startsWith("#")) {
                    model.words_color = "#" + model.words_color;
                }
                try {
                    label.setTextColor(Color.parseColor(model.words_color));
                } catch (IllegalArgumentException e) {
                    MJLogger.e("RunningCard", e);
                }
            }
        } else {
            label.setVisibility(View.INVISIBLE);
        }
    }
}
