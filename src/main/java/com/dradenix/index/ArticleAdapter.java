/*
 * Binds article entries from the index response to two kinds of list row. Entries with at least
 * three picture URLs use a row with three image slots, and all others use a single-image row. Both
 * holders share NormalHolder's title, source, comment, tag and divider setup. They size their
 * images from itemWidth and itemHeight, which the constructor and onConfigurationChanged compute
 * from the screen width. The sizes are read on every bind, so a recomputation reaches each row
 * when it is bound again.
 */
package com.dradenix.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.index.IndexResp;
import com.dradenix.index.common.BaseHolder;
import com.dradenix.index.common.BasedAdapter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;

import java.util.List;

public class ArticleAdapter extends BasedAdapter<IndexResp.IndexRegionListBean.IndexContentListBean> {
    private int itemWidth;
    private int itemHeight;
    private final int dividerColor;

    /**
     * Starts as the application context. onConfigurationChanged replaces it with the context it is
     * given, and NormalHolder uses it to format the comment count.
     */
    private Context context = AppDelegate.getAppContext();
    private final int titleColor= Color.parseColor("#1a1a1a");
    private final int sourceColor = Color.parseColor("#551a1a1a");

    public ArticleAdapter(int level) {
        super(level);

        final int gap = (int)context.getResources().getDimension(R.dimen.article_image_gap);
        // Three images share the screen width minus 20dp of margin and two gaps, and the height
        // keeps a 111:71 ratio. For a 1080 px screen at density 3 with a 15 px gap, width = (1080
        // - 60 - 30) / 3 = 330 and height = 330 * 71 / 111 = 211.
        itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20) - gap * 2) / 3;
        itemHeight = (int) (itemWidth * 71 /111f);
        dividerColor = (int)0x1a000000l;
    }

    @Override
    public int getItemViewType(int position) {
        final IndexResp.IndexRegionListBean.IndexContentListBean entity = mData.get(position);
        final List<String> urls = entity.picture_path_list;
        // A null list or fewer than three URLs selects type 0, so type 1 rows always have at least
        // three URLs.
        if(urls == null || urls.size() < 3){
            return 0;
        }
        return 1;
    }

    @Override
    protected BaseHolder getViewHolder(int type) {
        // The type numbers must match getItemViewType: 1 gives the three-image holder, and
        // anything else gives the single-image holder.
        if(type == 1){
            return new ArticleThreeHolder();
        }
        return new ArticleOneHolder();
    }

    public void onConfigurationChanged(Context context) {
        // A null context is ignored, keeping the previous context and sizes.
        if(context == null) {
            return;
        }
        this.context= context;
        final int gap = (int)context.getResources().getDimension(R.dimen.article_image_gap);
        itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20) - gap * 2) / 3;
        itemHeight = (int) (itemWidth * 71 /111f);
    }

    private class ArticleOneHolder extends NormalHolder{
        private ImageView imageView;

        @Override
        public void onBindData(IndexResp.IndexRegionListBean.IndexContentListBean data, int position) {
            super.onBindData(data, position);

            if (data.picture_path_list != null && !data.picture_path_list.isEmpty()) {
                // The cast requires the image's parent in article_item to be a RelativeLayout.
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.width = itemWidth;
                lp.height = itemHeight;
                imageView.setLayoutParams(lp);

                ImageTool.loadImage(imageView, data.picture_path_list.get(0), R.drawable.zaker_default_image);

            } else {
                // With no URLs, the default image is shown and the image keeps its last size.
                imageView.setImageResource(R.drawable.zaker_default_image);
            }
        }

        @Override
        public int getItemLayoutId(int type) {
            return R.layout.article_item;
        }

        @Override
        public void onBindView(View itemView) {
            super.onBindView(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    private class ArticleThreeHolder extends NormalHolder{
        private LinearLayout imageContainer;

        @Override
        public void onBindData(IndexResp.IndexRegionListBean.IndexContentListBean data, int position) {
            super.onBindData(data, position);

            final List<String> urls = data.picture_path_list;
            if(urls != null && !urls.isEmpty() ) {
                // This holder only gets three or more URLs, so the loop fills all three slots. The
                // container's first three children must be ImageViews.
                for (int i = 0; i < data.picture_path_list.size() && i< 3; i++) {
                    final ImageView imageView = (ImageView) imageContainer.getChildAt(i);
                    // New params on every bind apply the current item size and a 5dp gap to the
                    // right of each image.
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    lp.setMargins(0, 0, DeviceTool.dp2px(5), 0);
                    imageView.setLayoutParams(lp);
                    ImageTool.loadImage(imageView, data.picture_path_list.get(i), R.drawable.zaker_default_image);
                }
            }
        }

        @Override
        public int getItemLayoutId(int type) {
            return R.layout.article_item_3;
        }

        @Override
        public void onBindView(View itemView) {
            super.onBindView(itemView);
            imageContainer = (LinearLayout)itemView.findViewById(R.id.image_container);
        }
    }

    @SuppressWarnings("all")
    abstract class NormalHolder extends BaseHolder<IndexResp.IndexRegionListBean.IndexContentListBean>{
        protected TextView titleView;
        protected TextView sourceView;
        protected TextView commentView;
        protected TextView tagView;
        private View dividerView;

        @Override
        public void onBindData(IndexResp.IndexRegionListBean.IndexContentListBean data, int position) {
            titleView.setText(data.content_name);
            sourceView.setText(data.source);
            // A count of zero or less hides the comment view but keeps its space, while an empty
            // tag is removed from the layout entirely.
            if(data.comment_num > 0){
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(context.getString(R.string.comments_num, data.comment_num));
            }else{
                commentView.setVisibility(View.INVISIBLE);
            }
            if(TextUtils.isEmpty(data.tag)){
                tagView.setVisibility(View.GONE);
            }else{
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(data.tag);
            }
        }

        @Override
        public void onBindView(View itemView) {
            // Views are found and styled once here; onBindData only sets their content.
            itemView.setBackgroundResource(R.drawable.base_item_click_black_effect_selector);
            titleView = (TextView) itemView.findViewById(R.id.title);
            titleView.setTextColor(titleColor);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            commentView = (TextView) itemView.findViewById(R.id.comment);
            sourceView.setTextColor(sourceColor);
            commentView.setTextColor(sourceColor);
            tagView = (TextView) itemView.findViewById(R.id.tag);
            dividerView = itemView.findViewById(R.id.divider);

            dividerView.setBackgroundColor(dividerColor);
            ViewGroup.LayoutParams lp = dividerView.getLayoutParams();
            // Divider height is fixed at 0.5dp, replacing whatever the layout sets.
            lp.height = DeviceTool.dp2px(0.5f);
            dividerView.setLayoutParams(lp);
        }


    }

}
