package com.dradenix.mjweather.aqi;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.aqi.entity.AqiPreviewInfo;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;

import java.io.File;
import java.util.List;

/**
 * "Photo with air quality": takes a photo with the system camera and opens the share screen,
 * which draws the city's AQI (the {@link AqiPreviewInfo} passed in) onto it. The screen itself is
 * invisible; it closes when the camera is cancelled or the share screen returns.
 */
public class AqiCameraActivity extends MJActivity {

    private static final String EXTRA_INFO = "extra_aqi_preview_info";
    private static final String KEY_PHOTO_PATH = "photo_path";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_SHARE = 2;
    private static final int REQUEST_PERMISSION = 3;

    private String mPhotoPath;
    private AqiPreviewInfo mInfo;

    public static void gotoAqiCameraActivity(Activity activity, AqiPreviewInfo info) {
        if (activity == null || info == null) {
            return;
        }
        Intent intent = new Intent(activity, AqiCameraActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = getIntent() == null ? null : (AqiPreviewInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        if (mInfo == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // Back from the camera after the process was recreated: wait for the result.
            mPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            return;
        }
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(this, "拍照需要使用相机权限", REQUEST_PERMISSION, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, mPhotoPath);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_PERMISSION) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == REQUEST_PERMISSION) {
            ToastTool.showToast("没有相机权限，无法拍照");
            finish();
        }
    }

    private void openCamera() {
        File photo = new File(FileTool.getFilesDir(this, "aqi_camera"), "aqi_camera_" + System.currentTimeMillis() + ".jpg");
        mPhotoPath = photo.getAbsolutePath();
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".storage.fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            MJLogger.e("AqiCameraActivity", e);
            ToastTool.showToast("无法打开相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            File photo = mPhotoPath == null ? null : new File(mPhotoPath);
            if (resultCode == RESULT_OK && photo != null && photo.exists() && photo.length() > 0) {
                AqiCameraSharePresenter.gotoAqiCameraShareActivity(this, REQUEST_SHARE, mPhotoPath, mInfo);
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_SHARE) {
            finish();
        }
    }
}
