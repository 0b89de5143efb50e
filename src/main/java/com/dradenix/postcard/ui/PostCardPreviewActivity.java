/*
 * Shows each picked photo as a row in a vertical list, sized to the postcard ratio. "Next" hands
 * the images and the RecyclerView itself to PostCardUploadAsyncTask. Because the task is given the
 * list view, the layout manager and the item cache are set so every row is laid out and kept. Only
 * one upload runs at a time: mUploadTask is non-null while it runs, onFailed and onUploadSuccess
 * clear it, and onDestroy cancels it. On success the returned items and the origin class go to
 * EditBackgroundActivity, and this screen finishes.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.Constants;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.presenter.PostCardUploadAsyncTask;
import com.dradenix.postcard.view.MatrixImageView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 明信片正面预览与裁剪：每张选中的照片一页（{@link MatrixImageView}，可拖动缩放取景），
 * “下一步”把每页裁好的正面上传（{@link PostCardUploadAsyncTask}），成功后进入 {@link EditBackgroundActivity} 编辑反面。
 * 入参 extra_data（{@link Image} 列表）与 extra_data_indexactivity_class（流程起点，原样传下去）。
 */
public class PostCardPreviewActivity extends MJActivity implements View.OnClickListener, PostCardUploadAsyncTask.UploadCallback {

    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";
    /** 明信片正面宽高比（148mm x 100mm） */
    static final float POSTCARD_RATIO = 148f / 100f;

    private ArrayList<Image> mImages;
    private RecyclerView mRecyclerView;
    private TextView mNextView;
    private PostCardUploadAsyncTask mUploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty image list finishes before any layout is set.
        mImages = getIntent() == null ? null : getIntent().<Image>getParcelableArrayListExtra(EXTRA_DATA);
        if (mImages == null || mImages.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.mjpostcard_activity_preview);
        mRecyclerView = findViewById(R.id.rv_preview);
        // 上传时要从每一页取裁剪结果，所以所有页都要排版并挂在列表上
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                // Extra space this large on both ends makes the manager lay out rows far beyond
                // the visible area, so rows off screen get views too.
                extraLayoutSpace[0] = Integer.MAX_VALUE / 4;
                extraLayoutSpace[1] = Integer.MAX_VALUE / 4;
            }
        });
        // The cache is sized to the image count, so rows scrolled away are kept and not recycled.
        mRecyclerView.setItemViewCacheSize(mImages.size());
        mRecyclerView.setAdapter(new PreviewAdapter(mImages));
        mNextView = findViewById(R.id.tv_next);
        mNextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_next || !Utils.canClick()) {
            return;
        }
        // Connectivity is checked before the button is disabled, so an offline tap leaves it
        // usable.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        // A tap while an upload task exists is ignored.
        if (mUploadTask != null) {
            return;
        }
        // The button stays disabled until onFailed enables it again. On success the screen
        // finishes instead.
        mNextView.setEnabled(false);
        // 上传任务把每页裁好的正面写进图片的 cropUri：相册多选给的图片没有裁剪文件，这里先给每张一个
        for (int i = 0; i < mImages.size(); i++) {
            Image image = mImages.get(i);
            if (image.cropUri == null || TextUtils.isEmpty(image.cropUri.getPath())) {
                // The index and the current time go into the name, so each image gets its own temp
                // file within one tap.
                image.cropUri = Uri.fromFile(FileUtils.getCropTempFile("postcard_" + i + "_" + System.currentTimeMillis(), Constants.JPG));
            }
        }
        mUploadTask = new PostCardUploadAsyncTask(ThreadPriority.NORMAL, mImages, mRecyclerView, this);
        mUploadTask.execute(ThreadType.IO_THREAD);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Progress from the task is formatted into the button text.
        mNextView.setText(getString(R.string.mj_postcard_uploading, progress));
    }

    @Override
    public void onFailed() {
        // The field is cleared before the finishing check, so a later tap can start a new task.
        mUploadTask = null;
        if (isFinishing()) {
            return;
        }
        mNextView.setEnabled(true);
        mNextView.setText(R.string.mj_postcard_next_step);
        ToastTool.showToast(R.string.mj_postcard_upload_fail);
    }

    @Override
    public void onUploadSuccess(ArrayList<PostCardItem> postCardItems) {
        mUploadTask = null;
        Intent intent = new Intent(this, EditBackgroundActivity.class);
        intent.putParcelableArrayListExtra(EditBackgroundActivity.EXTRA_DATA, postCardItems);
        // The origin class is forwarded only when this screen received one.
        Serializable from = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS);
        if (from != null) {
            intent.putExtra(EditBackgroundActivity.EXTRA_DATA_INDEXACTIVITY_CLASS, from);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the task from running on after the screen is gone. The field is
        // cleared as well.
        if (mUploadTask != null) {
            mUploadTask.cancel(true);
            mUploadTask = null;
        }
        super.onDestroy();
    }

    static final class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.Holder> {
        private final ArrayList<Image> mImages;

        PreviewAdapter(ArrayList<Image> images) {
            mImages = images;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mjpostcard_item_preview, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MatrixImageView imageView = holder.itemView.findViewById(R.id.item_picture);
            // Row width is the screen width minus 30dp, and height is that width divided by the
            // ratio. Example: 1080 px screen at density 3 gives 1080 - 90 = 990, and 990 / 1.48 =
            // 668.9, truncated to 668.
            int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30f);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = width;
            lp.height = (int) (width / POSTCARD_RATIO);
            imageView.setLayoutParams(lp);
            // MatrixImageView is given the same size as the layout params, so its view size
            // matches the row.
            imageView.setViewSize(lp.width, lp.height);
            Image image = mImages.get(position);
            // A row whose image has no originalUri is left without a picture.
            if (image.originalUri != null) {
                imageView.setImageByDefault(image.originalUri);
            }
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        static final class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
