/*
 * Shows a city ranking as a RecyclerView list: a header for the located city at position 0, one
 * row per ranked city, then a load-more footer. Callers append pages with addData, set header data
 * with setLocation and setShowLocationIcon, and set the footer with refreshFooterStatus. Apart
 * from refreshFooterStatus, these only change adapter state, so the caller decides when the list
 * is redrawn. Row holders bind a city's rank, score, trend and up to three thumbnails, and open a
 * city picture screen or a picture viewer on tap. All holders share the adapter's trend drawables,
 * cached thumbnail size and footer status.
 */
package com.dradenix.newliveview.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.snsforum.entity.CityRankResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.category.CityWaterFallActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CityRankAdapter extends AbsRecyclerAdapter
{
    /**
     * Ranked cities in display order; list index i is shown at adapter position i + 1 because the
     * header takes position 0.
     */
    private List<CityRankResult.CityRank> cityRanks = new ArrayList<CityRankResult.CityRank>();
    private boolean showLocationIcon;
    /**
     * Header data; while null the header views are left unbound.
     */
    private CityRankResult.LocationRank location;
    /**
     * Footer state handed to FooterView.refreshStatus whenever the footer binds; addData sets 3 or
     * 4, refreshFooterStatus sets any value.
     */
    private int footerStatus = 1;
    
    /**
     * One listener shared by every header holder; tapping the question icon shows a tip dialog and
     * logs a statistics event.
     */
    private View.OnClickListener questionClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.iv_question)
            {
                MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(mContext);
                final View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_city_rank_tip, null);
                // The dialog is final so the OK button's listener below can capture it and dismiss
                // it.
                final MJDialog dialog = builder.customView(customView).setTheme(R.style.MJ_Dialog_Transparent)
                        .build();
                customView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITYLIST_INDEX_QUESTION_CLICK);
            }

        }
    };
    /**
     * Square thumbnail edge in pixels, computed by the first setPictureSize call and reused by all
     * rows; 0 means not yet computed.
     */
    private int itemSize;
    /**
     * Both trend drawables are shared by all rows; the constructor sets their bounds because
     * setCompoundDrawables uses a drawable's existing bounds rather than its intrinsic size.
     */
    private Drawable upDrawable = DeviceTool.getDrawableByID(R.drawable.ic_rank_up);
    private Drawable downDrawable;

    public CityRankAdapter(Context context)
    {
        super(context);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        downDrawable = DeviceTool.getDrawableByID(R.drawable.ic_rank_down);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
    }

    /**
     * Appends a page and sets the footer status to 3 when more pages exist, else 4. It does not
     * notify the adapter, so the caller must call a notify method afterwards. A null page only
     * updates the footer status.
     */
    public void addData(List<CityRankResult.CityRank> data, boolean hasNext)
    {
        if (data != null)
        {
            cityRanks.addAll(data);
        }
        footerStatus =  hasNext ? 3 : 4;
    }

    /**
     * Empties the ranks and drops the header data without notifying; with no ranks getItemCount
     * returns 0, so the header and footer also disappear once the list is redrawn.
     */
    public void clear()
    {
        if (cityRanks != null)
        {
            cityRanks.clear();
        }
        location = null;
    }

    /**
     * With no cities nothing is shown, not even the header; with 3 cities the count is 5: header
     * at 0, cities at 1 to 3, footer at 4.
     */
    @Override
    public int getItemCount()
    {
        // 第一条写死数据, 最后一个footer
        return cityRanks.size() == 0 ? 0 : cityRanks.size() + 2;
    }

    /**
     * Returns 2 for the header, 1 for the footer at position size + 1, and 0 for city rows; with 3
     * cities position 4 gives 1 and positions 1 to 3 give 0. onCreateViewHolder and
     * onBindViewHolder both depend on these three values.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? 2 : (position == cityRanks.size() + 1 ? 1 : 0);
    }

    /**
     * Returns the number of ranked cities, or 0 if the list is null.
     */
    public int getList()
    {
        return cityRanks == null ? 0 : cityRanks.size();
    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder made for the same type; city
     * rows subtract 1 from the position to skip the header.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (getItemViewType(position) == 1)
        {
            ((FooterViewHolder) holder).refreshFooter();
        } else if (getItemViewType(position) == 0)
        {
            ((CityRankHolder) holder).bindData(cityRanks.get(position - 1));
        } else if (getItemViewType(position) == 2)
        {
            ((LocationRankHolder) holder).refresh();
        }
    }

    /**
     * Items are inflated with no parent, so each root's layout attributes are not resolved against
     * the RecyclerView here; any type other than 1 or 0 gets the header holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return viewType == 1 ? new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null)) :
                viewType == 0 ? new CityRankHolder(mInflater.inflate(R.layout.rv_item_city_rank, null)) :
                        new LocationRankHolder(mInflater.inflate(R.layout.item_city_rank_list_title, null));
    }

    /**
     * 刷新footer状态
     */
    public void refreshFooterStatus(int status)
    {
        this.footerStatus = status;
        // The count is either 0 or at least 3, so this redraws only the footer, and only when
        // cities are loaded; with no cities the new status waits for the next footer bind.
        if (getItemCount() > 1)
        {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Takes effect the next time the header binds; nothing is redrawn here.
     */
    public void setLocation(CityRankResult.LocationRank location)
    {
        this.location = location;
    }

    /**
     * Decides whether the header shows its location icon, read when the header next binds.
     */
    public void setShowLocationIcon(boolean showLocationIcon)
    {
        this.showLocationIcon = showLocationIcon;
    }

    /**
     * Row for one ranked city: rank number, name, score with trend arrow, browse count and up to
     * three square thumbnails.
     */
    class CityRankHolder extends RecyclerView.ViewHolder
    {
        private ImageView pictureView1;
        private ImageView pictureView2;
        private ImageView pictureView3;
        private TextView rankView;
        private TextView cityView;
        private TextView scoreView;
        private TextView browseNumView;
        /**
         * The city last bound to this row; click handlers read it so taps act on the row's current
         * data.
         */
        private CityRankResult.CityRank cityRank;

        public CityRankHolder(View itemView)
        {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);
            cityView = (TextView) itemView.findViewById(R.id.tv_city);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            browseNumView = (TextView) itemView.findViewById(R.id.tv_num_browser);
            pictureView1 = (ImageView) itemView.findViewById(R.id.iv1);
            pictureView2 = (ImageView) itemView.findViewById(R.id.iv2);
            pictureView3 = (ImageView) itemView.findViewById(R.id.iv3);
            // itemClickListener is declared below, but instance field initializers run before the
            // constructor body, so it is already set here.
            browseNumView.setOnClickListener(itemClickListener);
            pictureView1.setOnClickListener(itemClickListener);
            pictureView2.setOnClickListener(itemClickListener);
            pictureView3.setOnClickListener(itemClickListener);
        }

        /**
         * The browse count opens the city picture screen for this city; each thumbnail opens the
         * picture viewer at its own index 0, 1 or 2.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if (id == R.id.tv_num_browser)
                {
                    if (cityRank != null)
                    {
                        // Bundle keys id_key and id_title carry the city id and name to
                        // CityWaterFallActivity.
                        Intent intent = new Intent(mContext, CityWaterFallActivity.class);
                        Bundle bundle = new Bundle(3);
                        bundle.putLong("id_key", cityRank.id);
                        bundle.putString("id_title", cityRank.name);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITYLIST_INDEX_CITY, cityRank.id + "");
                    }
                } else if (id == R.id.iv1)
                {
                    openPictureDetail(0, v);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITYLIST_INDEX_CITY, cityRank.id + "");
                } else if (id == R.id.iv2)
                {
                    openPictureDetail(1, v);
                } else if (id == R.id.iv3)
                {
                    openPictureDetail(2, v);
                }
            }
        };

        /**
         * Hands the viewer every picture of the city, converted, with the tapped index; mContext
         * must be an Activity for the cast. The id_tag value read here is the picture id bindData
         * stored on the tapped view, and it is logged as a string.
         */
        private void openPictureDetail(int position, View v)
        {
            ArrayList<ThumbPictureItem> thumbPictureItems = toThumbItems(cityRank.picture_list);
            GlobalUtils.openPictureDetail((Activity) mContext, position, thumbPictureItems);
            long tag = (long) v.getTag(R.id.id_tag);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITYLIST_INDEX_PIC_CLICK, tag + "");

        }

        /**
         * Sets the view's width and height to itemSize; the first call computes it as screen width
         * minus two 15dp margins and two 4.5dp gaps, divided by 3. Example: a 1080 px screen where
         * dp2px gives 45 and 14 yields (1080 - 90 - 28) / 3 = 320 px. The view's params must be
         * LinearLayout params or the cast fails.
         */
        private void setPictureSize(View view)
        {
             if (itemSize == 0)
            {
                itemSize = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(15.0f) * 2 - DeviceTool.dp2px(4.5f) * 2) / 3;
            }
            LinearLayout.LayoutParams pictureLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            pictureLayoutParams.width = pictureLayoutParams.height = itemSize;
            view.setLayoutParams(pictureLayoutParams);
        }

        /**
         * Copies id, url, width and height of each picture into a new list in the same order; a
         * null list throws when iterated.
         */
        public ArrayList<ThumbPictureItem> toThumbItems(List<CityRankResult.Picture> list)
        {
            ArrayList<ThumbPictureItem> thumbPictureItems = new ArrayList<ThumbPictureItem>();
            for (CityRankResult.Picture picture : list)
            {
                ThumbPictureItem item = new ThumbPictureItem();
                item.id = picture.picture_id;
                item.url = picture.url;
                item.width = picture.width;
                item.height = picture.height;
                thumbPictureItems.add(item);
            }
            return thumbPictureItems;
        }

        /**
         * Rebinds every view because holders are recycled. Trend 1 gets the up arrow and red
         * background, any other trend the down arrow and green background. All three thumbnails
         * are hidden first, then the first one to three are shown, so with 2 pictures iv1 and iv2
         * are visible and iv3 stays gone.
         */
        public void bindData(CityRankResult.CityRank cityRank)
        {
            this.cityRank = cityRank;
            rankView.setText(cityRank.rank + "");
            rankView.setTextColor(getRankColor(cityRank.rank));
            cityView.setText(cityRank.name);
            scoreView.setText(cityRank.score);
            scoreView.setCompoundDrawables(null, null, cityRank.trend == 1 ? upDrawable : downDrawable, null);
            browseNumView.setText(cityRank.browse_num + DeviceTool.getStringById(R.string.reading_picture));
            browseNumView.setTag(cityRank);
            scoreView.setBackgroundResource(cityRank.trend == 1 ? R.drawable.bg_city_rank_rank_red
                    : R.drawable.bg_city_rank_rank_green);

            List<CityRankResult.Picture> pictureList = cityRank.picture_list;
            pictureView1.setVisibility(View.GONE);
            pictureView2.setVisibility(View.GONE);
            pictureView3.setVisibility(View.GONE);
            if (pictureList != null && pictureList.size() > 0)
            {
                setPictureSize(pictureView1);
                setPictureSize(pictureView2);
                setPictureSize(pictureView3);
                int count = pictureList.size();

                // Each thumbnail keeps its index as the plain tag and the picture id under id_tag,
                // which openPictureDetail reads back on tap.
                pictureView1.setTag(0);
                pictureView1.setTag(R.id.id_tag, pictureList.get(0).picture_id);
                pictureView1.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(mContext, pictureList.get(0).url, pictureView1, itemSize, itemSize,
                        ImageUtils.getDefaultDrawableRes());
                // Called once per thumbnail shown, so a row with three pictures reports three
                // times.
                GlobalUtils.notifyPictureEvent(5);

                if (count > 1)
                {
                    pictureView2.setTag(1);
                    pictureView2.setTag(R.id.id_tag, pictureList.get(1).picture_id);
                    ImageUtils.loadImage(mContext, pictureList.get(1).url, pictureView2, itemSize, itemSize,
                            ImageUtils.getDefaultDrawableRes());
                    pictureView2.setVisibility(View.VISIBLE);
                    GlobalUtils.notifyPictureEvent(5);
                }
                if (count > 2)
                {
                    pictureView3.setTag(2);
                    pictureView3.setTag(R.id.id_tag, pictureList.get(2).picture_id);
                    ImageUtils.loadImage(mContext, pictureList.get(2).url, pictureView3, itemSize, itemSize,
                            ImageUtils.getDefaultDrawableRes());
                    pictureView3.setVisibility(View.VISIBLE);
                    GlobalUtils.notifyPictureEvent(5);
                }
            }
        }

        
        /**
         * Ranks 1, 2 and 3 each get their own opaque ARGB text color; every other rank, including
         * 0 and negatives, gets the shared fallback color.
         */
        private int getRankColor(int rank)
        {
            switch (rank)
            {
                case 1:
                {
                    return 0xFFFF716A;
                }
                case 2:
                {
                    return 0xFFFFC107;
                }
                case 3:
                {
                    return 0xFF339CFE;
                }
            }
            return 0xFFC8C8C8;
        }

    }

    /**
     * Footer row; it starts at status 1 and takes the adapter's footerStatus on each bind, using
     * the strings passed to setNoMoreId and setDoneId.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder
    {
        private final FooterView footerView;

        public FooterViewHolder(View itemView)
        {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(1);
            footerView.setNoMoreId(R.string.city_rank_load_complete);
            footerView.setDoneId(R.string.scroll_up_load_more);
        }

        public void refreshFooter()
        {
            footerView.refreshStatus(footerStatus);
        }
    }

    /**
     * Header row for the located city, bound from location and showLocationIcon.
     */
    class LocationRankHolder extends RecyclerView.ViewHolder
    {
        private TextView cityNameView;
        private TextView rankView;
        private TextView scoreView;
        private TextView noRankView;
        private View rankLayout;
        private View locationIcon;
        private ImageView backgroundView;
        private View questionIcon;

        public LocationRankHolder(View itemView)
        {
            super(itemView);
            questionIcon = itemView.findViewById(R.id.iv_question);
            cityNameView = (TextView) itemView.findViewById(R.id.tv_city_name);
            noRankView = (TextView) itemView.findViewById(R.id.tv_no_rank);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            rankLayout = itemView.findViewById(R.id.ll_city_rank);
            locationIcon = itemView.findViewById(R.id.iv_location);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_bg);

            questionIcon.setOnClickListener(questionClickListener);
        }

        /**
         * Does nothing while location is null, so the views keep what the layout or an earlier
         * bind left. A rank of 0 shows the no-rank text in place of the rank and score block. On
         * each bind the background image is widened to the full screen width.
         */
        private void refresh()
        {
            if (location != null)
            {
                cityNameView.setText(location.city_name);
                locationIcon.setVisibility(showLocationIcon ? View.VISIBLE : View.GONE);
                if (location.rank == 0)
                {
                    noRankView.setVisibility(View.VISIBLE);
                    rankLayout.setVisibility(View.GONE);
                } else
                {
                    noRankView.setVisibility(View.GONE);
                    rankLayout.setVisibility(View.VISIBLE);
                    rankView.setText(location.rank + "");
                    scoreView.setText(location.score);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
                layoutParams.width = DeviceTool.getScreenWidth();
                backgroundView.setLayoutParams(layoutParams);
            }
        }

    }
}
