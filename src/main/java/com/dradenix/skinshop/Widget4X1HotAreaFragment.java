/*
 * Configures the single tappable hotspot of the 4x1 widget size, which is stored under
 * EHotspotPosition.LEFT in SkinShopPref. addWidgetPreviewLayout inflates the preview, wires click
 * listeners and shows the saved label. It also rewrites a stored "huangli|huangli" value to a
 * clock action. onItemClick turns the chosen list row into an AWCustomAction and saves both the
 * label and the action. setAdapter marks the row that matches the saved action. onItemClick writes
 * to rightText, so the preview must be added before any row is picked.
 */
package com.dradenix.skinshop;

import android.annotation.TargetApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.Util;

/**
 * 4x1热区界面
 */
@TargetApi(8)
public class Widget4X1HotAreaFragment extends WidgetHotAreaBaseFragment implements View.OnClickListener {

    private ImageView lockImage; // 需要动画效果的锁图标
    /**
     * Although named for the right side, it shows the label saved under the LEFT position of
     * ST_4x1.
     */
    private TextView rightText; // 热区要打开的app名字

    /**
     * Inflates with a null parent, so the layout params are set by hand before adding the view.
     * Both preview controls report to onClick, but only the left image does anything there.
     */
    @Override
    protected void addWidgetPreviewLayout(LinearLayout preViewLayout) {
        SkinShopPref sp = SkinShopPref.getsInstance();
        FrameLayout preView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.hotarea_preview_4x1, null);
        preView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preViewLayout.addView(preView);

        lockImage = (ImageView) preView.findViewById(R.id.image_4x1_lock);
        ImageView leftImage = (ImageView) preView.findViewById(R.id.imageview_4x1_left);
        RadioButton rightRadio = (RadioButton) preView.findViewById(R.id.radio_4x1_right);

        leftImage.setOnClickListener(this);
        rightRadio.setOnClickListener(this);
        rightText = (TextView) preView.findViewById(R.id.text_4x1_right);

        // Migration step: a saved value of exactly "huangli|huangli" is replaced by a phone_clock
        // app action with the clock label. Later reads then see the new value.
        if (sp.getHotAreaCustomLoaderValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT).equals("huangli|huangli")) {
            AWCustomAction mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, "phone_clock|phone_clock");
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT, mWidgetAction);
            sp.saveHotAreaCustomLoaderName(getString(R.string.custom_app_clock), EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
        }

        CharSequence rightAppName = sp.getHotAreaCustomLoaderName(EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
        // Falls back to the clock label when the saved value is "default|default" or the saved
        // name equals the fixed literal. Otherwise the saved name is shown. For example, a value
        // of "default|default" with any name shows custom_app_clock.
        if (!sp.getHotAreaCustomLoaderValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT).equals("default|default") && !"墨迹九宫格".equals(rightAppName)) {
            rightText.setText(rightAppName);
        } else {
            rightText.setText(getString(R.string.custom_app_clock));
        }
    }

    /**
     * Gives the top and bottom areas layout weights of 2 and 1.
     */
    @Override
    protected void setTopAndBottomLayout(LinearLayout top_layout, LinearLayout bottom_layout) {
        top_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 2));
        bottom_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onClick(View v) {
        // Util.canClick gates every click; when it refuses, even the animation is skipped.
        if (!Util.canClick()) {
            return;
        }
        if (v.getId() == R.id.imageview_4x1_left) {
            // 左侧图标点击动画
            shakeAnim(lockImage);
        }
    }

    /**
     * Reads the name and package at the same index of two parallel arrays, so both arrays must
     * share order and length. The default row's name is stored as the clock label. Names are cast
     * to String without trimming, unlike the 4x2 fragment.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
        String appName = ((String) mHotAreaSetting.getAppNameList()[position]);
        String appPackage = ((String) mHotAreaSetting.getAppPackageList()[position]);
        if (appName.equals(getString(R.string.custom_app_default))) {
            appName = getString(R.string.custom_app_clock);
        }
        rightText.setText(appName);

        SkinShopPref.getsInstance().saveHotAreaCustomLoaderName(appName, EWidgetSize.ST_4x1, EHotspotPosition.LEFT);

        AWCustomAction mWidgetAction;
        // Two pseudo-packages become widget events: "updatenow|updatenow" saves TYPE_EVENT
        // "refresh" and "changecity|changecity" saves TYPE_EVENT "change". Any other package
        // string is saved unchanged as a TYPE_APP action.
        if ("updatenow|updatenow".equals(appPackage)) {
            mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "refresh");
        } else if ("changecity|changecity".equals(appPackage)) {
            mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "change");
        } else {
            mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, appPackage);
        }
        SkinShopPref.getsInstance().saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT, mWidgetAction);
    }

    /**
     * After the base adapter is set, marks the row whose package equals the saved LEFT value.
     * Unlike the 4x2 fragment, a "default|default" value is passed through unchanged.
     */
    @Override
    public void setAdapter(CharSequence[] items) {
        super.setAdapter(items);
        String currentPackageName = SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
        setListChecked(currentPackageName);
    }

}
