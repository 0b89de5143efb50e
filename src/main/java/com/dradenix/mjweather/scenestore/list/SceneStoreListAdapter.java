/*
 * Turns a SceneList into a flat list of head, item and foot rows for a RecyclerView. The
 * constructor and updateList build the row models with BgStoreModel.fromResult. getItemViewType
 * maps each row's type to a code, onCreateViewHolder uses that code to pick a holder, and
 * onBindViewHolder hands the row model to that holder's bindData. startDownload starts the first
 * scene flagged for download, and updateDownload writes progress from download events into the
 * matching items' status before rebinding every row. Item rows draw a label, cover, type, size, a
 * status button and an optional update button, whose text, colour, click listener and progress bar
 * follow the row's SceneStatus.
 */
package com.dradenix.mjweather.scenestore.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.scenestore.SceneList;
import com.dradenix.imageview.FourCornerImageView;
import com.dradenix.labelview.SceneLabelView;
import com.dradenix.mjweather.scenestore.SceneDetailActivity;
import com.dradenix.mjweather.scenestore.model.BgStoreModel;
import com.dradenix.mjweather.scenestore.model.SceneDownloadEvent;
import com.dradenix.mjweather.scenestore.model.SceneStatus;
import com.dradenix.mjweather.scenestore.model.SceneSwitchHelper;
import com.dradenix.mjweather.scenestore.model.UnDownLoadClickListener;
import com.dradenix.mjweather.scenestore.model.UnUsingClickListener;
import com.dradenix.mjweather.scenestore.model.UpdateClickListener;
import com.dradenix.mjweather.scenestore.model.UsingClickListener;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.List;

import moji.com.mjweather.R;

public class SceneStoreListAdapter extends RecyclerView.Adapter<SceneStoreListAdapter.BaseViewHolder> {
    /**
     * Replaced wholesale by updateList, and changed in place by startDownload and updateDownload,
     * so holders always read the current status objects on the next bind.
     */
    private List<BgStoreModel> bgModels;
    /**
     * Only used by startDownload to start downloads; the holders use the application context from
     * AppDelegate or their own itemView context instead.
     */
    private Context context;

    SceneStoreListAdapter(SceneList results, Context context) {
        bgModels = BgStoreModel.fromResult(results);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return bgModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 10, 11 and 12 must match the cases in onCreateViewHolder; any type other than
        // HEAD or ITEM falls through to the foot code 12.
        BgStoreModel.DATA_TYPE type = bgModels.get(position).mTYPE;
        if (type == BgStoreModel.DATA_TYPE.HEAD) {
            return 10;
        } else if (type == BgStoreModel.DATA_TYPE.ITEM) {
            return 11;
        } else {
            return 12;
        }
    }

    /**
     * Clears needDownload before starting, so each call starts the next flagged scene rather than
     * the same one; with flags on rows 3 and 5, the first call starts row 3 and the second starts
     * row 5. No redraw happens here; the visible status changes only when updateDownload receives
     * progress events.
     */
    public void startDownload() {
        if (bgModels != null && bgModels.size() > 0) {
            // only the first scene waiting for download is started
            for (BgStoreModel bgStoreModel : bgModels) {
                if (bgStoreModel.needDownload) {
                    bgStoreModel.needDownload = false;
                    new SceneSwitchHelper().downloadScene(context, bgStoreModel);
                    return;
                }
            }
        }
    }

    public void updateDownload(SceneDownloadEvent event) {
        if (bgModels != null && bgModels.size() > 0) {
            for (BgStoreModel bgStoreModel : bgModels) {
                if (bgStoreModel.mTYPE == BgStoreModel.DATA_TYPE.ITEM) {
                    // Only ITEM rows are compared, and the match is by packageUrl, so every item
                    // sharing the event's url gets the progress; equals is called on the item's
                    // url, so an item with a null packageUrl would throw here.
                    if (bgStoreModel.mChildListbean.packageUrl.equals(event.packageUrl)) {
                        //区分更新还是下载
                        if (!event.updateing) {
                            //下载
                            SceneStatus status = new SceneStatus();
                            // The download branch replaces the status with a fresh SceneStatus, so
                            // its update fields take a new object's defaults, while the update
                            // branch below edits the existing status object in place.
                            status.mSTATUS = SceneStatus.SCENE_STATUS.DOWNLOADING;
                            status.mDownloadProgress = event.progress;
                            bgStoreModel.mSceneStatus = status;
                        } else {
                            //更新
                            SceneStatus status = bgStoreModel.mSceneStatus;
                            status.mUPDATE_status = SceneStatus.UPDATE_STATUS.UPDATING;
                            status.mUpdatingProgress = event.progress;
                            bgStoreModel.mSceneStatus = status;
                        }
                    }
                }
            }
        }
        // Runs even when nothing matched or the list is empty, so every event causes a full rebind
        // of all rows.
        notifyDataSetChanged();
    }

    public void updateList(SceneList results) {
        bgModels = BgStoreModel.fromResult(results);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The holder here was created for this row's view type, so each holder only ever receives
        // models of its own type.
        holder.bindData(bgModels.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 10:
                return new CardHeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_card_head, parent, false));
            case 11:
                return new CardItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_store_index_item, parent, false));
            case 12:
                return new CardFootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_card_foot, parent, false));
        }
        // Reached only for a code getItemViewType never returns.
        return null;
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Holders are recycled between rows, so each implementation has to set every view state it
         * touches rather than rely on the state left by the previous row.
         */
        public abstract void bindData(BgStoreModel data);
    }

    public static class CardHeadViewHolder extends BaseViewHolder {
        private TextView titleView;

        CardHeadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }

        @Override
        public void bindData(BgStoreModel data) {
            // Head rows show only the class name of the group that follows them.
            titleView.setText(data.mclassName);
        }
    }

    public static class CardItemViewHolder extends BaseViewHolder {
        private SceneLabelView labelView;
        private ImageView coverView;
        private TextView nameView;
        private TextView sizeView;
        private TextView typeView;
        private TextView statusView;
        private View progressView;

        /**
         * These two views are shown only while the scene has an update pending or running;
         * bindData hides them otherwise.
         */
        private TextView updateView;
        private View updateProgressView;

        CardItemViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(R.id.scene_label);
            this.coverView = itemView.findViewById(R.id.scene_cover);
            this.nameView = itemView.findViewById(R.id.scene_name);
            this.sizeView = itemView.findViewById(R.id.scene_size);
            this.typeView = itemView.findViewById(R.id.scene_type);
            this.statusView = itemView.findViewById(R.id.scene_status);
            this.progressView = itemView.findViewById(R.id.scene_progress);

            this.updateView = itemView.findViewById(R.id.scene_update);
            this.updateProgressView = itemView.findViewById(R.id.scene_update_progress);
        }

        /**
         * On devices before Lollipop, the colour "#4294ea" uses a prepared drawable instead of a
         * generated one. Otherwise it builds a state list with an outlined normal shape and a
         * pressed shape that has the same outline over the black_20p fill. The pressed bounds use
         * height and width in swapped order compared with the normal shape.
         */
        private Drawable createButtonBackground(String color, int radius) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && color.equalsIgnoreCase("#4294ea")) {
                return ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.bg_need_download);
            }
            GradientDrawable normal = new GradientDrawable();
            normal.setStroke(DeviceTool.dp2px(0.5F), Color.parseColor(color));
            normal.setCornerRadius(radius);
            int width = AppDelegate.getAppContext().getResources().getDimensionPixelOffset(R.dimen.x30);
            int height = AppDelegate.getAppContext().getResources().getDimensionPixelOffset(R.dimen.x75);
            normal.setBounds(new Rect(0, 0, width, height));

            GradientDrawable pressed = new GradientDrawable();
            pressed.setStroke(DeviceTool.dp2px(0.5F), Color.parseColor(color));
            pressed.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.black_20p));
            pressed.setCornerRadius(radius);
            pressed.setBounds(new Rect(0, 0, height, width));

            StateListDrawable bg = new StateListDrawable();
            // The pressed state must be added before the empty state set, because
            // StateListDrawable picks the first matching entry and an empty set matches every
            // state.
            bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            bg.addState(new int[]{}, normal);
            bg.setBounds(new Rect(0, 0, width, height));
            return bg;
        }

        /**
         * Color.parseColor throws IllegalArgumentException on a malformed colour string, so the
         * server's lableColor has to be a valid colour.
         */
        private Drawable createLabelBackground(String color, int radius) {
            GradientDrawable normal = new GradientDrawable();
            normal.setColor(Color.parseColor(color));
            normal.setCornerRadius(radius);
            return normal;
        }

        @Override
        public void bindData(final BgStoreModel data) {
            // Fires on every bind, so scrolling a card out and back in reports it as shown again.
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_CARD_SHOW,
                    String.valueOf(data.mChildListbean.backGroundId));
            this.labelView.setLabelText(data.mChildListbean.lable);
            this.labelView.setLabelColor(Color.parseColor(data.mChildListbean.lableColor));
            long bigCurrentTime = data.mChildListbean.getBigCurrentTime();
            labelView.setVisibility(View.VISIBLE);
            // The label shows only when the current time lies strictly between beginTime and
            // endTime; with begin 100 and end 200, a time of 150 shows it and 200 hides it. Inside
            // the window, it is still hidden for a VIP-class scene with lableType 1 when the user
            // is a VIP.
            if (bigCurrentTime > data.mChildListbean.beginTime &&
                    data.mChildListbean.endTime > bigCurrentTime) {
                if (data.mChildListbean.classType == 1 && data.mChildListbean.lableType == 1 &&
                        new ProcessPrefer().getIsVip()) {
                    labelView.setVisibility(View.GONE);
                }
            } else {
                labelView.setVisibility(View.GONE);
            }
            Picasso.get().load(data.mChildListbean.cover).into(coverView);
            nameView.setText(data.mChildListbean.backGroundName);
            String type;
            if (data.mChildListbean.classType == 1) {
                type = AppDelegate.getAppContext().getString(R.string.scene_type_vip);
            } else {
                type = AppDelegate.getAppContext().getString(R.string.scene_type_offical);
            }
            typeView.setText(type);
            Drawable drawable = createLabelBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(4.0F));
            // Integer arithmetic gives 255 * 20 / 100 = 51, about 20% opacity. The same drawable
            // object backs both progress views below, so they share this alpha.
            drawable.setAlpha(255 * 20 / 100);
            ViewCompat.setBackground(progressView, drawable);
            ViewCompat.setBackground(updateProgressView, drawable);

            // This is the default size text; the update switch overwrites it with missingFileSize
            // when an update is pending or running.
            sizeView.setText(data.mChildListbean.packageZip);
            ViewCompat.setBackground(typeView, createLabelBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(2.0F)));
            // Every branch sets text, background, colour, listener and progress scale, so a
            // recycled holder keeps nothing from its previous row. DOWNLOADING removes the click
            // listener, so the button does nothing until the download finishes.
            switch (data.mSceneStatus.mSTATUS) {
                case USING:
                    statusView.setText(R.string.scene_status_using);
                    statusView.setOnClickListener(new UsingClickListener(data));
                    ViewCompat.setBackground(statusView, ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.bg_use));
                    statusView.setTextColor(Color.parseColor("#999999"));
                    progressView.setScaleX(0);
                    break;
                case UN_USING:
                    statusView.setText(R.string.scene_status_unusing);
                    statusView.setOnClickListener(new UnUsingClickListener(data));
                    ViewCompat.setBackground(statusView, createButtonBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(4.0F)));
                    statusView.setTextColor(Color.parseColor(data.mChildListbean.lableColor));
                    progressView.setScaleX(0);
                    break;
                case DOWNLOADING:
                    statusView.setText(R.string.scene_status_downloading);
                    // The progress value is used directly as horizontal scale, so 1 draws the full
                    // bar and 0 hides it.
                    progressView.setScaleX(data.mSceneStatus.mDownloadProgress);
                    ViewCompat.setBackground(statusView, createButtonBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(4.0F)));
                    statusView.setTextColor(Color.parseColor(data.mChildListbean.lableColor));
                    statusView.setOnClickListener(null);
                    break;
                case UN_DOWNLOAD:
                    statusView.setTextColor(Color.parseColor(data.mChildListbean.lableColor));
                    ViewCompat.setBackground(statusView, createButtonBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(4.0F)));
                    statusView.setText(R.string.scene_status_undownload);
                    statusView.setOnClickListener(new UnDownLoadClickListener(data));
                    progressView.setScaleX(0);
                    break;
            }


            // Independent of the status switch above, so an item can show both a status button and
            // an update button at once.
            switch (data.mSceneStatus.mUPDATE_status) {
                case NO_NEED_UPDATE:
                    updateProgressView.setVisibility(View.GONE);
                    updateView.setVisibility(View.GONE);
                    sizeView.setText(data.mChildListbean.packageZip);
                    break;
                case NEED_UPDATE:
                    updateView.setText(R.string.scene_status_need_update);
                    updateView.setVisibility(View.VISIBLE);
                    updateView.setTextColor(Color.parseColor(data.mChildListbean.lableColor));
                    ViewCompat.setBackground(updateView, createButtonBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(4.0F)));
                    updateView.setOnClickListener(new UpdateClickListener(data));
                    updateProgressView.setVisibility(View.GONE);
                    // While an update is pending or running, the size shown is the size of the
                    // missing files, not the full package.
                    sizeView.setText(data.mChildListbean.missingFileSize);
                    break;
                case UPDATING:
                    updateView.setText(R.string.scene_status_updating);
                    updateView.setVisibility(View.VISIBLE);
                    updateView.setTextColor(Color.parseColor(data.mChildListbean.lableColor));
                    ViewCompat.setBackground(updateView, createButtonBackground(data.mChildListbean.lableColor, DeviceTool.dp2px(4.0F)));
                    updateView.setOnClickListener(null);
                    updateProgressView.setVisibility(View.VISIBLE);
                    sizeView.setText(data.mChildListbean.missingFileSize);
                    // Like the download bar, the update progress value is used directly as
                    // horizontal scale.
                    updateProgressView.setScaleX(data.mSceneStatus.mUpdatingProgress);
                    break;
            }
            // The lambda captures this bind's model, and rebinding replaces the listener, so a
            // click always opens the row currently shown.
            itemView.setOnClickListener((v) -> {
                SceneDetailActivity.open(itemView.getContext(), data);
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_CARD_CLICK,
                        String.valueOf(data.mChildListbean.backGroundId));
            });
        }
    }

    public static class CardFootViewHolder extends BaseViewHolder {
        private FourCornerImageView moreBackView;

        CardFootViewHolder(View itemView) {
            super(itemView);
            moreBackView = itemView.findViewById(R.id.scene_more_back);
        }

        @Override
        public void bindData(BgStoreModel data) {
            // Unlike item rows, the foot row guards against a missing model, child bean or view
            // before loading its cover image.
            if (data != null && data.mChildListbean != null && moreBackView != null)
                Picasso.get().load(data.mChildListbean.cover).into(moreBackView);
        }
    }
}
