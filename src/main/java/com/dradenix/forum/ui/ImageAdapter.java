/*
 * Backs a grid of images picked for a post, where each item is either a picture or, when its type
 * is 1, an add-picture placeholder. Tapping the placeholder asks the listener for a photo dialog
 * if external storage is mounted. Tapping a picture logs a click event chosen by sourceType and
 * opens DelPictureActivity for a result, passing the whole list and the tapped index. Deleting
 * removes the item, keeps a trailing placeholder, notifies the listener and refreshes the grid.
 * setImageList swaps the backing list without a refresh.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.common.UiUtil;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;

public class ImageAdapter extends WrapAdapter<ImageInfo> {
    /**
     * Request code for DelPictureActivity, so the host activity's onActivityResult can recognise
     * its result.
     */
    public static final int DEL_IMAGE = 0x2A7;
    private ImageAdapterListener listener;
    private int imageSize;
    /**
     * Chooses which statistics events the click handlers send: 1, 2 and 3 each send their own
     * tags, and any other value sends none.
     */
    private final int sourceType;

    public ImageAdapter(Context context, ArrayList<ImageInfo> list, int size, int type) {
        super(context, list);
        this.imageSize = size;
        this.sourceType = type;
    }

    /**
     * Rows are never selectable as list items; taps reach the per-view click listeners set in
     * getView instead.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public static class ViewHolder {
        public ImageView mIvAddImage;
        public ImageView mIvInvisible;
        public ImageView mIvImage;
        public ImageView mIvDelete;
        public FrameLayout mFlImageLayout;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_image_item, parent, false);
            holder = new ViewHolder();
            holder.mIvAddImage = convertView.findViewById(R.id.iv_topic_add_image);
            holder.mIvInvisible = convertView.findViewById(R.id.iv_topic_image_invisible);
            holder.mIvImage = convertView.findViewById(R.id.iv_topic_image);
            holder.mIvDelete = convertView.findViewById(R.id.topic_delete_comment_pic);
            holder.mFlImageLayout = convertView.findViewById(R.id.fl_topic_image);
            // Sizes are applied only when a view is inflated, because imageSize has no setter and
            // recycled views keep them.
            UiUtil.setImageViewSizeFrameLayout(holder.mIvAddImage, imageSize, imageSize);
            UiUtil.setImageViewSizeFrameLayout(holder.mIvInvisible, imageSize, imageSize);
            UiUtil.setImageViewSizeFrameLayout(holder.mIvImage, imageSize, imageSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 1 is the add-picture placeholder: the image frame and delete button are hidden and
        // only the add button is shown.
        if (mData.get(position).type == 1) {
            holder.mFlImageLayout.setVisibility(View.GONE);
            holder.mIvDelete.setVisibility(View.GONE);
            holder.mIvAddImage.setVisibility(View.VISIBLE);
        }
        else {
            holder.mFlImageLayout.setVisibility(View.VISIBLE);
            holder.mIvDelete.setVisibility(View.VISIBLE);
            holder.mIvAddImage.setVisibility(View.GONE);
            // The image view's tag holds the ImageInfo it last showed, so a recycled view already
            // showing the same file path skips reloading. The tag is refreshed below, after this
            // check.
            if (holder.mIvImage.getTag() == null || !((ImageInfo) holder.mIvImage.getTag()).filePath.equals(mData.get(position).filePath)) {
                ForumUtil.loadImage(holder.mIvImage, mData.get(position).filePath);
            }
        }

        // mIvInvisible's tag tells its click handler which picture was tapped; mIvImage's tag
        // drives the reload check above.
        holder.mIvInvisible.setTag(mData.get(position));
        holder.mIvImage.setTag(mData.get(position));

        holder.mIvAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ForumUtil.canClick()) return;
                // Picking a photo needs mounted external storage; otherwise a long toast is shown
                // and the listener is not called.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (listener != null) {
                        listener.showPhotoDialog();
                    }
                } else {
                    PatchedToast.makeText(
                            ForumUtil.mContext,
                            ForumUtil.mContext
                                    .getString(R.string.rc_nosdcardOrProtocted),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // 点击查看大图
        holder.mIvInvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ForumUtil.canClick()) return;

                switch (sourceType) {
                    case 1:
                        EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_PIC_CLICK);
                        EventManager.getInstance().notifEvent(EVENT_TAG.PIC_CLICK, "1");
                        break;
                    case 2:
                        EventManager.getInstance().notifEvent(EVENT_TAG.FOLLOW_PIC_CLICK);
                        EventManager.getInstance().notifEvent(EVENT_TAG.PIC_CLICK, "2");
                        break;
                    case 3:
                        EventManager.getInstance().notifEvent(EVENT_TAG.PIC_CLICK, "4");
                        break;
                    default:
                        break;
                }

                // The tapped item is matched by file path rather than by the captured position,
                // and index 0 is sent if no path matches. Example: paths [a, b, placeholder] with
                // b tapped gives current_pos 1.
                ImageInfo mImageInfo = (ImageInfo) v.getTag();
                Intent intent = new Intent(mContext, DelPictureActivity.class);
                intent.putExtra("total_iamge_id", mData);
                int currentPos = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (mImageInfo.filePath.equals(mData.get(i).filePath)) {
                        currentPos = i;
                        break;
                    }
                }

                // The cast means this adapter must be built with an Activity context, or the cast
                // throws.
                intent.putExtra("current_pos", currentPos);
                ((Activity) mContext).startActivityForResult(intent, DEL_IMAGE);
            }
        });

        // 删除
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ForumUtil.canClick()) return;

                switch (sourceType) {
                    case 1:
                        EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_DELETE_PIC_CLICK);
                        EventManager.getInstance().notifEvent(EVENT_TAG.DELETE_PIC_CLICK, "1");
                        break;
                    case 2:
                        EventManager.getInstance().notifEvent(EVENT_TAG.FOLLOW_DELETE_PIC_CLICK);
                        EventManager.getInstance().notifEvent(EVENT_TAG.DELETE_PIC_CLICK, "2");
                        break;
                    case 3:
                        EventManager.getInstance().notifEvent(EVENT_TAG.DELETE_PIC_CLICK, "5");
                        break;
                    default:
                        break;
                }

                // position is the value captured when this view was last bound;
                // notifyDataSetChanged below rebinds every row, so the captured positions are
                // renewed.
                mData.remove(position);
                // After removal, the list is kept ending in a placeholder. Example: [a, b, c] with
                // c removed leaves [a, b], whose last item is a picture, so it becomes [a, b,
                // placeholder]. [a, b, placeholder] with a removed already ends in one and is left
                // as is.
                if (mData.get(mData.size() - 1).type != 1) {
                    mData.add(new ImageInfo(1));  // 添加一个加号
                }

                if (listener != null) {
                    // Lets the host update its picture count after the removal.
                    listener.setImageNum();
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Callbacks from the host; each call is skipped while no listener is set.
     */
    public interface ImageAdapterListener {
        void showPhotoDialog();

        void setImageNum();
    }

    public void setImageAdapterListener(ImageAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the backing list; the caller must call notifyDataSetChanged for the grid to
     * show it.
     */
    public void setImageList(ArrayList<ImageInfo> list) {
        this.mData = list;
    }

}
