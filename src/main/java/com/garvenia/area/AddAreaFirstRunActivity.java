/*
 * Runs the add-city screen shown on first launch. It embeds an AddAreaFragment with is_first_run
 * set to true and the intent's area_page value, which is 222 when the intent or the extra is
 * absent. Leaving the screen takes two back presses within 1.5 seconds, and an exit reports result
 * code 1001 to the caller. onDestroy closes the fragment's location dialog.
 */
package com.garvenia.area;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.base.MJActivity;
import com.dradenix.tool.toast.PatchedToast;

public class AddAreaFirstRunActivity extends MJActivity {

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackPressTime = 0;

    AddAreaFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 丢弃系统保存的 fragment 状态
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_add_city_first_run);

        // Defaults to 222 both when there is no intent and when the intent has no area_page extra.
        Intent intent = getIntent();
        int areaPage = 222;
        if (intent != null) {
            areaPage = intent.getIntExtra("area_page", 222);
        }

        fragment = new AddAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_first_run", true);
        bundle.putInt("area_page", areaPage);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rl_content, fragment).commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            // Closes the fragment's location dialog so it does not outlive this window.
            fragment.dismissLocationDialog();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10000 ms and 11000 ms differ by 1000, which is under 1500, so
            // the screen finishes. A second press at 12000 ms would instead show the toast again
            // and restart the window from that time.
            if (System.currentTimeMillis() - lastBackPressTime < 1500) {
                setResult(1001);
                finish();
            } else {
                PatchedToast.makeText(this, R.string.first_run_add_city_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            // Every back key-up is consumed, so the default back handling never closes this screen
            // directly.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
