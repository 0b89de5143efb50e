/*
 * Drives an image-picker grid. Each cell shows a thumbnail and a numbered checkbox, and its order
 * number comes from the shared selected list. Tapping a thumbnail opens ImagePreviewActivity with
 * a window of up to 21 neighbouring images. Tapping the checkbox toggles selection and reports the
 * change through OnSelectedImageListener. The from value adds a check before either action: mode 1
 * requires a minimum file size, and mode 2 requires GPS EXIF tags and a capture time within three
 * hours. When the selected count equals limit, every unselected cell is shaded and loses its
 * checkbox. For that reason setLimit and setFrom should be called before data arrives through
 * refreshData.
 */
package com.dradenix.multiselector.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.camera.R;
import com.dradenix.multiselector.activity.ImagePreviewActivity;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Full item list, read only when counting selected items outside the preview window.
     */
    private ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * Items the grid actually shows; positions and preview windows are taken from this list.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Ordered selection; an item's index plus one is the number drawn on its badge.
     */
    private ArrayList<ImageItem> selected = new ArrayList<>();

    /**
     * Stays 0 until setLimit; with an empty selected list, 0 equals its size, so every cell would
     * render shaded and full.
     */
    private int limit;
    /**
     * 1 enables the file-size check and 2 the EXIF location-and-time check; any other value skips
     * both.
     */
    private int from;
    private Activity activity;
    private OnSelectedImageListener listener;

    public ImageGridAdapter(Activity activity, OnSelectedImageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    //判断图片是否符合上传条件
    private boolean isRecentGeotagged(String picturePath) {
        // Returns true only when EXIF has both GPS longitude and latitude and a timestamp not
        // older than three hours. A missing stream, missing tag, parse error or any other
        // exception returns false.
        try {
            ExifInterface exifInterface;
            // From Android Q the path is parsed as a content URI and, unless it already carries
            // the require-original flag, wrapped with MediaStore.setRequireOriginal so location
            // tags are not stripped from the stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri sourceUri;
                sourceUri = Uri.parse(picturePath);
                if (!picturePath.contains("?requireOriginal")) {
                    sourceUri = MediaStore.setRequireOriginal(sourceUri);
                }
                ContentResolver contentResolver = AppDelegate.getAppContext().getContentResolver();
                //获图片输入流
                InputStream inputStream = contentResolver.openInputStream(sourceUri);
                if (inputStream == null) {
                    return false;
                }
                //获exif
                try {
                    exifInterface = new ExifInterface(inputStream);
                } finally {
                    // The stream is closed once ExifInterface has read it, even if reading threw.
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } else {
                //获exif
                exifInterface = new ExifInterface(picturePath);
            }
            String exifLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String exifLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (TextUtils.isEmpty(exifLongitude) || TextUtils.isEmpty(exifLatitude)) {
                return false;
            }
            String dateTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //24以上取 DateTimeOriginal
                dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                }
            } else {
                //24以下取 DateTime
                dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (TextUtils.isEmpty(dateTime)) {
                return false;
            }
            // Matches the colon-separated EXIF date form in the device's default time zone; a
            // string that does not parse throws into the catch and yields false.
            SimpleDateFormat format = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
            Date photoDate = format.parse(dateTime);
            //3 小时内
            long timeThreshold = 3 * 60 * 60 * 1000;
            // The threshold is 3×60×60×1000 = 10,800,000 ms; a photo taken 2h59m ago passes, one
            // taken 3h01m ago fails, and one exactly at the cutoff passes because compareTo
            // returns 0.
            return new Date(System.currentTimeMillis() - timeThreshold).compareTo(photoDate) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 统计不在给定列表中的已选图片数量
     *
     * @param originSelected 预览用的图片列表
     * @return int
     */
    private int countExtraSelected(ArrayList<ImageItem> originSelected) {
        // Counts items marked selected that are not in the given list (matched by contains), so
        // the preview can allow for selections outside its window; null or empty items give 0.
        if (items == null || items.size() < 1) {
            return 0;
        }
        int extraSelectedCount = 0;
        for (ImageItem imageItem : items) {
            if (imageItem.selected && !originSelected.contains(imageItem)) {
                extraSelectedCount++;
            }
        }
        return extraSelectedCount;
    }

    private boolean isImageTooSmall(View view, ImageItem imageItem) {
        // Starts at 0, so if the stream cannot be opened the image is judged too small.
        long available = 0;
        InputStream fileInputStreamByUri = null;
        try {
            // available() on the freshly opened stream serves as the size estimate.
            fileInputStreamByUri = ImageUtils.getFileInputStreamByUri(ImageUtils.getUriByPath(imageItem.path));
            if (fileInputStreamByUri != null) {
                available = fileInputStreamByUri.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStreamByUri != null) {
                try {
                    fileInputStreamByUri.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Below 50,000 bytes the user gets a toast, and true stops the caller's action.
        if (available < 50000) {
            Toast.makeText(view.getContext(), R.string.picture_is_small, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得上下十张图片
     *
     * @param items    imageItems
     * @param position position
     * @return ArrayList<ImageItem>
     */
    private ArrayList<ImageItem> getNearbyItems(ArrayList<ImageItem> items, int position) {
        // Adds up to 10 items before position, then the item at position and up to 10 after, in
        // order, skipping indexes out of range. With size 30 and position 3 this gives indexes
        // 0–13 (14 items); with position 15 it gives 5–25 (21 items). A null or empty list gives
        // null.
        if (items == null || items.size() < 1) {
            return null;
        }
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        int size = items.size();
        //最多显示 10 + 1 + 10 = 21 张。
        int size_threshold = 10;
        //先去向上 10 张
        for (int i = size_threshold; i > 0; i--) {
            int targetIndex = position - i;
            if (targetIndex < 0 || targetIndex >= size) {
                continue;
            }
            imageItems.add(items.get(targetIndex));
        }
        //后向下 10 张
        for (int i = 0; i <= size_threshold; i++) {
            int targetIndex = position + i;
            if (targetIndex < 0 || targetIndex >= size) {
                continue;
            }
            imageItems.add(items.get(targetIndex));
        }
        return imageItems;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public ImageItem getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ImageItem imageItem = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_image_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_imageview);
            viewHolder.shade = convertView.findViewById(R.id.shade);
            viewHolder.checkLayout = convertView.findViewById(R.id.fl_check_layout);
            viewHolder.tvCheck = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position is stored on the view so the click handler reads the cell's current
        // position after recycling.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防重复点击
                if (!Utils.canClick()) {
                    return;
                }
                // Once the selection is full, tapping a thumbnail shows the limit toast instead of
                // opening the preview, even for an already selected image.
                if (selected != null && selected.size() == limit) {
                    ToastTool.showToast(DeviceTool.getStringById(R.string.select_limit, String.valueOf(limit)));
                    return;
                }
                int index = (int) view.getTag();
                //大小 判断
                if (from == 1) {
                    final ImageItem imageItem = getItem(index);
                    if (isImageTooSmall(view, imageItem)) {
                        return;
                    }
                }
                //拍摄地点与时间判断
                if (from == 2) {
                    final ImageItem imageItem = getItem(index);
                    if (!isRecentGeotagged(imageItem.path)) {
                        PatchedToast.makeText(view.getContext(), "该图片不符合上传条件哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                ArrayList<ImageItem> saveItems = getNearbyItems(images, index);
                Intent intent = new Intent(activity, ImagePreviewActivity.class);
                Bundle bundle = new Bundle(5);
                // The tapped item's offset inside the window from getNearbyItems: index itself
                // when 10 or less, otherwise 10 because ten items precede it. Index 3 gives 3;
                // index 15 gives 10.
                bundle.putInt("extra_image_position", index > 10 ? 10 : index);
                bundle.putInt("extra_limit", limit);
                bundle.putParcelableArrayList("extra_image_items", saveItems);
                // Selected items outside the window, so the preview can count them against the
                // limit.
                bundle.putInt("extra_extra_count_of_limit", countExtraSelected(saveItems));
                bundle.putBoolean("extra_show_complete", true);
                intent.putExtras(bundle);
                // Request code 100 identifies this preview's result to the host activity.
                activity.startActivityForResult(intent, 100);
                activity.overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
            }
        });
        /**
         * Checkbox 相关
         */
        viewHolder.checkLayout.setTag(imageItem);
        viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvCheck = (TextView) view.findViewById(R.id.tv_check);
                ImageItem innerImageItem = (ImageItem) view.getTag();
                // A non-empty badge means the item is selected. Deselecting clears the badge,
                // tells the listener and redraws the grid so the other badge numbers shift down.
                if (!TextUtils.isEmpty(tvCheck.getText())) {
                    //取消选中
                    innerImageItem.selected = false;
                    tvCheck.setText("");
                    tvCheck.setBackgroundResource(R.drawable.activity_imagegrid_item_checkbox_normal);
                    listener.onCancel(innerImageItem);
                    notifyDataSetChanged();
                    return;
                }

                if (from == 1) {
                    if (isImageTooSmall(tvCheck, innerImageItem)) {
                        return;
                    }
                }
                if (from == 2) {
                    if (!isRecentGeotagged(innerImageItem.path)) {
                        PatchedToast.makeText(view.getContext(), "该图片不符合上传条件哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // No limit check is needed here, because at the limit unselected cells have their
                // checkbox hidden.
                innerImageItem.selected = true;
                // The number comes from the size of the selected list before onSelected is called.
                tvCheck.setText(String.valueOf(selected.size() + 1));
                tvCheck.setBackgroundResource(R.drawable.activity_imagegrid_num_background);
                int selectedSize = listener.onSelected(innerImageItem);
                // Only reaching the limit triggers a full redraw, which shades every other cell;
                // otherwise just this cell's badge has been changed directly.
                if (selectedSize == limit) {
                    notifyDataSetChanged();
                }
            }
        });

        // RGB_565 uses 2 bytes per pixel instead of 4; fit with centerCrop scales and crops to the
        // ImageView's size.
        RequestCreator requestCreator = Picasso.get().load(ImageUtils.getUriByPath(imageItem.path)).config(Bitmap.Config.RGB_565).centerCrop().fit();
        //相机拍摄的图片不使用内存缓存
        if (imageItem.isCamera == 1) {
            // NO_CACHE skips lookup in Picasso's memory cache and NO_STORE skips saving to it.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(viewHolder.imageView);
        } else {
            requestCreator.into(viewHolder.imageView);
        }
        // At the limit only selected cells keep their checkbox, and the rest get the shade; below
        // it all cells are unshaded and checkable.
        if (selected != null && selected.size() == limit) {
            viewHolder.checkLayout.setVisibility(selected.contains(imageItem) ? View.VISIBLE : View.GONE);
            viewHolder.shade.setVisibility(selected.contains(imageItem) ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.checkLayout.setVisibility(View.VISIBLE);
            viewHolder.shade.setVisibility(View.GONE);
        }
        if (imageItem.selected) {
            // indexOf is 0-based, so the first selected item shows 1.
            int index = selected.indexOf(imageItem) + 1;
            viewHolder.tvCheck.setText(String.valueOf(index));
            viewHolder.tvCheck.setBackgroundResource(R.drawable.activity_imagegrid_num_background);
        } else {
            viewHolder.tvCheck.setText("");
            viewHolder.tvCheck.setBackgroundResource(R.drawable.activity_imagegrid_item_checkbox_normal);
        }
        return convertView;
    }

    /**
     * The lists are stored by reference, not copied, so later changes by the caller appear on the
     * next redraw.
     */
    public void refreshData(ArrayList<ImageItem> items, ArrayList<ImageItem> images, ArrayList<ImageItem> selected) {
        this.items = items;
        this.images = images;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public interface OnSelectedImageListener {
        /**
         * The returned count is compared with limit to decide whether to redraw the whole grid.
         */
        int onSelected(ImageItem imageItem);

        int onCancel(ImageItem imageItem);
    }

    public class ViewHolder {
        public ImageView imageView;
        /**
         * Overlay shown on unselected cells once the selection is full.
         */
        public View shade;
        public View checkLayout;
        public TextView tvCheck;
    }

}
