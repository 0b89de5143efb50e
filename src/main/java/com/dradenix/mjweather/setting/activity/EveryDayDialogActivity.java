/*
 * Shows a daily reminder in a dialog-style screen built from the title and content extras of its
 * launching intent. onCreate finishes at once when there is no intent or the content is empty;
 * otherwise showEverydayContent fills the views and wires the buttons. The settings icon opens
 * SettingActivity with the data string setting_item_message while this screen stays open, and the
 * acknowledge button closes it.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * 每日提醒详情Dialog
 */
public class EveryDayDialogActivity extends MJActivity {

    /**
     * 显示详情
     */
    private void showEverydayContent(String title, String content) {
        TextView title_tv = (TextView) findViewById(R.id.tv_everyday_title);
        TextView describe_tv = (TextView) findViewById(R.id.tv_everyday_describe);
        ImageView setting_iv = (ImageView) findViewById(R.id.iv_everyday_setting);
        TextView know_tv = (TextView) findViewById(R.id.btn_everyday_know);

        title_tv.setText(title);
        describe_tv.setText(content);

        setting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入设置页
                Intent settingIntent = new Intent(EveryDayDialogActivity.this, SettingActivity.class);
                // This screen is not finished here, so it remains beneath the settings page.
                settingIntent.setData(Uri.parse("setting_item_message"));
                startActivity(settingIntent);
            }
        });
        know_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_everyday_weather_dialog);

        Intent intent = getIntent();
        if (intent != null) {
            String title;
            String content;
            // The title may be null; only the content decides whether anything is shown.
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                showEverydayContent(title, content);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
