/*
 * Builds its whole screen in code: a dimmed full-screen frame with a white list at the bottom. The
 * starting Intent chooses which string array fills the list, and picking a row finishes with
 * RESULT_OK.
 */
package com.dradenix.newliveview.adminapply.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

/**
 * Pick list over the page for the admin application: "typ_key" 10 the age ranges, 11 the jobs.
 * The choice goes back as "typ_key_content"; a tap outside cancels.
 */
public class SelectInputActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 11, a missing extra included (default 10), shows the age list.
        final String[] items = DeviceTool.getStringArray(getIntent().getIntExtra("typ_key", 10) == 11
                ? R.array.admin_apply_job : R.array.admin_apply_age);
        FrameLayout root = new FrameLayout(this);
        // Half-transparent black, so the page behind stays visible.
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
            }
        });
        ListView listView = new ListView(this);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Sends back the row's text, not its index.
                data.putExtra("typ_key_content", items[position]);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        // The list wraps its height at the bottom, and row taps are handled by the list rather
        // than the frame, so they don't cancel.
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }
}
