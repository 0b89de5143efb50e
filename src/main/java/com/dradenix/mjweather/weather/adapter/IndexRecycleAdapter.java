/*
 * Binds a list of life-index entries to a RecyclerView, showing entries whose mCode is 1 as a
 * car-limit card and all others as an icon, title and description row. Icons load through Picasso
 * into IndexImgTarget objects, which the adapter tracks in a vector guarded by a shared lock so
 * that checkImgLoad can later retry any icon that never showed a valid bitmap. updateIndexList
 * swaps in new data, recomputes indexSense from the ad controls, drops the tracked targets and
 * redraws every row. Each bound row gets a LifeIndexOnListener built from its entry, the ad
 * controls and the current indexSense.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjweather.weather.index.LifeIndexOnListener;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.IndexList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import moji.com.mjweather.R;

public class IndexRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The lock is static, so every adapter instance shares it, even though each one guards only
     * its own imgTargets.
     */
    private static final Object imgLock = new Object();
    private LayoutInflater inflater;
    private Context context;
    private HashMap<String, CommonAdControl> adControls;
    private Vector<IndexImgTarget> imgTargets;
    private List<IndexList.Index> indexList;
    /**
     * Set by updateIndexSense only when a matching ad is found, so it stays empty until then and
     * keeps its old value if a later update finds no match.
     */
    String indexSense = "";

    /**
     * Reloads every tracked target whose last result was not a usable bitmap; a target still in
     * flight also counts as not loaded, so it is requested again.
     */
    public void checkImgLoad() {
        synchronized (imgLock) {
            if (imgTargets == null || imgTargets.isEmpty()) {
                return;
            }

            for (IndexImgTarget target : imgTargets) {
                if (target != null && !target.isLoaded()) {
                    target.load();
                }
            }
        }
    }

    public IndexRecycleAdapter(Context context, List<IndexList.Index> indexList, HashMap<String, CommonAdControl> adControls) {
        this.indexList = indexList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.adControls = adControls;
        imgTargets = new Vector<>();
        // Must run after adControls is assigned, because the sense is read from those controls.
        updateIndexSense();
    }

    @Override
    public int getItemCount() {
        return indexList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The size check sends an out-of-range position to the normal row type instead of
        // throwing.
        if (indexList.size() > position && indexList.get(position).mCode == 1) {
            //显示汽车限行数据
            return 0;
        }
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        // An ErrorHolder has only a bare TextView to fill, so binding stops here and no click
        // listener is attached.
        if (recyclerHolder instanceof ErrorHolder) {
            return;
        }
        IndexList.Index index = indexList.get(position);
        if (getItemViewType(position) == 0) {
            CarLimitHolder carHolder = (CarLimitHolder) recyclerHolder;
            String mRecommend = index.mRecommend;
            if (!TextUtils.isEmpty(mRecommend)) {
                Paint p = new Paint();
                // The text is measured at 24dp to test whether it fits a quarter of the screen
                // width minus 10dp; e.g. at density 3 on a 1080px-wide screen the limit is 270 -
                // 30 = 240px, and wider text drops to 16dp.
                p.setTextSize(24 * DeviceTool.getDensity());
                float textWidth = p.measureText(mRecommend);
                if (textWidth > (DeviceTool.getScreenWidth() / 4.0f) - DeviceTool.dp2px(10f)) {
                    carHolder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    carHolder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                }
                carHolder.numberView.setText(mRecommend);
            } else {
                // With no recommendation, the placeholder string is shown at the smaller size.
                carHolder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                carHolder.numberView.setText(R.string.no_limit_number);
            }
            // The description is set only when both parts exist; otherwise it is cleared.
            if (!TextUtils.isEmpty(index.mTitle) && !TextUtils.isEmpty(index.mDescription)) {
                carHolder.descView.setText(index.mTitle + index.mDescription);
            } else {
                carHolder.descView.setText("");
            }
        } else {
            IndexHolder holder = (IndexHolder) recyclerHolder;
            if (holder == null || holder.iconView == null || holder.descriptionView == null || holder.titleView == null) {
                return;
            }

            // A recycled holder may still carry the target from its previous row; cancelling and
            // untracking it keeps a late bitmap out of this row and keeps the vector from growing.
            Object tag = holder.iconView.getTag();
            if (tag instanceof IndexImgTarget) {
                if (context != null) {
                    Picasso.get().cancelRequest((Target) tag);
                }
                synchronized (imgLock) {
                    imgTargets.remove(tag);
                }
                holder.iconView.setTag(null);
            }

            // Without an icon URL no target is created and the index_na drawable is shown
            // directly.
            if (index.mIconUrl != null && !TextUtils.isEmpty(index.mIconUrl)) {
                IndexImgTarget target = new IndexImgTarget(index.mIconUrl, holder.iconView);
                holder.iconView.setTag(target);

                synchronized (imgLock) {
                    // Targets are kept in the list until resetImgList or until their holder is
                    // rebound; the list also holds a strong reference for the whole load.
                    imgTargets.add(target);
                }

                // The target is added before load starts, so checkImgLoad can already see it if
                // this first request fails.
                target.load();
            } else {
                holder.iconView.setImageResource(R.drawable.index_na);
            }
            holder.titleView.setText(index.mTitle);
            holder.descriptionView.setText(index.mDescription);
        }

        // indexSense is captured at bind time, so rows bound before an update keep the older value
        // until they are rebound.
        recyclerHolder.itemView.setOnClickListener(new LifeIndexOnListener(index, adControls, indexSense));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Catching Throwable turns any inflation failure into an empty ErrorHolder instead of a
        // crash; onBindViewHolder skips such holders.
        try {
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.layout_limite_num_item, parent, false);
                holder = new CarLimitHolder(view);
            } else {
                View view = inflater.inflate(R.layout.layout_life_item, parent, false);
                holder = new IndexHolder(view);
            }
            return holder;
        } catch (Throwable e) {
            MJLogger.e("IndexRecycleAdapter", e);
            TextView view = new TextView(context);
            holder = new ErrorHolder(view);
            return holder;
        }
    }

    public class ErrorHolder extends RecyclerView.ViewHolder {
        public ErrorHolder(View itemView) {
            super(itemView);
        }
    }

    public class IndexHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView descriptionView;
        private final ImageView iconView;

        public IndexHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.life_text_2);
            descriptionView = itemView.findViewById(R.id.life_text_1);
            iconView = itemView.findViewById(R.id.life_image_1);
        }
    }

    public class CarLimitHolder extends RecyclerView.ViewHolder {

        private final TextView numberView;
        private final TextView descView;

        public CarLimitHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_limit_number);
            descView = itemView.findViewById(R.id.number_desc);
        }
    }

    /**
     * A Picasso Target for one icon view that records whether its last load produced a usable
     * bitmap; the instance is also the view's tag, which ties the view to its current request.
     */
    private class IndexImgTarget implements Target {
        private ImageView imageView;
        private boolean loaded;
        private String url;

        IndexImgTarget(String url, ImageView imageView) {
            this.imageView = imageView;
            this.url = url;
            this.loaded = false;
        }

        boolean isLoaded() {
            return loaded;
        }

        void load() {
            // Placeholder and error both use index_na, so a failed load leaves the same image the
            // row started with.
            if (context != null && !TextUtils.isEmpty(url)) {
                Picasso.get().load(url).placeholder(R.drawable.index_na).error(R.drawable.index_na).into(this);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (imageView != null && errorDrawable != null) {
                imageView.setImageDrawable(errorDrawable);
            }
            loaded = false;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Only a bitmap with positive width and height that is not recycled is shown; anything
            // else leaves loaded false so checkImgLoad will retry it.
            if (imageView != null && bitmap != null && bitmap.getWidth() > 0 &&
                    bitmap.getHeight() > 0 && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
                loaded = true;
            } else {
                loaded = false;
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (imageView != null && placeHolderDrawable != null) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        }
    }

    /**
     * Only forgets the tracked targets; requests already sent to Picasso are not cancelled here.
     */
    public void resetImgList() {
        synchronized (imgLock) {
            imgTargets.clear();
        }
    }

    /**
     * Fields are set first so updateIndexSense reads the new controls, and targets are cleared
     * before notifyDataSetChanged so the rebinding that follows tracks only fresh targets.
     */
    public void updateIndexList(List<IndexList.Index> indexList, HashMap<String, CommonAdControl> adControls) {
        this.indexList = indexList;
        this.adControls = adControls;
        updateIndexSense();
        resetImgList();
        notifyDataSetChanged();
    }

    /**
     * Takes the description of the first ad whose click URL contains the JSON fragment
     * "index_type":"20"; HashMap iteration order decides the winner if several match, and
     * getAdInfo is assumed to return an AdCommon.
     */
    public void updateIndexSense() {
        if (adControls != null && !adControls.isEmpty()) {
            for (Map.Entry<String, CommonAdControl> entry : adControls.entrySet()) {
                AdClickDataControl adControl = entry.getValue();
                if (adControl != null && adControl.getAdInfo() != null) {
                    AdCommon adCommon = (AdCommon) adControl.getAdInfo();
                    if (!TextUtils.isEmpty(adCommon.clickUrl)) {
                        String clickUrl = adCommon.clickUrl;
                        String indexSense = adCommon.description;
                        if (clickUrl.contains("\"index_type\":\"20\"")) {
                            this.indexSense = indexSense;
                            break;
                        }
                    }
                }
            }
        }
    }
}
