/*
 * Detail-page fragment that shows an animated scene preview from a URL passed as its "param1"
 * argument. On view creation it starts LoadGifTask, which downloads the file on an IO thread into
 * a temp file and decodes it as a GifDrawable. After layout it scales the inflated root by the
 * inherited mScaleX and mScaleY, pivoting on its bottom edge.
 */
package com.dradenix.mjweather.scenestore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.ref.WeakReference;

import moji.com.mjweather.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * to display the selected gif scene
 * extends fragment
 *
 */
public class SceneGifFragment extends DetailPageFragment {
    /**
     * Static nested class, so the task holds no reference to the fragment itself.
     */
    static class LoadGifTask extends MJAsyncTask<Void, Void, Drawable> {
        /**
         * Weak reference so the task does not keep the image view alive if the fragment's view is
         * gone before the download ends.
         */
        private WeakReference<ImageView> imageRef;
        private String url;

        LoadGifTask(String url, ImageView imageView) {
            super(ThreadPriority.NORMAL);
            this.url = url;
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            try {
                // The temp file name comes from the URL through MD5Util, so the same URL always
                // maps to the same file.
                String fileName = FilePathUtil.getDirTemp() + MD5Util.encryptMojiPsw(url);
                MJDownloadRequest request = new MJDownloadRequest(url, fileName);
                boolean isSuccess = MJDownLoadManager.getInstance().startDownloadSync(request);
                if (isSuccess) {
                    // Decoding happens in the background too, so only the finished drawable
                    // reaches onPostExecute.
                    return new GifDrawable(fileName);
                }
            } catch (Exception ex) {
                // Download or decode failures are logged and fall through to a null result, which
                // leaves the image empty.
                MJLogger.e("SceneGifFragment", ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            ImageView imageView = imageRef.get();
            // Skips the update when the view has been collected or loading failed.
            if (imageView != null && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    public static SceneGifFragment newInstance(String param1) {
        SceneGifFragment fragment = new SceneGifFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    private String sceneUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sceneUrl = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View imageView = inflater.inflate(R.layout.fragment_image, container, false);
        // The layout root is a container; its image_scene child receives the gif.
        new LoadGifTask(sceneUrl, (ImageView) imageView.findViewById(R.id.image_scene)).execute(ThreadType.IO_THREAD);
        // Posted so the measured height exists; the pivot goes to the bottom edge and the scale
        // keeps that edge fixed.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setPivotY(imageView.getMeasuredHeight());
                imageView.setScaleX(mScaleX);
                imageView.setScaleY(mScaleY);
            }
        });
        return imageView;
    }
}
