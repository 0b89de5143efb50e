/*
 * Shows a list of DownloadModel rows in a RecyclerView. update copies the given list into an
 * adapter-owned list and rebinds everything. Holder builds each row in code with no XML layout: a
 * 40dp icon, then a column with title, horizontal progress bar and status text. onBindViewHolder
 * loads the icon with Picasso, or clears it, and picks the status text and progress visibility
 * from the model's DownloadStatus. One view type is used, so every row shares the same structure.
 */
package com.dradenix.notifydownloadmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.download.DownloadModel;
import com.dradenix.mjcore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：每行显示图标、标题和状态；下载中时显示进度条和百分比
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    /**
     * Used to build row views and to read string resources.
     */
    private final Context mContext;
    /**
     * Only update changes this list, so the row count cannot change between notifications.
     */
    private final List<DownloadModel> mModels = new ArrayList<>();

    public DownloadAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows a copy of the list; later changes to the given list are not seen until the next call.
     */
    public void update(List<DownloadModel> models) {
        // Clearing first replaces the old rows; a null argument leaves the list empty.
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because there is only one kind of row.
        return new Holder(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DownloadModel model = mModels.get(position);
        holder.title.setText(model.getTitle());
        // An empty URL cancels any pending load first, so a request started for this recycled icon
        // cannot fill it later.
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            Picasso.get().load(model.getImageUrl()).into(holder.icon);
        } else {
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }
        DownloadModel.DownloadStatus status = model.getDownloadStatus();
        boolean downloading = status == DownloadModel.DownloadStatus.DOWNLOADING;
        holder.progress.setVisibility(downloading ? ProgressBar.VISIBLE : ProgressBar.GONE);
        // The bar's max is 100, so progress reads as a percent, e.g. 42 fills the bar to 42 and
        // the text ends in "42%". It is set even when the bar is hidden.
        holder.progress.setProgress(model.getProgress());
        if (downloading) {
            holder.status.setText(mContext.getString(R.string.is_downloading) + " " + model.getProgress() + "%");
        } else if (status == DownloadModel.DownloadStatus.SUCCESS) {
            holder.status.setText(R.string.download_done);
        } else if (status == DownloadModel.DownloadStatus.FAILED) {
            holder.status.setText(R.string.rc_download_fail);
        } else {
            // Other statuses blank the text so a recycled row does not keep an old status.
            holder.status.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView status;
        final ProgressBar progress;

        Holder(Context context) {
            super(new LinearLayout(context));
            // With a density of 2.0, the 12dp padding becomes 24px and the 40dp icon 80px.
            float density = context.getResources().getDisplayMetrics().density;
            int padding = Math.round(12 * density);
            // The cast holds because itemView is the LinearLayout passed to super above.
            LinearLayout row = (LinearLayout) itemView;
            // RecyclerView.LayoutParams are used because the row is a direct child of the
            // RecyclerView.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            icon = new ImageView(context);
            int iconSize = Math.round(40 * density);
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            title = new TextView(context);
            status = new TextView(context);
            // The horizontal style attribute is needed for a bar that shows a value rather than
            // spinning.
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            texts.addView(title);
            texts.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            texts.addView(status);
            // Zero width with weight 1 gives the text column all the space left beside the icon.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
