/*
 * Adapts a list of feed items into a RecyclerView of at most 20 rows and opens the right screen
 * when a row is tapped. getItemViewType picks one of two row layouts from the number of images in
 * each item, and onCreateViewHolder and onBindViewHolder build and fill the matching holder.
 * bindFeedInfo fills the text views that both layouts share. A tap goes through openFeed, which
 * picks a browser, an external app, a credit page or a details activity from the item's feedExpand
 * and type fields. openFeed then marks the item clicked so that its next bind greys the title.
 */
package com.dradenix.mjweather.weather.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.VideoDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import moji.com.mjweather.R;

public class LowEndFeedHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; NOP03 is the single-image row and NOP12 the three-image row.
     */
    private static final int NOP03 = 1;
    private static final int NOP12 = 2;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from setData and read by every bind and click, so later changes to this
     * list show up when rows are rebound.
     */
    private ArrayList<ZakerBaseFeed> feeds;

    public LowEndFeedHomeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the RecyclerView, so the caller has to trigger a refresh after swapping the
     * list in.
     */
    public void setData(ArrayList<ZakerBaseFeed> feeds) {
        this.feeds = feeds;
    }

    @Override
    public int getItemCount() {
        // Returns zero rows before setData is called or after it is given null.
        if (feeds == null) {
            return 0;
        }
        // Caps the list at 20 rows; with 35 feeds only indices 0 to 19 are ever bound.
        if (feeds.size() >= 20) {
            return 20;
        } else {
            return feeds.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items with fewer than three images (0, 1 or 2) use the single-image row; three or more
        // use the three-image row.
        if (feeds.get(position).image_list.size() < 3) {
            return NOP03;
        } else {
            return NOP12;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Dispatches on the holder's own type, which matches the cast below because
        // onCreateViewHolder builds the holder class from the same type id.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case NOP03:
                Normal12ViewHolder vh03 = (Normal12ViewHolder) holder;
                final ZakerBaseFeed baseFeed = feeds.get(pos);
                bindFeedInfo(vh03, baseFeed);
                ViewGroup.LayoutParams params12 = vh03.image.getLayoutParams();
                if (params12 != null) {
                    // Sizes the thumbnail to a third of the screen width less 26dp. For example,
                    // on a 1080px screen where dp2px(26) returns 78, the width is (1080 - 78) / 3
                    // = 334px.
                    params12.width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                    // Keeps a 111:71 aspect ratio; for a 334px width the height is 334 * 71 / 111
                    // = 213.6, truncated to 213px.
                    params12.height = (int) ((params12.width * 71.0f) / 111.0f);
                    vh03.image.setLayoutParams(params12);
                }
                // An item with no images still uses this layout, so the image view is hidden to
                // keep a recycled view from showing an earlier row's picture.
                if (baseFeed.image_list.size() > 0) {
                    vh03.image.setVisibility(View.VISIBLE);
                    loadImage(vh03.image, baseFeed.image_list.get(0).full_image_url);
                } else {
                    vh03.image.setVisibility(View.GONE);
                }
                // A new listener is set on each bind so that a recycled row opens its current
                // item, not the one it showed before.
                vh03.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFeed(baseFeed);
                    }
                });
                break;
            case NOP12:
                Normal03ViewHolder vh12 = (Normal03ViewHolder) holder;
                final ZakerBaseFeed baseFeed03 = feeds.get(pos);
                bindFeedInfo(vh12, baseFeed03);
                // Uses the same one-third-width, 111:71 size as the single-image row, so the three
                // thumbnails fill one line.
                int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(26)) / 3;
                int height = (int) ((width * 71.0f) / 111.0f);

                ViewGroup.LayoutParams params0 = vh12.firstImage.getLayoutParams();
                params0.width= width;
                params0.height= height;
                vh12.firstImage.setLayoutParams(params0);

                ViewGroup.LayoutParams params1 =  vh12.secondImage.getLayoutParams();
                params1.width= width;
                params1.height= height;
                vh12.secondImage.setLayoutParams(params1);

                ViewGroup.LayoutParams params2 =  vh12.thirdImage.getLayoutParams();
                params2.width= width;
                params2.height= height;
                vh12.thirdImage.setLayoutParams(params2);
                // Loads only the first three images; any further entries in image_list are
                // ignored.
                if (baseFeed03.image_list.size() > 2) {
                    vh12.firstImage.setVisibility(View.VISIBLE);
                    vh12.secondImage.setVisibility(View.VISIBLE);
                    vh12.thirdImage.setVisibility(View.VISIBLE);
                    loadImage(vh12.firstImage, baseFeed03.image_list.get(0).full_image_url);
                    loadImage(vh12.secondImage, baseFeed03.image_list.get(1).full_image_url);
                    loadImage(vh12.thirdImage, baseFeed03.image_list.get(2).full_image_url);
                } else {
                    vh12.firstImage.setVisibility(View.GONE);
                    vh12.secondImage.setVisibility(View.GONE);
                    vh12.thirdImage.setVisibility(View.GONE);
                }
                vh12.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFeed(baseFeed03);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than the two constants, though getItemViewType never
        // returns another value.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == NOP03) {
            view = inflater.inflate(R.layout.item_zakerfragment_zaker_1_2, parent, false);
            holder = new Normal12ViewHolder(view);
        } else if (viewType == NOP12) {
            view = inflater.inflate(R.layout.item_zakerfragment_zaker_0_3, parent, false);
            holder = new Normal03ViewHolder(view);
        }
        return holder;
    }

    /**
     * Chooses how to open an item from feedExpand.wapType: 0, any unknown value, or no feedExpand
     * at all opens the in-app details screen chosen by type; 1 opens the in-app browser; 2 hands
     * the URL to another app; 3 passes it to GoToCreditPage.
     */
    private void openFeed(ZakerBaseFeed baseFeed) {
        if (baseFeed.feedExpand == null) {
            openFeedByType(baseFeed);
        } else {
            switch (baseFeed.feedExpand.wapType) {
                case 0:
                    openFeedByType(baseFeed);
                    break;
                case 1:
                    openWapBrowser(baseFeed);
                    break;
                case 2:
                    openExternalUrl(baseFeed.feedExpand.thirdUrl);
                    break;
                case 3:
                    new GoToCreditPage().duiBaRequest(baseFeed.feedExpand.thirdUrl, context);
                    break;
                default:
                    openFeedByType(baseFeed);
                    break;
            }
        }
        // Set after the screen has been started; the grey title appears only when bindFeedInfo
        // runs for this row again.
        baseFeed.clicked = true;
    }


    /**
     * Does nothing for a null or empty URL.
     */
    private void openExternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The adapter's context may not be an Activity, and starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this URL.
        }
    }


    private void openWapBrowser(ZakerBaseFeed feed) {
        // Returns quietly when there is no URL to open.
        if (feed == null || feed.feedExpand == null || feed.feedExpand.thirdUrl == null)
            return;
        String type = DeviceTool.getNetworkType().toLowerCase();
        // Rewrites every existing net parameter to the current network type in lower case; if
        // getNetworkType returns "WIFI", "a?net=4g&id=1" becomes "a?net=wifi&id=1".
        String url = feed.feedExpand.thirdUrl.replaceAll("(net=[^&]*)", "net=" + type);
        // When the URL has no net parameter it is appended, with "?" or "&" depending on whether a
        // query already exists: "a" becomes "a?net=wifi" and "a?id=1" becomes "a?id=1&net=wifi".
        if (!url.contains("net=")) {
            url = url + (url.contains("?") ? "&" : "?") + "net=" + type;
        }

        Intent browserIntent = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putString("target_url", url);
        bundle.putString("title", "示例资讯");
        browserIntent.putExtras(bundle);
        // The browser intent is handed to SecurityDialogActivity.open rather than started here
        // directly.
        SecurityDialogActivity.open(context, browserIntent);
    }

    private void openFeedByType(ZakerBaseFeed baseFeed) {
        // Show types 7 and 9 open the video screen. Other items open the article screen when
        // from_type is 4 or more, and the Zaker details screen otherwise.
        if (baseFeed.show_type == 7 || baseFeed.show_type == 9) {
            openVideoDetails(baseFeed);
        } else {//图文
            if (baseFeed.from_type >= 4) {
                openArticleDetails(baseFeed);
            } else {
                openZakerDetails(baseFeed);
            }
        }
    }

    private void openVideoDetails(ZakerBaseFeed baseFeed) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.clear();
        // The feed id is widened to long, and the video size is passed even to the non-video
        // screens below.
        bundle.putLong("feeddetail_feed_id", new Long(baseFeed.feed_id));
        bundle.putString("feeddetail_title", "示例资讯");
        bundle.putString("feeddetail_rec_json", baseFeed.rec_json);
        bundle.putString("feeddetail_feed_url", baseFeed.full_feed_url);
        bundle.putInt("feeddetail_height", baseFeed.video_h);
        bundle.putInt("feeddetail_width", baseFeed.video_w);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void openArticleDetails(ZakerBaseFeed baseFeed) {
        Intent intent = new Intent(context, ArticleDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.clear();
        bundle.putLong("feeddetail_feed_id", new Long(baseFeed.feed_id));
        bundle.putInt("feeddetail_category_id", 0);
        bundle.putString("feeddetail_title", "示例资讯");
        bundle.putString("feeddetail_rec_json", baseFeed.rec_json);
        bundle.putString("feeddetail_feed_url", baseFeed.full_feed_url);
        bundle.putInt("feeddetail_height", baseFeed.video_h);
        bundle.putInt("feeddetail_width", baseFeed.video_w);
        // Only the article screen also gets the whole feed object, which the putSerializable call
        // requires to be Serializable.
        bundle.putSerializable("feeddetail_feed_item", baseFeed);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void openZakerDetails(ZakerBaseFeed baseFeed) {
        Intent intent = new Intent(context, ZakerDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.clear();
        bundle.putLong("feeddetail_feed_id", new Long(baseFeed.feed_id));
        bundle.putInt("feeddetail_category_id", 0);
        bundle.putString("feeddetail_title", "示例资讯");
        bundle.putString("feeddetail_rec_json", baseFeed.rec_json);
        bundle.putString("feeddetail_feed_url", baseFeed.full_feed_url);
        bundle.putInt("feeddetail_height", baseFeed.video_h);
        bundle.putInt("feeddetail_width", baseFeed.video_w);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * With an empty or null URL, the default drawable is set directly and Picasso is skipped.
     * Otherwise the same drawable serves as the placeholder while loading and as the fallback on
     * failure.
     */
    private void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.zaker_default_image);
            return;
        }
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.zaker_default_image)
                .error(R.drawable.zaker_default_image)
                .into(imageView);
    }

    /**
     * Fills the views both row layouts share. Each view is explicitly shown or hidden on every
     * bind, because holders are recycled between items.
     */
    private void bindFeedInfo(NormalViewHolder normalViewHolder, ZakerBaseFeed baseFeed) {
        normalViewHolder.title.setText(baseFeed.feed_title);
        // Uses a grey title (0xff999999) for items already opened through openFeed and a dark one
        // (0xff323232) otherwise.
        normalViewHolder.title.setTextColor(baseFeed.clicked ? 0xff999999 : 0xff323232);
        if (TextUtils.isEmpty(baseFeed.source)) {
            normalViewHolder.source.setVisibility(View.GONE);
        } else {
            normalViewHolder.source.setVisibility(View.VISIBLE);
            normalViewHolder.source.setText(baseFeed.source);
        }
        // A comment count of zero hides the view; any other count is formatted by
        // GlobalUtils.calculateNumberResult and followed by the feed_comment_num string.
        if (baseFeed.comment_number == 0) {
            normalViewHolder.commentNum.setVisibility(View.GONE);
        } else {
            normalViewHolder.commentNum.setVisibility(View.VISIBLE);
            String numstr = GlobalUtils.calculateNumberResult(baseFeed.comment_number) + DeviceTool.getStringById(R.string.feed_comment_num);
            normalViewHolder.commentNum.setText(numstr);
        }
        // The time view shows tag_new in red and is hidden when tag_new is empty.
        if (TextUtils.isEmpty(baseFeed.tag_new)) {
            normalViewHolder.time.setVisibility(View.GONE);
        } else {
            normalViewHolder.time.setVisibility(View.VISIBLE);
            normalViewHolder.time.setTextColor(DeviceTool.getColorById(R.color.tag_text_red));
            normalViewHolder.time.setText(baseFeed.tag_new);
        }
        // This adapter always hides the last-position marker.
        normalViewHolder.lastPositionLayout.setVisibility(View.GONE);
    }


    /**
     * Looks up the views that both row layouts must contain, by id, once per holder.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView source;
        protected TextView time;
        protected TextView commentNum;
        protected View lastPositionLayout;

        public NormalViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.zaker_list_title);
            source = (TextView) itemView.findViewById(R.id.zaker_list_source);
            time = (TextView) itemView.findViewById(R.id.zaker_list_time);
            commentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            lastPositionLayout = itemView.findViewById(R.id.zaker_last_position_layout);
        }
    }

    /**
     * Holder for the NOP03 type, built from the item_zakerfragment_zaker_1_2 layout, with a single
     * image view.
     */
    class Normal12ViewHolder extends NormalViewHolder {
        private ImageView image;

        public Normal12ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
        }
    }

    /**
     * Holder for the NOP12 type, built from the item_zakerfragment_zaker_0_3 layout, with three
     * image views.
     */
    class Normal03ViewHolder extends NormalViewHolder {
        private ImageView firstImage;
        private ImageView secondImage;
        private ImageView thirdImage;

        public Normal03ViewHolder(View itemView) {
            super(itemView);
            firstImage = (ImageView) itemView.findViewById(R.id.zaker_list_pic1);
            secondImage = (ImageView) itemView.findViewById(R.id.zaker_list_pic2);
            thirdImage = (ImageView) itemView.findViewById(R.id.zaker_list_pic3);
        }
    }
}
