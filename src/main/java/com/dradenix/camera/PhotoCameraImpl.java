package com.dradenix.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.model.Param;
import com.dradenix.camera.permission.PermissionManager;
import com.dradenix.camera.utils.Constants;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.camera.utils.IntentUtils;
import com.dradenix.camera.model.TIntentWap;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes the photos of one request: the system camera, or the app's own camera when a Param is
 * given; the system gallery or the app's album for picking; a picked photo is cropped to the
 * Param's square, a single photo to the crop options. Nothing starts before the permissions were
 * reported granted.
 */
public class PhotoCameraImpl implements PhotoCamera {
    /**
     * Result codes of the camera screens besides OK and canceled
     */
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_CANCEL = 3;

    private final Activity mActivity;
    private final GalleryOptions mGalleryOptions;
    private final CropOptions mCropOptions;
    private final ArrayList<Image> mSelected;
    private final Param mParam;
    private final ResultListener mListener;
    private PermissionManager.TPermissionType mPermissionType = PermissionManager.TPermissionType.WAIT;
    private File mCaptureFile;
    private Image mCropImage;

    public PhotoCameraImpl(Activity activity, GalleryOptions galleryOptions, CropOptions cropOptions, ArrayList<Image> selected,
                           Param param, ResultListener listener) {
        mActivity = activity;
        mGalleryOptions = galleryOptions == null ? new GalleryOptions.Builder().create() : galleryOptions;
        mCropOptions = cropOptions == null ? new CropOptions.Builder().create() : cropOptions;
        mSelected = selected;
        mParam = param;
        mListener = listener;
    }

    @Override
    public void permissionNotify(PermissionManager.TPermissionType type) {
        mPermissionType = type;
    }

    @Override
    public boolean needLocationPermission() {
        return mParam != null;
    }

    @Override
    public void openCamera() {
        if (mPermissionType != PermissionManager.TPermissionType.GRANTED) {
            return;
        }
        if (mParam != null) {
            CameraActivity.start(mActivity, CameraActivity.REQUEST_CODE, mParam);
            return;
        }
        mCaptureFile = FileUtils.getTempFile("camera_" + System.currentTimeMillis(), Constants.JPG);
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".storage.fileprovider", mCaptureFile);
        start(IntentUtils.getCaptureIntent(uri));
    }

    @Override
    public void openGallery() {
        if (mPermissionType != PermissionManager.TPermissionType.GRANTED) {
            return;
        }
        start(mGalleryOptions.isGallery() ? IntentUtils.getPickIntentWithGallery()
                : IntentUtils.getPickIntentWithAlbum(mActivity, mGalleryOptions, mSelected));
    }

    private void start(TIntentWap intentWap) {
        try {
            mActivity.startActivityForResult(intentWap.getIntent(), intentWap.getRequestCode());
        } catch (ActivityNotFoundException e) {
            MJLogger.e("PhotoCameraImpl", e);
            mListener.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            mListener.onCancel();
            return;
        }
        ArrayList<Image> images = new ArrayList<>();
        switch (requestCode) {
            case Constants.RC_PICK_FROM_CAPTURE:
                images.add(cameraImage(Uri.fromFile(mCaptureFile)));
                deliverOrCrop(images);
                return;
            case CameraActivity.REQUEST_CODE:
                images.add(cameraImage(Uri.fromFile(new File(CameraActivity.CAMERA_CROP_PATH))));
                mListener.onResult(images);
                return;
            case Constants.RC_PICK_FROM_GALLERY:
            case Constants.RC_PICK_FROM_DOCUMENTS:
                if (data != null && data.getData() != null) {
                    images.add(new Image(data.getData()));
                }
                break;
            case Constants.RC_PICK_FROM_MULTIPLE:
                ArrayList<ImageItem> items = data == null ? null : data.<ImageItem>getParcelableArrayListExtra(Constants.INTENT_EXTRA_IMAGES);
                if (items != null) {
                    for (ImageItem item : items) {
                        Image image = new Image(ImageUtils.isContentScheme(item.path) ? Uri.parse(item.path) : Uri.fromFile(new File(item.path)));
                        image.isCamera = item.isCamera;
                        images.add(image);
                    }
                }
                break;
            case GalleryOpActivity.REQUEST_CODE:
                Image cropped = data == null ? null : (Image) data.getParcelableExtra("result_extra_data");
                if (cropped != null) {
                    images.add(cropped);
                }
                mListener.onResult(images);
                return;
            case Constants.REQUEST_CROP:
                if (mCropImage != null) {
                    images.add(mCropImage);
                }
                mListener.onResult(images);
                return;
            default:
                return;
        }
        if (images.isEmpty()) {
            mListener.onCancel();
        } else if (mParam != null) {
            GalleryOpActivity.start(mActivity, images.get(0), GalleryOpActivity.REQUEST_CODE, mParam);
        } else {
            deliverOrCrop(images);
        }
    }

    private static Image cameraImage(Uri uri) {
        Image image = new Image(uri);
        image.isCamera = 1;
        return image;
    }

    /**
     * A single photo is cropped when the options ask for it; without a crop app it keeps its
     * original as the crop.
     */
    private void deliverOrCrop(ArrayList<Image> images) {
        if (!mCropOptions.isNeedCrop() || images.size() != 1) {
            mListener.onResult(images);
            return;
        }
        mCropImage = images.get(0);
        File cropFile = FileUtils.getCropTempFile("crop_" + System.currentTimeMillis(), Constants.JPG);
        mCropImage.cropUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri source = TextUtils.equals(mCropImage.originalUri.getScheme(), "file")
                ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".storage.fileprovider", new File(mCropImage.originalUri.getPath()))
                : mCropImage.originalUri;
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (mCropOptions.getAspectX() > 0 && mCropOptions.getAspectY() > 0) {
            intent.putExtra("aspectX", mCropOptions.getAspectX());
            intent.putExtra("aspectY", mCropOptions.getAspectY());
        }
        if (mCropOptions.getOutputX() > 0 && mCropOptions.getOutputY() > 0) {
            intent.putExtra("outputX", mCropOptions.getOutputX());
            intent.putExtra("outputY", mCropOptions.getOutputY());
        }
        intent.putExtra("output", mCropImage.cropUri);
        try {
            mActivity.startActivityForResult(intent, Constants.REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            mCropImage.cropUri = mCropImage.originalUri;
            mListener.onResult(images);
        }
    }

    public interface ResultListener {
        void onResult(ArrayList<Image> images);

        void onCancel();
    }
}
