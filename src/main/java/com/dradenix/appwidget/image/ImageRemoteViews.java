/*
 * Base remote views for picture-style widgets that show either a prerendered face image read from
 * the app's files directory or a text message. showFace takes the file named by facePictureName
 * and either decodes and shrinks it into a bitmap or hands the host a content URI through
 * setImageUri. Both paths switch layer visibility with updateView before setting faceLayer.
 * showMessage flips the same three layers the other way, so the two display states exclude each
 * other. Subclasses supply the file name and the hotspot wiring.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * 封装ImageRemoteView的相关操作
 */

public abstract class ImageRemoteViews extends MJRemoteViews {
    private static final String TAG = "ImageRemoteViews";

    public ImageRemoteViews(Context context, int layoutId, Class<? extends MJAppWidgetProvider> mjAppWidgetProviderCls) {
        super(context, layoutId, mjAppWidgetProviderCls);
    }

    /**
     * 位图允许的最大字节数
     */
    private static final int BITMAP_SIZE = 920 * 1024;

    /**
     * Returns the input unchanged when it is already within the limit. Otherwise it first copies
     * the bitmap to ARGB_4444, then scales width and height to 80% (truncated) on each pass, e.g.
     * 1000x500 becomes 800x400, then 640x320, until the size fits.
     */
    private Bitmap opeBit(Bitmap bitmap) {
        int srcBitmapSize=BitmapTool.getByteSize(bitmap);
        //超过上限时先转为 ARGB_4444 格式
        if (BitmapTool.getByteSize(bitmap) > BITMAP_SIZE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_4444, false);
        }
        MJLogger.i(TAG,"opeBit111: " + BitmapTool.getByteSize(bitmap));
        while (BitmapTool.getByteSize(bitmap) > BITMAP_SIZE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*0.8f),(int) (bitmap.getHeight()*0.8f), true);
        }
        MJLogger.i("opeBit","opeBit222: " + BitmapTool.getByteSize(bitmap)+"  "+srcBitmapSize+"   "+bitmap.getWidth()+":"+bitmap.getHeight());
        return bitmap;
    }

    /**
     * 显示内容页面
     */
    public void showFace(Context context, boolean isFromAction) {
        File fileDir = context.getFilesDir();
        File file = new File(fileDir, facePictureName());
        // When the file is absent nothing is changed, so the views keep whatever they showed
        // before.
        if (file.exists()) {
            // Action-triggered updates skip decoding and go straight to the URI path.
            if (isFromAction) {
                setImageUri(context, file);
            } else {
                try {
                    // decodeFile returns null for an unreadable file. Any exception from decoding,
                    // shrinking or setting the image is logged and reported, and the URI path is
                    // tried instead.
                    Bitmap filterBitmap = opeBit(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    updateView();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setImageViewIcon(R.id.faceLayer, Icon.createWithBitmap(filterBitmap));
                    } else {
                        setImageViewResource(R.id.faceLayer, 0);
                        setImageViewBitmap(R.id.faceLayer, filterBitmap);
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, "showFace error: " + e.getMessage());
                    MJLogger.postCatchedException(e);
                    setImageUri(context, file);
                }
            }
        }
    }

    /**
     * Grants read access on a FileProvider URI to the package that resolves the HOME intent, so
     * that app can load the image itself instead of receiving a bitmap.
     */
    private void setImageUri(Context context, File file) {
        MJLogger.i(TAG, "showFace: setImageUri");
        Uri uri = null;
        boolean grant = false;
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo launcherResolve = context.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (launcherResolve != null) {
                String packageName = launcherResolve.activityInfo.packageName;
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws and grant stays false.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".storage.fileprovider", file);
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                grant = true;
            }

        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        // Without a grant, Android 7.0 and later return here and leave the views untouched. Older
        // versions fall back to a plain path URI.
        if (!grant) {
            MJLogger.e(TAG, "can not provide file uri using FileProvider.");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0以上不再使用FileProvider以外的File URI.
                MJLogger.e(TAG, "OS version above Android 7.0, Widget update failed");
                return;
            }
            uri = Uri.parse(context.getFilesDir() + "/" + facePictureName());
            MJLogger.e(TAG, "OS version below Android 7.0, using legacy file uri");
        }
        if (null != uri) {
            updateView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setImageViewIcon(R.id.faceLayer, Icon.createWithContentUri(uri));
            } else {
                // On versions below M, the resource image is cleared before the URI is applied.
                setImageViewResource(R.id.faceLayer, 0);
                setImageViewUri(R.id.faceLayer, uri);
            }
        }
    }

    /**
     * Shows only faceLayer. showMessage sets the exact inverse visibilities and also fills in the
     * text.
     */
    private void updateView() {
        setViewVisibility(R.id.messageLayer, View.GONE);
        setViewVisibility(R.id.backgroundLayer, View.GONE);
        setViewVisibility(R.id.faceLayer, View.VISIBLE);
    }

    /**
     * 显示配置页面
     */
    public void showMessage(String message) {
        setViewVisibility(R.id.messageLayer, View.VISIBLE);
        setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
        setViewVisibility(R.id.faceLayer, View.GONE);
        setTextViewText(R.id.messageLayer, message);
    }

    /**
     * Name of the file inside getFilesDir that holds the rendered face for this size.
     */
    public abstract String facePictureName();

    @Override
    public String getName() {
        return "ImageRemoteViews";
    }
}
