/*
 * Backs the photo slots of a comment screen. Each loaded photo is decoded from its file path,
 * followed by one "add" slot while the count is below the maximum, or by a blank placeholder.
 * Tapping the add slot opens a two-choice dialog. One choice starts the camera, which writes into
 * the shared CommentActivity.mTempPhotoFile when external storage is mounted. The other opens the
 * system content picker for images. Tapping a photo opens ShopCommentPhotoActivity with every
 * path. Results return to the hosting activity under the request codes declared here. All click
 * handlers share one 500 ms throttle through lastClickTime.
 */
package com.dradenix.mjweather.me.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogRadioTwoControl;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.List;

import moji.com.mjweather.R;

/**
 * 用户上传照片列表适配器
 *
 */
public class UpPhotosAdapter extends BaseAdapter {
    //从相册返回码
    public final static int IMAGE_REQUEST_BACK_CODE = 100;
    //从相机返回码
    public final static int CAMERA_REQUEST_BACK_CODE = 200;
    //裁减图片后返回码
    public final static int RESULT_REQUEST_BACK_CODE = 300;
    //查看图片后返回码
    public final static int REQUEST_VIEW_PHOTOS_BACK_CODE = 400;
    //上次点击时间戳
    private long lastClickTime;
    /**
     * Application context, used only to inflate rows and load drawables; dialogs and activity
     * starts go through the activity field instead.
     */
    private Context context;

    //已经加载的照片数量
    private int photoCount;
    //最大照片张数
    private int maxPhotoCount;
    //日志tag
    private String logTag = "UpPhotosAdapter";
    /**
     * Host that launches the camera, picker and viewer, so it receives their results under the
     * request codes above.
     */
    private Activity activity;
    //照片路径List
    private List<String> photoPaths;

    /**
     * canUpNum becomes the slot limit and loadedNum the photo count. The list reference is kept as
     * given, so later edits by the caller show up in getView.
     */
    public UpPhotosAdapter(Activity activity, int canUpNum, int loadedNum, List photoPaths) {
        this.context = AppDelegate.getAppContext();
        this.maxPhotoCount = canUpNum;
        this.photoCount = loadedNum;
        this.activity = activity;
        this.photoPaths = photoPaths;
    }

    /**
     * 快速点击过滤
     */
    private boolean isClickAllowed() {
        // lastClickTime starts at 0, so the first click always passes. Example: last accepted at
        // 1000 ms, a click at 1400 gives 400, which is not over 500 and is dropped; a click at
        // 1600 passes and becomes the new reference. Because the add slot and the dialog choices
        // share this throttle, picking a source within 500 ms of tapping add is ignored.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * 创建临时照片文件
     */
    private File createTempPhotoFile() {
        // Makes sure the temp directory exists; the result of mkdirs is not checked. The returned
        // File is only a path named after the current millisecond; nothing is written here.
        File temp = new File(FilePathUtil.getDirTemp());
        if (!temp.exists()) {
            temp.mkdirs();
        }
        File photoFile = new File(FilePathUtil.getDirTemp(),
                System.currentTimeMillis() + ".jpg");
        return photoFile;
    }

    /**
     * 判断是否装载sd卡
     */
    private boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount, which reports a different state,
        // returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 从相册获取照片
     * <p>
     * 从照相机获取照片
     */
    private void showPhotoSourceDialog() {
        // Radio one starts the camera capture intent and radio two the GET_CONTENT image picker,
        // each guarded by the shared click throttle.
        new MJDialogRadioTwoControl.Builder(activity).radioTextResources(R.string.image_select_from_take_photo, R.string.image_select_from_album).radioTextColor(R.color.take_photo_by_camera, R.color.take_photo_by_local).radioBackgroundResources(R.drawable.icon_select_image_from_take_photo, R.drawable.icon_select_image_from_album).onRadioOne(new MJDialogRadioTwoControl.SingleRadioButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which) {
                if (!isClickAllowed())
                    return;
                try {
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 如果有SD卡，将拍摄的图片存到SD卡中
                    if (isExternalStorageMounted()) {
                        // A leftover temp file is deleted but the same File object is reused as
                        // the output path. A new path is created only when the shared field is
                        // still null.
                        if (CommentActivity.mTempPhotoFile != null) {
                            if (!CommentActivity.mTempPhotoFile.delete()) {
                                MJLogger.w("ShopCommentActivity", "File delete failed");
                            }
                        } else {
                            CommentActivity.mTempPhotoFile = createTempPhotoFile();
                        }
                        // With EXTRA_OUTPUT set, the camera writes the full image to that path;
                        // without it, the shown comment says only a thumbnail comes back.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(CommentActivity.mTempPhotoFile));
                    }
                    // 如果没有SD卡，不设置输出文件，拍摄的照片以缩略图返回
                    activity.startActivityForResult(cameraIntent,
                            CAMERA_REQUEST_BACK_CODE);
                } catch (Exception e) {
                    // Any failure here, such as no app handling the capture intent, is only
                    // logged, and no feedback is shown.
                    MJLogger.e(logTag, e.toString());
                }
            }
        }).onRadioTwo(new MJDialogRadioTwoControl.SingleRadioButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which) {
                if (!isClickAllowed())
                    return;
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");// 相片类型
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    activity.startActivityForResult(intent, IMAGE_REQUEST_BACK_CODE);

                } catch (Exception e) {
                    // Unlike the camera branch, a failed picker launch also shows a toast.
                    ToastTool.showToast(R.string.no_local_pic_back);
                    MJLogger.d(logTag, e.toString());
                }
            }
        }).title(R.string.select_pic).show();

    }

    /**
     * 转换bitmap
     */
    public Bitmap covertBitmap(int index) {
        // Default options decode the image at full size. BitmapFactory returns null when the file
        // cannot be decoded, and ImageView then shows nothing. The index must be within
        // photoPaths.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(photoPaths.get(index), opts);
    }


    @Override
    public int getCount() {
        // One extra slot holds the add button until the limit is reached. Example: max 5 with 2
        // photos gives 3 slots; with 5 photos it gives 5.
        if (photoCount < maxPhotoCount) {
            return photoCount + 1;
        } else {
            return maxPhotoCount;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so the holder keeps the ImageView lookup, and every branch below must
        // reset both the image and the click listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_comment_photos_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_mall_comment_photos_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Three cases. With no photos, position 0 is the add slot. With 5 or more, every position
        // is decoded as a photo. Otherwise, photos come first, the add slot sits at index
        // photoCount, and later slots are blank.
        if (photoCount <= 0) {
            //最前面添加
            if (position == 0) {
                viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mall_comment_photos_add));
                viewHolder.imageView.setOnClickListener(new AddPhotoListener());
            } else {

                viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mall_comment_photos_blank));
            }
        } else if (photoCount >= 5) {
            Bitmap bm = covertBitmap(position);
            viewHolder.imageView.setImageBitmap(bm);
            // The viewer receives a 1-based index, so position 0 is sent as 1.
            viewHolder.imageView.setOnClickListener(new OpenPhotoListener(position + 1));//下标从1开始
        } else {
            if (position < photoCount) {
                Bitmap bm = covertBitmap(position);
                viewHolder.imageView.setImageBitmap(bm);
                viewHolder.imageView.setOnClickListener(new OpenPhotoListener(position + 1));//下标从1开始
            } else if (position == photoCount) {
                viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mall_comment_photos_add));
                viewHolder.imageView.setOnClickListener(new AddPhotoListener());
            } else {
                viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.mall_comment_photos_blank));
            }
        }
        return convertView;
    }

    /**
     * @param photoPaths   界面已加载的照片数据
     * @param loadedNumber 已经加载数量
     */
    public void refresh(List photoPaths, int loadedNumber) {
        // Only swaps the data and count; the caller must notify the adapter for the grid to
        // redraw.
        this.photoPaths = photoPaths;
        this.photoCount = loadedNumber;
    }


    class AddPhotoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isClickAllowed())
                return;
            showPhotoSourceDialog();
        }
    }

    /**
     * 打开选中照片监听
     *
     */
    class OpenPhotoListener implements View.OnClickListener {
        /**
         * 1-based position of the tapped photo, passed to the viewer as "curnum".
         */
        private final int photoIndex;


        public OpenPhotoListener(int photoIndex) {

            this.photoIndex = photoIndex;
        }

        @Override
        public void onClick(View v) {
            if (!isClickAllowed())
                return;
            Intent intent = new Intent(context, ShopCommentPhotoActivity.class);
            // The viewer gets the total as "tolnum" and each path as "photo0", "photo1" and so on.
            // photoPaths must therefore hold at least photoCount entries.
            intent.putExtra("tolnum", photoCount);
            intent.putExtra("curnum", photoIndex);
            for (int i = 0; i < photoCount; i++) {
                intent.putExtra("photo" + i, photoPaths.get(i));
            }
            activity.startActivityForResult(intent, REQUEST_VIEW_PHOTOS_BACK_CODE);
        }

    }

    /**
     * Caches the single ImageView of a row inside its tag.
     */
    static class ViewHolder {
        ImageView imageView;
    }

}
