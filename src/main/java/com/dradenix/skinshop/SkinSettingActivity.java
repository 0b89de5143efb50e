package com.dradenix.skinshop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.router.annotation.Router;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.titlebar.MJTitleBar;

/**
 * 皮肤设置: the clock animation of the widget skins, and the entry to the widgets' tap areas.
 */
@Router(path = "skinshop/skinSetting")
public class SkinSettingActivity extends SkinBaseFragmentActivity {
    private CompoundButton clockAnimationSwitch;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_skin_setting);
    }

    @Override
    protected void initView() {
        MJTitleBar titleBar = findViewById(R.id.title_bar);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitleText(R.string.setting_personality_skin_shop);
        } else {
            titleBar.setTitleText(title);
        }
        clockAnimationSwitch = findViewById(R.id.skin_setting_clock_animation);
        clockAnimationSwitch.setChecked(SkinShopPref.getsInstance().getClockAnimationEnable());
    }

    @Override
    protected void initEvent() {
        clockAnimationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SkinShopPref.getsInstance().setClockAnimationEnable(isChecked);
                // The widgets draw the clock again with the new setting.
                MJWidgetManager.getInstance().update(SkinSettingActivity.this, ELayer.FACE, EWidgetSize.values());
            }
        });
        findViewById(R.id.skin_setting_hot_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SkinSettingActivity.this, WidgetHotAreaSettingActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
    }
}
