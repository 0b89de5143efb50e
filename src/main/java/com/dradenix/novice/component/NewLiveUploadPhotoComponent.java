/*
 * Inflates the upload-photo tip and offsets it with padding so that its content starts at the
 * highlighted rect's left and top.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

public class NewLiveUploadPhotoComponent implements Component {
    public Rect mRectF;
    public NewLiveUploadPhotoComponent(Rect rect){
        mRectF = rect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_liveview_upload_photo, null);
        // Padding is applied only for a non-null rect with left above 0; for example, a rect at
        // (60, 400) on API 18 with a 24 px status bar gives padding 60 left and 376 top.
        if (null != mRectF && mRectF.left > 0) {
            //设置了沉浸式状态栏不用减去状态栏的高度
            int top = 0;
            if (Build.VERSION.SDK_INT < 19) {//4.4以下不支持

                top = DeviceTool.getStatusBarHeight();
            }
            tipText.setPadding(mRectF.left,  mRectF.top  - top, 0, 0);
        }
        return tipText;
    }

}
