package com.dradenix.mjad.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent step between the splash screen and the video splash: it opens SplashVideoActivity
 * with the same extras ("ad_splash", "if_show_default") and closes when the video reports back.
 */
public class SplashVideoTransActivity extends Activity {
    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, SplashVideoActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivityForResult(intent, REQUEST_VIDEO);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

}
