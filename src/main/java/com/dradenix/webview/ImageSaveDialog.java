/*
 * Shows a dialog with a save button for one web image. The caller stores the address with
 * setImageUrl before the dialog is shown. Tapping save closes the dialog. It then checks storage
 * read and write permissions, asks for them if missing, and otherwise starts the download by
 * address.
 */
package com.dradenix.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;

public class ImageSaveDialog extends Dialog {
    private View saveView;
    private String imageUrl;
    private Context context;
    public static final String TAG = "ImageSaveDialog";

    /**
     * Sets context again after delegating, though the two-argument constructor already stores it.
     */
    public ImageSaveDialog(@NonNull Context context) {
        this(context, 0);
        this.context = context;
    }


    /**
     * The themeResId argument is ignored; the dialog always uses R.style.ImageDialog.
     */
    public ImageSaveDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.ImageDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_image_dialog);
        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any check, so it is gone even when the save cannot go
                // ahead.
                ImageSaveDialog.this.dismiss();
                if (context == null) return;
                // Both permissions must be held. If either is missing, the request is made with
                // code 1 and nothing is saved on this tap.
                if (!EasyPermissions.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    //请求判断权限
                    EasyPermissions.requestPermissions(context, context.getString(R.string.album_permission_content), 1,
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    return;
                }
                ToastTool.showToast(R.string.start_download);
                // An address that was never set or is empty skips the download and shows the
                // save-failed toast instead.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageUtils.saveBitmapToLocal(imageUrl);

                } else {
                    MJLogger.d(TAG, "onBitmapLoaded:  empty");
                    ToastTool.showToast(com.dradenix.tool.R.string.pic_save_fail);

                }

            }
        });
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
