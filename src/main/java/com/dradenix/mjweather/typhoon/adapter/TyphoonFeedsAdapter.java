/*
 * Binds a list of related news articles to RecyclerView rows, each showing a title, a source and
 * the article's first image. onCreateViewHolder inflates the row and wires one click handler per
 * holder. onBindViewHolder fills the views and stores the article in the card's tag. A tap reads
 * that tag when it happens and hands the article to the listener set through
 * setOnImageClickListener, so the listener may be set before or after rows exist.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.FeedSubjectDetail;
import com.dradenix.mjweather.typhoon.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关新闻列表的adapter
 */
public class TyphoonFeedsAdapter extends RecyclerView.Adapter<TyphoonFeedsAdapter.MyViewHolder> {

    /**
     * May be null, in which case the list shows no rows; the adapter reads the caller's list
     * directly rather than a copy.
     */
    private List<FeedSubjectDetail.Article> articles;
    private LayoutInflater inflater;

    private FeedItemClickListener itemClickListener;

    public TyphoonFeedsAdapter(List<FeedSubjectDetail.Article> articles, Context context) {
        this.articles = articles;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    public void setOnImageClickListener(FeedItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FeedSubjectDetail.Article article = articles.get(position);
        if (article != null) {
            String feed_title = article.feed_title;
            String source = article.source;
            ArrayList<FeedSubjectDetail.Image> image_info = article.image_info;
            // The tag is how the click handler finds which article this recycled row currently
            // shows.
            holder.cardView.setTag(article);

            // Empty title or source clears the text, so a recycled row never shows a previous
            // article's text.
            if (!TextUtils.isEmpty(feed_title)) {
                holder.titleView.setText(feed_title);
            } else {
                holder.titleView.setText("");
            }
            if (!TextUtils.isEmpty(source)) {
                holder.sourceView.setText(source);
            } else {
                holder.sourceView.setText("");
            }

            // Only the first image is used. A missing list, an empty list, a null first entry or
            // an empty URL all fall back to the default drawable, which also replaces any picture
            // left from an earlier binding.
            if (image_info != null && image_info.size() > 0) {
                FeedSubjectDetail.Image imageInfo = image_info.get(0);
                if (imageInfo != null &&  !TextUtils.isEmpty(imageInfo.full_image_url)) {
                    Picasso.get().load(imageInfo.full_image_url).into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.typhoon_default_image);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.typhoon_default_image);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.item_typhoon_feed, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView sourceView;
        private ImageView imageView;
        private RelativeLayout cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.feed_stream_title);
            sourceView = (TextView) itemView.findViewById(R.id.feed_stream_source);
            imageView = (ImageView) itemView.findViewById(R.id.feed_stream_pic1);
            cardView = (RelativeLayout) itemView.findViewById(R.id.feed_stream_card);
            // Wired once per holder rather than on each bind, since the handler looks up the
            // article from the tag when clicked.
            setupClickListener();
        }

        private void setupClickListener() {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or non-Article tag, or no listener, makes the tap do nothing.
                    Object tag = cardView.getTag();
                    if (tag != null) {
                        if (tag instanceof FeedSubjectDetail.Article) {
                            FeedSubjectDetail.Article article = (FeedSubjectDetail.Article) tag;
                            if (itemClickListener != null) {
                                itemClickListener.onClick(article);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the article behind a tapped row.
     */
    public interface FeedItemClickListener {

        void onClick(FeedSubjectDetail.Article article);
    }

}
