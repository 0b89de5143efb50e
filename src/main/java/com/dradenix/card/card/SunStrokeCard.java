/*
 * Renders a heat-stroke weather service card from a CardBaseEntity and routes taps to the entity's
 * link. onViewCreated must run first, because it binds the views that setData later fills. setData
 * picks one data item and fills the texts from that item and the current area. It also keeps the
 * entity so that onClick can start the jump and report the click with its classify number.
 */
package com.dradenix.card.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.R;
import com.dradenix.card.data.SunstrokeDrawable;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.card.view.CardLabelView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.CardBaseEntity;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

public class SunStrokeCard extends BaseWeatherServiceCard<CardBaseEntity> implements View.OnClickListener {
    private TextView titleView;
    private TextView mainTextView;
    private TextView subTextView;
    private CardLabelView labelView;
    private RelativeLayout contentLayout;
    private TextView titleTipView;
    private LinearLayout enterLayout;

    private TextView descTextView;
    private ImageView bigIconView;

    /**
     * Last entity accepted by setData. It stays null until data with a non-empty list arrives, and
     * while it is null, taps do nothing.
     */
    private CardBaseEntity cardEntity;

    public SunStrokeCard(IWeatherServiceCardP presenter) {
        super(presenter);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_weather_card_simple;
    }

    @Override
    public void onClick(View v) {
        if (v == contentLayout||v == titleTipView||v == enterLayout) {
            if (cardEntity != null) {
                // The jump needs a link parameter, but the click event is reported even when the
                // parameter is empty.
                if (!TextUtils.isEmpty(cardEntity.link_param)) {
                    EventJumpTool.processJump(cardEntity.link_type, cardEntity.link_sub_type, cardEntity.link_param);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARD_CLICK, cardEntity.classify_no);
            }
        }
    }

    @Override
    public void onViewCreated(View view) {
        if (view == null) {
            return;
        }
        MJLogger.i("SunStrokeCard", "SunStrokeCard onViewCreated ");
        titleView = (TextView) view.findViewById(R.id.weather_card_title);
        mainTextView = (TextView) view.findViewById(R.id.weather_card_text_main);
        subTextView = (TextView) view.findViewById(R.id.weather_card_text_sub);
        descTextView = (TextView) view.findViewById(R.id.weather_card_text_desc);
        labelView = (CardLabelView) view.findViewById(R.id.weather_card_label);
        contentLayout = (RelativeLayout) view.findViewById(R.id.weather_card_content);
        titleTipView = (TextView) view.findViewById(R.id.weather_card_title_tip);
        enterLayout = (LinearLayout) view.findViewById(R.id.weather_card_title_enter);
        bigIconView = (ImageView) view.findViewById(R.id.weather_card_big_icon);
        // Only these two views get this card as their listener.
        contentLayout.setOnClickListener(this);
        enterLayout.setOnClickListener(this);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(CardBaseEntity cardEntity) {
        // With no usable data only the default title is set; the other fields keep their earlier
        // texts and the previously stored entity is kept.
        if (cardEntity == null || cardEntity.datas == null || cardEntity.datas.isEmpty()) {
            titleView.setText(R.string.weather_service_card_stroke_title);
            return;
        }
        this.cardEntity = cardEntity;
        if (!TextUtils.isEmpty(cardEntity.card_title)) {
            titleView.setText(cardEntity.card_title);
        } else {
            titleView.setText(R.string.weather_service_card_stroke_title);
        }
        if (!TextUtils.isEmpty(cardEntity.button_words)) {
            titleTipView.setText(cardEntity.button_words);
            enterLayout.setVisibility(View.VISIBLE);
        } else {
            enterLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cardEntity.label_words)) {
            labelView.setText(cardEntity.label_words);
            labelView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            labelView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(cardEntity.label_color)) {
            // Colours are accepted with or without a leading "#", so "FF8800" becomes "#FF8800".
            // The entity field itself is rewritten, so a second setData with the same entity finds
            // the "#" already there.
            if (!cardEntity.label_color.startsWith("#")) {
                cardEntity.label_color = "#" + cardEntity.label_color;
            }
            try {
                labelView.setBGColor(Color.parseColor(cardEntity.label_color));
            } catch (IllegalArgumentException e) {
                MJLogger.e("SunStrokeCard", e);
            }
        }
        // The first item is the fallback; the loop prefers the first non-null item with type 0 and
        // a non-empty desc. For datas [type 2 "a", type 0 "b"] the second item is shown, and for
        // [type 2 "a", type 3 "c"] the first.
        CardBaseEntity.Data data = cardEntity.datas.get(0);
        for (CardBaseEntity.Data d : cardEntity.datas) {
            if (d != null && !TextUtils.isEmpty(d.desc) && d.type == 0) {
                data = d;
                break;
            }
        }

        // The tab string for the chosen type is inserted into the format resource for the main
        // line.
        mainTextView.setText(String.format(mainTextView.getResources().getString(R.string.weather_service_stroke_type), SunStrokeHelper.getTabString(data.type)));
        subTextView.setText(data.desc);
        // The place line comes from the current area, not from the entity; with no current area it
        // keeps its earlier text.
        AreaInfo city = MJAreaManager.getCurrentArea();
        if (city != null) {
            descTextView.setText(city.cityName);
        }

        // Grade and type together pick both the foreground image and the background resource of
        // the big icon.
        SunstrokeDrawable target = new SunstrokeDrawable(data.grade, data.type);
        bigIconView.setImageResource(target.getForeRes());
        bigIconView.setBackgroundResource(target.getBGRes());
    }
}
