/*
 * An activity that finishes in onCreate right after the base call, so it never shows anything.
 */
package com.dradenix.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * 推送 SDK 拉起推送服务时使用的透明页面：打开后立即关闭，不显示任何内容
 */
public class MJPushServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
