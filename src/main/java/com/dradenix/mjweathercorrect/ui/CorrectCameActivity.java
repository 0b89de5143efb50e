/*
 * Takes a logged-in user from the camera to the label editor. open starts the screen at once when
 * logged in, or after a confirmation dialog otherwise. onCreate calls openCamera, which routes to
 * login, a camera permission request or the photo page. Login and permission results call
 * openCamera again. A photo result adds EditLableFragment over the content area, while a cancelled
 * photo or a failed login closes the activity.
 */
package com.dradenix.mjweathercorrect.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.newliveview.camera.activity.EditLableFragment;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.tool.permission.EasyPermissions;

import java.util.ArrayList;

public class CorrectCameActivity extends MJActivity {
    private static final int REQ_OPEN_CAMERA = 1;
    private static final int RESULT_CODE_CAMERA = 123;
    private static final int REQ_CODE_LOGIN = 3456;

    /**
     * 入口
     */
    public static void open(final Activity activity) {
        AccountProvider account = AccountProvider.getInstance();
        if (account.isLogin()) {
            activity.startActivity(new Intent(activity, CorrectCameActivity.class));
            activity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
        } else {
            new MJDialogDefaultControl.Builder(activity)
                    .title(R.string.login_hint)
                    .content(R.string.login_camera_hint)
                    .positiveText(R.string.login_continue)
                    .negativeText(R.string.login_give_up)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                            // The positive button starts the screen while still logged out, so
                            // openCamera in onCreate then sends the user to login.
                            activity.startActivity(new Intent(activity, CorrectCameActivity.class));
                            activity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
                        }
                    }).build().show();
        }
    }

    @Override
    public void finish() {
        // The close animation slides out to the bottom, pairing with the bottom-in animation that
        // open uses.
        super.finish();
        overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login result reruns the whole check; still being logged out ends the activity.
        if (requestCode == REQ_CODE_LOGIN) {
            if (AccountProvider.getInstance().isLogin()) {
                openCamera();
            } else {
                finish();
            }
        }
        // PhotoActivity.takePhoto takes REQ_OPEN_CAMERA as its open type and starts the photo
        // page with its own request code, 123, which is RESULT_CODE_CAMERA.
        if (RESULT_CODE_CAMERA == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("result_extra_data");
                // Only the first returned image is used, and with no image there is nothing to
                // edit, so the screen closes.
                if (images == null || images.isEmpty()) {
                    finish();
                    return;
                }
                Image image = images.get(0);
                Bundle args = new Bundle(3);
                // The editor fragment receives the photo as a LiveViewItem that carries only its
                // original URI.
                LiveViewItem liveViewItem = new LiveViewItem();
                liveViewItem.originalUri = image.originalUri;
                args.putParcelable("extra_image_item", liveViewItem);
                EditLableFragment fragment = new EditLableFragment();
                fragment.setArguments(args);
                // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if
                // the activity state has already been saved.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when the first result for request 2000 is a grant.
        if (requestCode == 2000 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    public void openCamera() {
        // Checks run in order: login first, then camera permission, and only then the photo page.
        // Each failing check starts a step whose result comes back into this method.
        if (AccountProvider.getInstance().isLogin()) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                PhotoActivity.takePhoto(this, REQ_OPEN_CAMERA);
            } else {
                // Request code 2000 is handled in onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, getString(R.string.camera_permission_content), 2000, Manifest.permission.CAMERA);
            }
        } else {
            AccountProvider.getInstance().openLoginActivityForResult(this, REQ_CODE_LOGIN);
        }
    }
}
