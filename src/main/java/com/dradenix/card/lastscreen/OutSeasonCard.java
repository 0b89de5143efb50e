/*
 * Binds a card from the card response into a half-transparent RecyclerView item with an icon, a
 * title and a short text, and opens the card's link when the item is tapped. setData keeps the
 * card and fills the views from the AbsMainPageResources chosen by classify, always asking for
 * level 0 and type 0. onClick reads the kept card's link fields.
 */
package com.dradenix.card.lastscreen;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.card.R;
import com.dradenix.card.mainpage.view.AbsMainPageResources;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.card.util.LastScreenHelper;
import com.dradenix.http.card.NewCardRespCards;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

public class OutSeasonCard extends BaseLastScreenWeatherCard<NewCardRespCards> implements View.OnClickListener {
    private RelativeLayout contentLayout;
    private ImageView leftIconView;
    private TextView titleView;
    private TextView descView;
    /**
     * Card from the most recent non-null setData; onClick reads its link fields, and it stays null
     * until such a card is bound.
     */
    private NewCardRespCards card;

    OutSeasonCard(IWeatherServiceCardP baseP) {
        super(baseP);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_out_season_card_item;
    }

    @Override
    public void onViewCreated(View rootView) {
        if (rootView == null) return;
        contentLayout = rootView.findViewById(R.id.weather_os_card_content);
        // The whole content area is drawn at half opacity and is itself the click target.
        contentLayout.setAlpha(0.5f);
        contentLayout.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.tv_os_card_title);
        leftIconView = rootView.findViewById(R.id.weather_os_card_left_icon);
        descView = rootView.findViewById(R.id.weather_os_card_text_desc);
    }

    @Override
    public void setData(NewCardRespCards os) {
        if (os == null) {
            return;
        }
        this.card = os;
        AbsMainPageResources resources = LastScreenHelper.getPageResources(os.classify);
        if (resources != null) {
            // Here the title comes from cardDesc, not cardTitle; an empty value uses the
            // resources' title for level 0 and type 0.
            if (!TextUtils.isEmpty(os.cardDesc)) {
                titleView.setText(os.cardDesc);
            } else {
                titleView.setText(resources.getCardTitle(0, 0));
            }
            // The icon and its background always use level 0 and type 0, whatever the card's data
            // holds.
            leftIconView.setImageResource(resources.getIconSrc(0, 0));
            leftIconView.setBackgroundResource(resources.getLastCardIconBG(0, 0));
            // Empty button words leave the text view's previous content.
            if (!TextUtils.isEmpty(os.buttonWords)) {
                descView.setText(os.buttonWords);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == contentLayout) {
            if (card == null) {
                return;
            }
            // All three link fields must be non-empty. A bad linkSubType with a valid linkType
            // still jumps, with subtype 0, while a bad or zero linkType leaves type at 0 and does
            // nothing.
            if (!TextUtils.isEmpty(card.linkParam) && !TextUtils.isEmpty(card.linkType) && !TextUtils.isEmpty(card.linkSubType)) {
                int type = 0;
                int subType = 0;
                try {
                    type = Integer.parseInt(card.linkType);
                    subType = Integer.parseInt(card.linkSubType);
                } catch (NumberFormatException e) {
                    MJLogger.e("InSeasonCard", e);
                }

                if (type != 0) {
                    EventJumpTool.processJump(type, subType, card.linkParam);
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_CARD_CLICK, card.classify);
                }

            }
        }
    }

}
