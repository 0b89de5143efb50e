/*
 * Binds one recommended card from the card response into a RecyclerView item that has a background
 * picture, an icon, a title, a subtitle, a description and an action button. setData first picks
 * the background mode. It then fills the views from the AbsMainPageResources chosen by the card's
 * classify, keyed by the level and type of the first card data entry. When the picture URL is
 * empty or Picasso fails to load it, resetLayout hides the picture and shrinks the item, and
 * restoreLayout undoes this when a later card has a picture. onClick uses the card saved by the
 * last setData to start a jump and log the click.
 */
package com.dradenix.card.lastscreen;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LastScreenCommendCard extends BaseLastScreenWeatherCard<NewCardRespCards> implements View.OnClickListener {
    private FrameLayout recommendLayout;
    private ImageView backgroundView;
    private ConstraintLayout contentLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView descView;
    private TextView actionButton;
    /**
     * Card from the most recent non-null setData; onClick reads its link fields, and it stays null
     * until such a card is bound.
     */
    private NewCardRespCards card;
    /**
     * True while the collapsed layout from resetLayout is applied and the two fields below hold
     * the sizes to restore.
     */
    private boolean layoutReset;
    /**
     * Bottom margin of the content layout and height of the item as they were before the collapse;
     * both are captured only while layoutReset is false.
     */
    private int defaultBottomMargin;
    private int defaultHeight;

    LastScreenCommendCard(IWeatherServiceCardP baseP) {
        super(baseP);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_commend_card;
    }

    @Override
    public void onViewCreated(View rootView) {
        // A null root leaves every view field null, and setData and the layout helpers write to
        // these views without null checks.
        if (rootView == null) return;
        recommendLayout = rootView.findViewById(R.id.recommend_layout);
        contentLayout = rootView.findViewById(R.id.recommend_content_layout);
        backgroundView = rootView.findViewById(R.id.iv_commend_background);
        iconView = rootView.findViewById(R.id.icon_commend_card);
        titleView = rootView.findViewById(R.id.tv_commend_card_title);
        subTitleView = rootView.findViewById(R.id.tv_commend_card_sub);
        descView = rootView.findViewById(R.id.tv_commend_card_des);
        actionButton = rootView.findViewById(R.id.tv_open_commend_card);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void setData(NewCardRespCards commend) {
        if (commend == null) {
            return;
        }
        card = commend;
        if (!TextUtils.isEmpty(commend.picUrl)) {
            // Restoring first lets an item that was collapsed for an earlier card without a
            // picture get its full height back; the collapse is applied again only if this load
            // fails.
            restoreLayout();
            Picasso.get().load(commend.picUrl).into(backgroundView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // A failed load falls back to the same collapsed layout as an empty URL.
                    resetLayout();
                }
            });
        } else {
            resetLayout();
        }

        // Empty button words leave whatever text the button already shows.
        if (!TextUtils.isEmpty(commend.buttonWords)) {
            actionButton.setText(commend.buttonWords);
        }

        // A null result skips every view update below, so the title, icon and texts keep their
        // previous content.
        AbsMainPageResources resources = LastScreenHelper.getPageResources(commend.classify);
        List<NewCardData> cardDataList = commend.cardData;
        NewCardData data;
        // Only the first entry drives the styling; an empty or null list, or a null first entry,
        // uses a fresh NewCardData so the resource lookups still receive an object.
        if (cardDataList != null && !cardDataList.isEmpty() && commend.cardData.get(0) != null) {
            data = commend.cardData.get(0);
        } else {
            data = new NewCardData();
        }

        if (resources != null) {
            // A title from the server wins; otherwise the resources supply the title for level 0
            // and type 0.
            if (!TextUtils.isEmpty(commend.cardTitle)) {
                titleView.setText(commend.cardTitle);
            } else {
                titleView.setText(resources.getCardTitle(0, 0));
            }
            actionButton.setBackgroundResource(resources.getRecommendButtonBG(data.level, data.type));
            iconView.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), resources.getIconSrc(data.level, data.type)));
            iconView.setBackgroundResource(resources.getLastCardIconBG(data.level, data.type));
            subTitleView.setText(resources.getCardMainString(data));
            subTitleView.setBackgroundResource(resources.getNormalCardBG(data.level, data.type));
            subTitleView.setTextColor(ContextCompat.getColor(AppDelegate.getAppContext(), resources.getCardDesColor(data.level, data.type)));
            descView.setText(resources.getCardDesString(data));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_open_commend_card) {
            if (card == null) {
                return;
            }
            // All three link fields must be non-empty. A failed parse is logged and keeps what was
            // parsed so far: with linkType "3" and linkSubType "x", type becomes 3 and subType
            // stays 0, so the jump still runs with subtype 0; with linkType "x", type stays 0 and
            // nothing happens.
            if (!TextUtils.isEmpty(card.linkParam) && !TextUtils.isEmpty(card.linkType) && !TextUtils.isEmpty(card.linkSubType)) {
                int type = 0;
                int subType = 0;
                try {
                    type = Integer.parseInt(card.linkType);
                    subType = Integer.parseInt(card.linkSubType);
                } catch (NumberFormatException e) {
                    MJLogger.e("SunStrokeCard", e);
                }

                // Type 0 means no jump is made, and the click event is reported only when a jump
                // was started.
                if (type != 0) {
                    EventJumpTool.processJump(type, subType, card.linkParam);
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CARDPAGE_CARD_CLICK, card.classify);
                }
            }
        }
    }

    /**
     * Hides the picture, removes the content's bottom margin and fixes the item height at 170 dp.
     * The original margin and height are saved only on the first collapse after a restore, so
     * repeated calls do not overwrite them with the collapsed values. The cast requires the item
     * root to be laid out by a RecyclerView.
     */
    private void resetLayout() {

        backgroundView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) (contentLayout.getLayoutParams());
        RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) recommendLayout.getLayoutParams());
        if (!layoutReset) {
            defaultBottomMargin = contentParams.bottomMargin;
            defaultHeight = params.height;
            layoutReset = true;
        }
        contentParams.bottomMargin = 0;
        contentLayout.setLayoutParams(contentParams);

        // 设置推荐页的默认高度，保证没有背景图的情况下，View 够用
        params.height = DeviceTool.dp2px(170);
        recommendLayout.setLayoutParams(params);

    }

    /**
     * Shows the background picture again and puts back the margin and height saved by resetLayout.
     */
    private void restoreLayout() {
        backgroundView.setVisibility(View.VISIBLE);
        // With no collapse there is nothing to restore; the saved defaults are only valid while
        // layoutReset is true.
        if (!layoutReset) return;
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) (contentLayout.getLayoutParams());
        contentParams.bottomMargin = defaultBottomMargin;
        contentLayout.setLayoutParams(contentParams);
        RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) recommendLayout.getLayoutParams());
        params.height = defaultHeight;
        recommendLayout.setLayoutParams(params);
        // Cleared so the next collapse captures the sizes afresh.
        layoutReset = false;
    }

}
