/*
 * Turns each picked image into an uploaded server path on a background thread: for every entry of
 * the map given to setPaths, it compresses the image into a temp JPEG, draws a centred watermark
 * over it, uploads the result and stores the returned path under the same key. setPaths must be
 * called before execution, because onPreExecute cancels the task when the map is null or empty.
 * Progress from each upload is folded into one figure from 0 to 99, and that figure and the final
 * map both go to the callback. Cancelling stops the work between steps and aborts the running
 * upload request.
 */
package com.dradenix.user.homepage.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.newliveview.camera.CompressUtils;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.user.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 压缩选择的本地图片并加水印后上传（支持单图和多图）
 */
public class MarkCompressUploadAsyncTask extends MJAsyncTask<Void, Integer, HashMap<String, String>> {

    /**
     * Input map whose values are image URI strings; its keys are copied unchanged into the result.
     * Iteration follows HashMap order, not insertion order.
     */
    private HashMap<String, String> paths;
    private AsyncTaskCallback callback;
    /**
     * Upload in flight, kept so onCancelled can abort it; it is replaced for each image.
     */
    private UploadImage uploadImage;

    @Override
    protected void onCancelled() {
        if (uploadImage != null) {
            uploadImage.cancelRequest();
        }
    }

    public interface AsyncTaskCallback {
        void onProgressUpdate(int progress);

        void onUploadFinish(HashMap<String, String> pathMap);
    }

    public MarkCompressUploadAsyncTask(ThreadPriority priority) {
        super(priority);
    }

    @Override
    protected void onPreExecute() {
        // A missing or empty map cancels the task before doInBackground would iterate over it.
        if (paths == null || paths.isEmpty()) {
            cancel(true);
        }
    }

    public void setAsyncTaskCallback(AsyncTaskCallback callback) {
        this.callback = callback;
    }

    public void setPaths(HashMap<String, String> paths) {
        this.paths = paths;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        // Holds only entries whose upload returned a non-empty path, so failed images are left out
        // and the result can be smaller than the input; a cancelled run returns null instead.
        HashMap<String, String> realPaths = new HashMap<>();
        int position = 0;
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            position++;
            if (isCancelled()) {
                return null;
            }

            String path = entry.getValue();
            Uri uri = Uri.parse(path);
            String realPath = ImageUtils.getImgPathByUri(uri);
            // A new temp file per image; its path is the output of both compression and
            // watermarking.
            final File compressFile = FileUtils.getTempFile("liveview_photo" + System.currentTimeMillis(), "jpg");
            String markPath = compressFile.getPath();
            // If compression fails, realPath stays the original file's path, and the watermark
            // step reads from there.
            boolean isCompressSuccess = CompressUtils.compress(uri, compressFile);
            if (isCompressSuccess) {
                realPath = markPath;
            }
            if (isCancelled()) {
                return null;
            }
            // When compression succeeded, this reads and rewrites the same file: the bitmap is
            // fully decoded before the output stream is opened.
            boolean isMarkSuccess = addWatermarkAndSave(realPath, markPath);
            if (isMarkSuccess) {
                realPath = markPath;
            } else if (isCompressSuccess) {
                // A failed write may have cut the compressed file at markPath, so the original is
                // uploaded instead.
                realPath = ImageUtils.getImgPathByUri(uri);
            }

            if (isCancelled()) {
                return null;
            }

            // Zero-based index of this image, captured for the progress listener.
            final int index = position - 1;
            uploadImage = new UploadImage(realPath, "https://upload.example/snsupload/upload/json/upload", new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Each image gets an equal share of 100. For example, with 2 images and the
                    // second one (index 1) half sent, (50 + 100) / 2 = 75. The cap means upload
                    // progress alone never reports 100.
                    int publishPosition = (int) (((bytesRead * 100 / contentLength) + (index * 100)) / paths.size());
                    if (publishPosition >= 99) {
                        publishPosition = 99;
                    }
                    publishProgress(publishPosition);
                }
            });
            RequestBuilder builder = new RequestBuilder.Builder().connectTimeout(60).readTimeout(60).writeTimeout(60).build();
            uploadImage.setRequestBuilder(builder);
            // Blocks this background thread until the server answers, within the timeouts set
            // above.
            String json = uploadImage.executeSync();
            MJLogger.d("MarkCompressUploadAsyncTask", "上传完成---" + json);
            if (isCancelled()) {
                return null;
            }

            // An empty or non-JSON response leaves this key out of the result.
            if (!TextUtils.isEmpty(json) && Utils.isJSONFormat(json)) {
                Gson gson = new GsonBuilder().create();
                UploadResult uploadResult = gson.fromJson(json, UploadResult.class);
                if (uploadResult != null && !TextUtils.isEmpty(uploadResult.path)) {
                    // A non-zero code with a message is shown to the user, but the path is still
                    // kept when present.
                    if (uploadResult.code != 0 && !TextUtils.isEmpty(uploadResult.msg)) {
                        ToastTool.showToast(uploadResult.msg);
                    }

                    realPaths.put(entry.getKey(), uploadResult.path);
                }
            }
        }
        return realPaths;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> pathMap) {
        if (callback != null) {
            callback.onUploadFinish(pathMap);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (callback != null) {
            callback.onProgressUpdate(progress[0]);
        }
    }

    /**
     * Decodes the image at path, draws the watermark resource scaled to half the photo width and
     * centred on both axes, and writes the result as a quality-80 JPEG to markPath. Returns false
     * for empty paths, an undecodable image, a missing watermark resource, or a failed encode or
     * close.
     */
    private boolean addWatermarkAndSave(String path, String markPath) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(markPath)) {
            return false;
        }

        Bitmap mutableBitmap = null;
        Bitmap photoBitmap = BitmapFactory.decodeFile(path);
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            // Drawing with a Canvas needs a mutable copy. RGB_565 uses two bytes per pixel and
            // drops alpha, and the decoded original is freed right after copying.
            mutableBitmap = photoBitmap.copy(Bitmap.Config.RGB_565, true);
            photoBitmap.recycle();
        }
        if (mutableBitmap == null || mutableBitmap.isRecycled()) {
            return false;
        }

        Bitmap markBitmap = DeviceTool.getBitmapById(R.drawable.activity_apply_certificate_watermark);
        if (markBitmap == null || markBitmap.isRecycled()) {
            return false;
        }

        int photoWidth = mutableBitmap.getWidth();
        int photoHeight = mutableBitmap.getHeight();
        int markWidth = markBitmap.getWidth();
        int markHeight = markBitmap.getHeight();
        // Example: a photo 1000 px wide and a mark 200 px wide give ratio 2.5, so the scaled mark
        // is 500 px wide and is drawn from x = 500 − 250 = 250, covering the middle half.
        float ratio = ((float) photoWidth / 2) / markWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap scaledMarkBitmap = Bitmap.createBitmap(markBitmap, 0, 0, markWidth, markHeight, matrix, true);
        markBitmap.recycle();
        markBitmap = scaledMarkBitmap;
        markWidth = markBitmap.getWidth();
        markHeight = markBitmap.getHeight();

        Canvas canvas = new Canvas(mutableBitmap);
        int realWidth = photoWidth / 2 - markWidth / 2;
        canvas.drawBitmap(markBitmap, realWidth, photoHeight / 2 - markHeight / 2, null);
        canvas.save();
        canvas.restore();
        markBitmap.recycle();

        File file = new File(markPath);
        FileOutputStream fOut = null;
        boolean isSuccess = true;
        try {
            fOut = new FileOutputStream(file);
            // compress returns false when encoding fails, and that value becomes the result.
            isSuccess = mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Runs on failure too, so the stream is closed and the working bitmap freed; a close
            // error also counts as failure, since the file may be incomplete.
            try {
                mutableBitmap.recycle();
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
