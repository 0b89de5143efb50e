/*
 * Hosts the add-city screen. onCreate builds an AddAreaFragment, passes it the launching intent's
 * request_from value as an argument, and adds it to the rl_content container. startMe opens the
 * screen for a result with a slide-up animation, and finishWithAnimation closes it either without
 * animation or with the matching slide-down. The fragment is kept in a field so that onDestroy can
 * close its location dialog and onKeyUp can read its list of existing areas, refusing the back key
 * while that list is empty.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.base.MJActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.toast.PatchedToast;

@Router(path = "area/add")
public class AddAreaActivity extends MJActivity {
    /**
     * Argument key under which the launching intent's value is handed on to the fragment.
     */
    public final static String REQUEST_FROM = "request_from";
    /**
     * CityGridAdapter compares its request code with this value; when they are equal, tapping an
     * already added city is still sent as a selection instead of the already-added notice.
     */
    public final static int ME_REQUEST_CODE = 17;
    private AddAreaFragment fragment;

    /**
     * The from argument becomes the request code of startActivityForResult, so the caller gets it
     * back in onActivityResult. The transition override takes effect only when it follows the
     * start call.
     */
    public static void startMe(Activity fragment, int from) {
        Intent i = new Intent(fragment, AddAreaActivity.class);
        fragment.startActivityForResult(i, from);
        fragment.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    /**
     * Calls super.finish and then overrides the exit transition, which Android applies only when
     * it is set right after finishing. fromUser false gives no animation, and true gives the
     * slide-out to the bottom.
     */
    public void finishWithAnimation(boolean fromUser) {
        super.finish();
        if (!fromUser) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.anim_empty_instead,
                R.anim.close_activity_bottom_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 丢弃系统保存的 fragment 状态
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // Keeps the soft keyboard hidden on entry and lets the window shrink while the keyboard is
        // shown.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_add_city_first_run);
        fragment = new AddAreaFragment();
        Intent i = getIntent();
        if (i != null) {
            Bundle bundle = new Bundle(1);
            // A missing extra gives -1. startMe puts no request_from extra, so screens opened
            // through it pass -1 to the fragment.
            bundle.putInt(REQUEST_FROM, i.getIntExtra(REQUEST_FROM, -1));
            fragment.setArguments(bundle);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rl_content, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the fragment's location dialog so it does not stay attached to the destroyed
        // window.
        if (fragment != null) {
            fragment.dismissLocationDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the fragment's existing-area list is empty, back only shows a toast, so the
            // user cannot leave with no city. Returning true stops the default key-up handling,
            // which would close the activity.
            if (fragment.existedAreaList.size() == 0) {
                PatchedToast.makeText(this, R.string.toast_add_one_city, Toast.LENGTH_SHORT).show();
            } else {
                finishWithAnimation(true);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
