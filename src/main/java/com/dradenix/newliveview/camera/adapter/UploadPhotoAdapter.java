/*
 * Shows a grid of picked photos plus one trailing add cell, capped at nine cells, for an upload
 * screen. The adapter holds the caller's own list and removes from it directly when a delete icon
 * is tapped, then tells the RecyclerView which cell went away. Tapping a photo opens
 * ImagePreviewActivity with the whole list converted to ImageItem entries; tapping the add cell
 * hands control back through ClickCallback.openCamera(). Both view types share one layout and one
 * holder, with the icons shown or hidden for each cell.
 */
package com.dradenix.newliveview.camera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.multiselector.activity.ImagePreviewActivity;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UploadPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chooses the add cell's icon: 1 shows the camera icon, any other value the plain add icon.
     */
    private int mode;
    /**
     * Shared with the caller, not copied, so deletes made here change the caller's list too.
     */
    private ArrayList<LiveViewItem> items;
    private ClickCallback callback;

    /**
     * Builds the list handed to the preview screen, one ImageItem per photo in the same order, so
     * a photo's index here is its index there; each entry starts unselected and keeps the isCamera
     * flag.
     */
    private ArrayList<ImageItem> toImageItems(ArrayList<LiveViewItem> items) {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (LiveViewItem item : items) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = item.originalUri.toString();
            imageItem.isCamera = item.isCamera;
            imageItem.selected = false;
            imageItems.add(imageItem);
        }
        return imageItems;
    }

    public UploadPhotoAdapter(ArrayList<LiveViewItem> items, ClickCallback callback, int mode) {
        this.items = items;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // With no list there is still one cell, though onBindViewHolder returns before binding it.
        if (items == null) {
            return 1;
        }
        // One cell per photo plus the add cell, capped at nine: 3 photos give 4 cells, 8 give 9
        // with the add cell last, and 9 give 9 photos with no add cell.
        return items.size() >= 9 ? 9 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return 1;
        }
        // Only the index just past the last photo is the add cell (type 1); with nine photos that
        // index is never reached.
        return position == items.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        if (items == null || position < 0) {
            return;
        }
        // The cast holds because onCreateViewHolder builds only ItemViewHolder, for both view
        // types.
        final ItemViewHolder holder = (ItemViewHolder) holder1;

        if (getItemViewType(position) == 1) {
            // The add cell hides the delete icon and lays the mode's icon over a gray background.
            holder.deleteView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            if(mode == 1) {
                holder.moreView.setImageResource(R.drawable.activity_upload_add_camera);
                holder.photoView.setImageDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
            }else {
                holder.moreView.setImageResource(R.drawable.activity_upload_add);
                holder.photoView.setImageDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
            }
            // The listener is set again on each bind because holders are recycled between photo
            // cells and the add cell.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.openCamera();
                }
            });
            return;
        }

        final LiveViewItem item = items.get(position);
        // The item goes in the tag instead of the position, so the handler looks up its current
        // index when tapped; a position captured at bind time would be stale after earlier
        // deletes.
        holder.deleteView.setTag(item);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining photo cannot be deleted; a toast is shown instead.
                if(items.size() <= 1){
                    ToastTool.showToast(com.dradenix.newliveview.R.string.at_least_one_picture);
                    return;
                }
                LiveViewItem item = (LiveViewItem) v.getTag();
                int index = items.indexOf(item);
                // A second tap on a cell still going out finds no item: nothing is removed.
                if (index < 0) {
                    return;
                }
                // The count is taken before removal so that the capped case below can be detected.
                int count = getItemCount();
                items.remove(item);
                notifyItemRemoved(index);
                // At the cap of nine cells the count stays nine: the add cell (or the tenth photo)
                // comes in as the last cell.
                if (getItemCount() == count) {
                    notifyItemInserted(count - 1);
                }
            }
        });
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.moreView.setVisibility(View.GONE);

        holder.photoView.setTag(item);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.canClick()) {
                    return;
                }
                LiveViewItem item = (LiveViewItem) v.getTag();
                Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle(5);
                // The list index becomes the preview's start position, which matches because
                // toImageItems keeps the same order.
                bundle.putInt("extra_image_position", items.indexOf(item));
                bundle.putParcelableArrayList("extra_image_items", toImageItems(items));
                bundle.putBoolean("extra_show_title", false);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
                ((Activity) v.getContext()).overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
            }
        });

        // RGB_565 uses half the memory of ARGB_8888 per pixel; the image is center-cropped to fill
        // the cell.
        Picasso.get().load(item.originalUri).config(Bitmap.Config.RGB_565).centerCrop().fit().into(holder.photoView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_upload_photo_pic, null);
        return new ItemViewHolder(itemView);
    }

    /**
     * Holds the photo, the add-icon overlay and the delete icon of one cell; the same three views
     * serve both cell types.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView moreView;
        private View deleteView;

        public ItemViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            moreView = (ImageView) view.findViewById(R.id.iv_photo_more);
            deleteView = view.findViewById(R.id.iv_delete);
        }


    }


    /**
     * Implemented by the host to react when the add cell is tapped.
     */
    public interface ClickCallback {
        void openCamera();
    }

}
