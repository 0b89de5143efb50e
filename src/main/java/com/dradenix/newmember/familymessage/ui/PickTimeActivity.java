/*
 * Lets the user pick one time from a wheel filled by TimeWheelAdapter and returns it to the
 * caller. The wheel opens at the time passed in KEY_TIME. Confirm returns the centred item under
 * KEY_TIME with RESULT_OK, and cancel returns RESULT_CANCELED; both close through finish, which
 * applies the empty_instead_time_0 animation.
 */
package com.dradenix.newmember.familymessage.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.member.R;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.tool.Utils;

/**
 * 选择时间页面
 */
public class PickTimeActivity extends MJActivity implements View.OnClickListener {
    /**
     * The extra holding the time string: the one shown when opened, and the chosen one in the result
     * that EditInfoActivity reads.
     */
    public static final String KEY_TIME = "key_time";
    private WheelView timeWheel;
    //滚轮的数据列表， 时间相关
    private TimeWheelAdapter timeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every version except Android 8.0 (API 26), where this code
        // requests no orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_family_pick_time);

        timeWheel = findViewById(R.id.pick_time);
        // This listener and the one set after the adapter both do nothing; the selection is read
        // only on confirm.
        timeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        timeWheel.setCenterTextSize(18);
        timeWheel.setOuterTextSize(17);

        View btn_cancel = findViewById(R.id.btn_cancel);
        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        timeAdapter = new TimeWheelAdapter();
        timeWheel.setAdapter(timeAdapter);
        // Starts at the time the caller shows (KEY_TIME), or at the first one when it is not listed.
        timeWheel.setCurrentItem(timeAdapter.indexOf(getIntent().getStringExtra(KEY_TIME)));

        timeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Because it sits in finish, this transition applies to both button paths and to any other
        // call to finish.
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_confirm) {
            String timeString;
            // The answer is the item centred when confirm is tapped; nothing else stores a
            // selection.
            int index = timeWheel.getCurrentItem();
            timeString = timeAdapter.getTimeByPosition(index);
            Intent intent = new Intent();
            intent.putExtra(KEY_TIME, timeString);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
