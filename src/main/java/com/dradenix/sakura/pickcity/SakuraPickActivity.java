/*
 * Single-wheel picker screen that returns the chosen string in the "first" extra.
 * SakuraPickPresenter reads the launch intent and calls back with either the country list or the
 * time list. That call fills items and sets the wheel's adapter and start position. Wheel
 * selections update selectedFirst, and confirm rereads the wheel's current item before setting the
 * result. Cancel or an empty choice ends the screen with RESULT_CANCELED, and a failed load
 * finishes without setting RESULT_OK.
 */
package com.dradenix.sakura.pickcity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.sakura.R;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SakuraPickActivity extends FragmentActivity implements View.OnClickListener, SakuraPickPresenter.SakuraPickCallback, OnItemSelectedListener {
    /**
     * secondWheel only gets text sizes here; no adapter or listener is set on it.
     */
    private WheelView firstWheel;
    private WheelView secondWheel;

    /**
     * Text of the current choice; it stays null until one of the show methods runs.
     */
    private String selectedFirst;

    /**
     * Backing list shared with the wheel adapter, which keeps this same list instead of a copy.
     */
    private List<String> items = new ArrayList<>();

    private SakuraPickPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_pick_);
        firstWheel = (WheelView) findViewById(R.id.pick_first);
        secondWheel = (WheelView) findViewById(R.id.pick_second);
        // Only the first wheel reports selections.
        firstWheel.setOnItemSelectedListener(this);
        firstWheel.setCenterTextSize(18);
        secondWheel.setCenterTextSize(18);
        firstWheel.setOuterTextSize(17);
        secondWheel.setOuterTextSize(17);
        View cancelLayout = findViewById(R.id.btn_cancel);
        View okLayout = findViewById(R.id.btn_confirm);
        cancelLayout.setOnClickListener(this);
        okLayout.setOnClickListener(this);

        // initData runs last because it calls straight back into the show methods, which need
        // firstWheel already found and set up.
        presenter = new SakuraPickPresenter(this);
        presenter.initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Intent intent = new Intent();
            // The wheel's current item overrides the last onItemSelected value; an index past the
            // end keeps the earlier selectedFirst.
            if (firstWheel != null && items != null) {
                if (firstWheel.getCurrentItem() < items.size())
                    selectedFirst = items.get(firstWheel.getCurrentItem());
            }
            // An empty choice, such as when no data was loaded, is returned as a cancel.
            if (TextUtils.isEmpty(selectedFirst)) {
                setResult(RESULT_CANCELED);
            } else {
                intent.putExtra("first", selectedFirst);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void loadFailed() {
        ToastTool.showToast("查询条件获取失败");
        finish();
    }

    @Override
    public void pickType(int type) {
    }

    @Override
    public void showSakuraCountry(List<String> mDatas, String pickItem) {
        // A null or empty list leaves the wheel without an adapter, so confirm later returns a
        // cancel.
        if (mDatas == null || mDatas.isEmpty()) return;
        items.addAll(mDatas);
        SakuraWheelAdapter adapter = new SakuraWheelAdapter(items);
        firstWheel.setAdapter(adapter);
        int position = 0;
        // Preselects pickItem when it is in the list and otherwise the first entry. For example,
        // with list A, B, C and pickItem "B" the wheel starts at 1 and selectedFirst is "B"; with
        // pickItem "Z" it starts at 0 and selectedFirst is "A".
        if (!TextUtils.isEmpty(pickItem)) {
            int index = items.indexOf(pickItem);
            if (-1 != index) {
                firstWheel.setCurrentItem(index);
                position = index;
            }
        }
        selectedFirst = items.get(position);
    }

    @Override
    public void showSakuraTime(String[] items, String pickItem) {
        if (items == null || items.length <= 0) return;
        // Same flow as showSakuraCountry, but it starts from an array and appends it to items.
        this.items.addAll(Arrays.asList(items));
        SakuraWheelAdapter adapter = new SakuraWheelAdapter(this.items);
        firstWheel.setAdapter(adapter);
        int position = 0;
        if (!TextUtils.isEmpty(pickItem)) {
            int index = this.items.indexOf(pickItem);
            if (-1 != index) {
                firstWheel.setCurrentItem(index);
                position = index;
            }
        }
        selectedFirst = this.items.get(position);
    }

    @Override
    public void onItemSelected(int index) {
        // Keeps the text at the newest wheel position so that confirm has a value to fall back on.
        selectedFirst = items.get(index);
    }
}
