/*
 * Shows one in-season card of the last screen. Its look comes from the page resources that
 * LastScreenHelper returns for the card's classify value. The first data item chooses the icon,
 * backgrounds, colour and texts. The entity kept by setData is what onClick later turns into a
 * jump with a numeric link type and sub type, followed by a click event.
 */
package com.dradenix.card.lastscreen;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.card.R;
import com.dradenix.card.mainpage.view.AbsMainPageResources;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.card.util.LastScreenHelper;
import com.dradenix.http.card.NewCardData;
import com.dradenix.http.card.NewCardRespCards;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class InSeasonCard extends BaseLastScreenWeatherCard<NewCardRespCards> implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView mainTextView;
    private TextView descTextView;

    private NewCardRespCards cardEntity;

    /**
     * Package-private; the adapter in this package creates it with a null presenter.
     */
    InSeasonCard(IWeatherServiceCardP presenter) {
        super(presenter);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_in_season_card_item;
    }

    @Override
    public void onClick(View v) {
        if (v == contentLayout) {
            // All three link fields must be non-empty before any jump is tried.
            if (cardEntity != null && !TextUtils.isEmpty(cardEntity.linkParam)
                    && !TextUtils.isEmpty(cardEntity.linkType) && !TextUtils.isEmpty(cardEntity.linkSubType)) {
                int linkType = 0;
                int subType = 0;
                // A failed parse leaves zeros. A type of "abc" keeps linkType at 0, and the tap is
                // dropped below. A valid type with a bad sub type, such as "3" and "x", still
                // jumps with sub type 0.
                try {
                    linkType = Integer.parseInt(cardEntity.linkType);
                    subType = Integer.parseInt(cardEntity.linkSubType);
                } catch (NumberFormatException e) {
                    MJLogger.e("InSeasonCard", e);
                }
                if (linkType == 0) {
                    return;
                }
                EventJumpTool.processJump(linkType, subType, cardEntity.linkParam);
                // The click is reported only after a jump has been started.
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_CARD_CLICK, cardEntity.classify);
            }
        }
    }

    @Override
    public void onViewCreated(View view) {
        if (view == null) {
            return;
        }
        MJLogger.i("InSeasonCard", "InSeasonCard onViewCreated ");
        contentLayout = (RelativeLayout) view.findViewById(R.id.weather_card_content);
        titleView = (TextView) view.findViewById(R.id.tv_card_title);
        contentLayout.setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.weather_card_left_icon);
        mainTextView = (TextView) view.findViewById(R.id.weather_card_text_main);
        descTextView = (TextView) view.findViewById(R.id.weather_card_text_desc);
    }

    @Override
    public void setData(NewCardRespCards cardEntity) {
        if (cardEntity == null) {
            return;
        }
        // The entity is stored before the resource lookup, so taps still work even when no
        // resources are found and the views stay unfilled.
        this.cardEntity = cardEntity;

        AbsMainPageResources abstractResources = LastScreenHelper.getPageResources(cardEntity.classify);

        // Without resources for this classify value nothing is drawn.
        if (abstractResources == null) {
            return;
        }

        if (!TextUtils.isEmpty(cardEntity.cardTitle)) {
            titleView.setText(cardEntity.cardTitle);
        } else {
            // getCardTitle(0, 0) supplies the title when the server sends none.
            titleView.setText(abstractResources.getCardTitle(0, 0));
        }

        NewCardData newCardData;
        if (cardEntity.cardData == null || cardEntity.cardData.isEmpty() || cardEntity.cardData.get(0) == null) {
            // 当返回的data为空时，这里做个兼容，使用空data，这样下面资源就会取到默认值
            newCardData = new NewCardData();
        } else {
            newCardData = cardEntity.cardData.get(0);
        }
        // icon
        iconView.setImageResource(abstractResources.getIconSrc(newCardData.level, newCardData.type));
        iconView.setBackgroundResource(abstractResources.getLastCardIconBG(newCardData.level, newCardData.type));

        // mainText
        mainTextView.setText(abstractResources.getCardMainString(newCardData));
        mainTextView.setBackgroundResource(abstractResources.getNormalCardBG(newCardData.level, newCardData.type));
        // The resource method returns a colour resource id, which is resolved against the
        // application context.
        mainTextView.setTextColor(ContextCompat.getColor(AppDelegate.getAppContext(), abstractResources.getCardDesColor(newCardData.level, newCardData.type)));

        // desc
        descTextView.setText(abstractResources.getCardDesString(newCardData));

    }
}
