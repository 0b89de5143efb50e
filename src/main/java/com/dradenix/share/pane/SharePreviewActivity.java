/*
 * Shows a share picture full screen on a black background and closes on any tap. start passes an
 * optional file path. onCreate decodes that file, or asks the registered ISharePreviewAPI for a
 * bitmap when the path is empty, and finishes at once when neither yields an image.
 */
package com.dradenix.share.pane;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.api.APIManager;

/**
 * 分享图大图预览：有路径时显示该文件，否则显示 {@link ISharePreviewAPI} 给出的图；点击关闭
 */
public class SharePreviewActivity extends FragmentActivity implements View.OnClickListener {

    private static final String EXTRA_PATH = "extra_path";

    /**
     * @param path 预览图文件，为空时向 {@link ISharePreviewAPI} 取图
     */
    public static void start(@Nullable Activity activity, @Nullable String path) {
        // A null activity gives no context to start from, so the call does nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SharePreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareImageView imageView = new ShareImageView(this, null);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(this);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = loadBitmap(getIntent().getStringExtra(EXTRA_PATH));
        // With nothing to show, because the file is unreadable, no API is registered or the API
        // has no bitmap, the screen closes straight away instead of staying a black page.
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    @Nullable
    private Bitmap loadBitmap(@Nullable String path) {
        // A non-empty path wins even if the file fails to decode; the result is then null and the
        // API is never asked.
        if (!TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeFile(path);
        }
        ISharePreviewAPI api = APIManager.getLocal(ISharePreviewAPI.class);
        return api == null ? null : api.getPreviewBitmap();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
