/*
 * Lists the postcards of an order, showing each card's front and back images side by side, and
 * opens a full-screen preview when either image is tapped. bind loads both images and tags each
 * view with its Uri, and the shared click listener reads that tag and passes it to openPreview.
 * The adapter's context must be an Activity, because openPreview casts it to launch the
 * transition.
 */
package com.dradenix.postcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.PostCard;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.dynamic.PreViewImageActivity;
import com.dradenix.postcard.R;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmProductPosterAdapter extends AbsRecyclerAdapter {

    private List<PostCard> cards;
    private Context context;
    /**
     * Target image size in pixels, shared by all holders and filled lazily on first bind from
     * 126dp by 83dp.
     */
    private int cardWidth, cardHeight;

    public OrderConfirmProductPosterAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Wraps the single Uri in a one-element PostCard list and passes position 0, so the preview
     * opens on that one image. It then launches with a transition from the tapped view and records
     * a statistics event.
     */
    private void openPreview(Uri uri, View view) {
        ArrayList<PostCard> previewCards = new ArrayList<>();
        PostCard previewCard = new PostCard();
        previewCard.url = uri.toString();
        previewCards.add(previewCard);
        Intent intent = new Intent(context, PreViewImageActivity.class);
        Bundle data = new Bundle(5);
        data.putParcelableArrayList("extra_data_picture_list", previewCards);
        data.putInt("extra_data_position", 0);
        intent.putExtras(data);
        ActivityTransitionLauncher.with((Activity) context).from(view).equalsRatio().toFullscreen().launch(intent);
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDEREDIT_BIG_CK);
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterCardViewHolder cardViewHolder = (PosterCardViewHolder) holder;
        cardViewHolder.bind(cards.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.rv_item_order_confirm_product_poster, null);
        return new PosterCardViewHolder(view);
    }

    public void refreshData(List<PostCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    private class PosterCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView frontView, backView;
        /**
         * One listener serves both images; the tag set in bind tells it which Uri to preview, and
         * an untagged view is ignored.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    openPreview((Uri) tag, v);
                }
            }
        };

        public PosterCardViewHolder(View itemView) {
            super(itemView);
            frontView = itemView.findViewById(R.id.iv_image_front);
            backView = itemView.findViewById(R.id.iv_image_back);
            frontView.setOnClickListener(clickListener);
            backView.setOnClickListener(clickListener);
        }

        public void bind(PostCard card) {
            // A null card leaves the holder's previous images and tags in place.
            if (card == null) {
                return;
            }

            // Zero means not yet computed, so dp2px runs once per adapter instead of on every
            // bind.
            if (cardWidth == 0) {
                cardWidth = DeviceTool.dp2px(126);
            }
            if (cardHeight == 0) {
                cardHeight = DeviceTool.dp2px(83);
            }
            ImageUtils.loadImage(context, card.postcard_front_uri, frontView,
                    cardWidth, cardHeight, ImageUtils.getDefaultDrawableRes());
            ImageUtils.loadImage(context, card.postcard_back_uri, backView,
                    cardWidth, cardHeight, ImageUtils.getDefaultDrawableRes());
            // The tags follow the bound card, so on a recycled holder the click listener previews
            // the Uri of the card shown now.
            frontView.setTag(card.postcard_front_uri);
            backView.setTag(card.postcard_back_uri);
        }
    }
}
