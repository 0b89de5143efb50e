/*
 * Shows SakuraGuideFragment as the activity's whole content, passing the launch intent's extras to
 * the fragment as its arguments.
 */
package com.dradenix.sakura;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.router.annotation.Router;

/**
 * 樱花订阅引导页：hosts {@link SakuraGuideFragment} with the route's extras (spot_type, subscribe_image).
 */
@Router(path = "sakura/guide")
public class SakuraGuideActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment, and replacing it again would build a new copy.
        if (savedInstanceState == null) {
            SakuraGuideFragment fragment = new SakuraGuideFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
