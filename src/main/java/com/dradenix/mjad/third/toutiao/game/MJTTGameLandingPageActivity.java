package com.dradenix.mjad.third.toutiao.game;

import android.app.Activity;
import android.os.Bundle;

import com.dradenix.tool.log.MJLogger;

/**
 * Landing page of a Pangle mini game ad ("ad_id", "game_sdk_params"). The mini game SDK that runs
 * the game is not part of this build, so the page closes at once.
 */
public class MJTTGameLandingPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTGameSDKParams params = (TTGameSDKParams) getIntent().getSerializableExtra("game_sdk_params");
        if (params == null) {
            params = TTGameAdSdkManager.getParams();
        }
        MJLogger.d("TT_GAME", "no mini game sdk, ad " + getIntent().getLongExtra("ad_id", 0)
                + " game " + (params == null ? "" : params.getGameSdkId()));
        finish();
    }
}
