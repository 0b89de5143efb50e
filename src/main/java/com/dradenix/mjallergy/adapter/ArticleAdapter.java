/*
 * Binds a list of allergy articles to list rows and reuses inflated rows through a holder stored
 * as the row's tag. Each row shows a title, a source, a comment-count string, an optional label
 * and a picture loaded with Picasso. Tapping a row reports a click event with its position and
 * opens the feed/zakerDetail route with the article id. Only the last row hides its divider.
 */
package com.dradenix.mjallergy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class ArticleAdapter extends BaseAdapter {

    /**
     * Kept by reference: getCount and getView read this list directly, so edits made by the caller
     * appear only once the list view redraws its rows.
     */
    private ArrayList<AllergyArticleBean.Article> articles;
    private Context context;

    public ArticleAdapter(Context context, ArrayList<AllergyArticleBean.Article> articles) {
        this.articles = articles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the article when the
        // list changes.
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated. A recycled row brings its
        // holder back through the tag, so every property bound below must be set on each call, or
        // old content would stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_allergy_main_knowledge, parent, false);
            viewHolder = new ArticleViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.feed_stream_title);
            viewHolder.sourceView = (TextView) convertView.findViewById(R.id.feed_stream_source);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.feed_stream_comment);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.feed_stream_label);
            viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.feed_stream_pic1);
            viewHolder.dividerView = convertView.findViewById(R.id.view_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ArticleViewHolder) convertView.getTag();
        }

        final AllergyArticleBean.Article article = articles.get(position);
        viewHolder.titleView.setText(article.title);
        viewHolder.sourceView.setText(article.source);
        // Example: comment_num 12 gives "12" directly followed by the comment-count string
        // resource, with no space between them.
        String comment = String.format(
                "%d%s", article.comment_num, AppDelegate.getAppContext().getString(R.string.commend_count));
        viewHolder.commentView.setText(comment);
        // The label is only shown when non-empty; otherwise it is hidden so a recycled row does
        // not keep a previous label.
        if (!TextUtils.isEmpty(article.label)) {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setText(article.label);
        } else {
            viewHolder.labelView.setVisibility(View.GONE);
        }
        // Picasso loads the picture asynchronously into this row's ImageView, keyed by the
        // article's url field.
        Picasso.get().load(article.url).into(viewHolder.pictureView);
        // A new listener is attached on each bind, so the captured position and article always
        // match the data currently shown in the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is sent as a string, e.g. "3" for the fourth row.
                EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_ARTICLE_CLICK,
                                                      "" + position);
                Bundle bundle = new Bundle();
                bundle.putLong("feeddetail_feed_id", article.id);
                bundle.putString("feeddetail_title", AppDelegate.getAppContext()
                        .getString(R.string.allergy_feed));
                // Every article opened from this list carries from-type 2 and the same localized
                // title resource.
                bundle.putInt("feeddetail_from_type", 2);
                MJRouter.getInstance().build("feed/zakerDetail").withBundle(bundle).start();
            }
        });
        // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
        // others. The else branch restores the divider on recycled rows that are no longer last.
        if (position == articles.size() - 1) {
            viewHolder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that getView does not call findViewById again when a
     * row is reused.
     */
    private class ArticleViewHolder {
        private TextView titleView;
        private TextView sourceView;
        private TextView commentView;
        private TextView labelView;
        private ImageView pictureView;
        private View dividerView;
    }

}
