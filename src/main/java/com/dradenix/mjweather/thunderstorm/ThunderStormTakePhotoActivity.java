/*
 * Takes the user through login, camera permission and photo capture, then hosts the upload
 * fragment and hands the uploaded image back to its caller. onCreate checks login, and a
 * successful login result or a granted permission leads to openCamera. A refused login, a denied
 * permission or a cancelled capture finishes the activity. The first captured image creates the
 * upload fragment and marks an upload as pending. setUploadSuccess clears that flag and sets an OK
 * result carrying the path and id under the two public extra keys.
 */
package com.dradenix.mjweather.thunderstorm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class ThunderStormTakePhotoActivity extends MJActivity {

    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_ID = "image_id";
    private TsUploadPhotoFragment uploadFragment;
    /**
     * True from the creation of the upload fragment until setUploadSuccess; finish() reads it.
     */
    private boolean uploadPending=false;

    private void checkLoginAndOpenCamera() {
        if (AccountProvider.getInstance().isLogin()) {
            openCamera();
        } else {
            // 7890 is the request code that onActivityResult matches to continue after login.
            AccountProvider.getInstance().openLoginActivityForResult(this, 7890);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
        // If an upload is still pending, closing starts a new instance of this activity, which
        // begins again at the login check.
        if(uploadPending){
            startActivity(new Intent(this, ThunderStormTakePhotoActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (Activity.RESULT_OK == resultCode) {
                // Only the first image result adds the fragment; later results reuse
                // uploadFragment.
                if(getSupportFragmentManager().findFragmentById(R.id.ts_photo_upload)==null) {
                    uploadFragment = TsUploadPhotoFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.ts_photo_upload, uploadFragment).commitNowAllowingStateLoss();
                    uploadPending=true;
                }
                ArrayList<Image> images =  data.getParcelableArrayListExtra("result_extra_data");
                // Only the first image of the returned list is loaded.
                Image image=images.get(0);
                uploadFragment.loadImage(image);
            } else {
                finish();
            }
        }else if (requestCode == 7890) {
            if (AccountProvider.getInstance().isLogin()) {
                openCamera();
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ts_take_photo);
        checkLoginAndOpenCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        PatchedToast.makeText(this, R.string.tip_permission_camera, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Opens the camera only when the camera permission is actually held, whichever request was
        // granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    public void openCamera() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            PhotoActivity.takePhoto(this, 1);
        } else {
            // 2000 is the request code for the camera permission prompt.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_permission_content),
                    2000, Manifest.permission.CAMERA);
        }
    }

    public void setUploadSuccess(String path,long id) {
        uploadPending=false;
        Intent intent=new Intent();
        intent.putExtra(IMAGE_PATH,path);
        intent.putExtra(IMAGE_ID,id);
        // Sets the result without finishing; the caller receives it once the activity closes.
        setResult(RESULT_OK,intent);
    }
}
