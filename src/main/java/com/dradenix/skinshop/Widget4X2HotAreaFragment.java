/*
 * Lets the user assign an action to each of the four hotspots of the 4x2 widget size. Each hotspot
 * pairs a RadioButton with a TextView label and is stored in SkinShopPref under LEFT, RIGHT,
 * BOTTOM_RIGHT or BOTTOM_LEFT. addPreview inflates the preview, wires the buttons and fills every
 * label, with each updateXxxLabel step first migrating a "huangli|huangli" value. Tapping a button
 * checks it alone and marks its saved action in the list. onItemClick then saves the picked row
 * for whichever button is checked. When no button is checked, a picked row is not saved.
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
 * 4x2热区界面
 */
@TargetApi(8)
public class Widget4X2HotAreaFragment extends WidgetHotAreaBaseFragment implements View.OnClickListener {

    /**
     * Holds the four buttons in a fixed order for checkRadio. It stays null until addPreview runs,
     * so checkRadio must not be reached before the preview exists.
     */
    private RadioButton[] radios; // 热区的4个按钮
    private ImageView lockImage;// 需要抖动动画的锁图标
    private RadioButton leftTopRadio; // 左上位置热区，对应集成版数据：left
    private RadioButton rightTopRadio; // 右上位置热区，对应集成版数据：right
    private RadioButton rightBottomRadio; // 右下位置热区，对应集成版数据 ：bottom_right
    private RadioButton leftBottomRadio; // 左下位置热区，对应集成版数据 ：bottom_left
    private TextView leftTopText; // 左上位置
    private TextView rightTopText; // 右上位置
    private TextView rightBottomText;// 右下位置
    private TextView leftBottomText; // 左下位置
    private ImageView centerImage; // 中心热区

    /**
     * The text views are looked up before the four update calls because each one writes to its
     * label. Every button and the centre image report to this fragment's onClick.
     */
    private void addPreview(LinearLayout fwv) {
        FrameLayout preView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.hotarea_preview_4x2,
                null);
        preView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fwv.addView(preView);
        lockImage = (ImageView) preView.findViewById(R.id.image_4x2_lock_b);
        leftTopRadio = (RadioButton) preView.findViewById(R.id.radio_left_top);
        leftTopRadio.setOnClickListener(this);
        rightTopRadio = (RadioButton) preView.findViewById(R.id.radio_right_top);
        rightTopRadio.setOnClickListener(this);
        rightBottomRadio = (RadioButton) preView.findViewById(R.id.radio_right_bottom);
        rightBottomRadio.setOnClickListener(this);
        leftBottomRadio = (RadioButton) preView.findViewById(R.id.radio_left_bottom);
        leftBottomRadio.setOnClickListener(this);
        centerImage = (ImageView) preView.findViewById(R.id.imageview_left_center);
        centerImage.setOnClickListener(this);
        radios = new RadioButton[]{leftTopRadio, rightTopRadio, rightBottomRadio, leftBottomRadio};
        leftTopText = (TextView) preView.findViewById(R.id.text_left_top);
        rightTopText = (TextView) preView.findViewById(R.id.text_right_top);
        rightBottomText = (TextView) preView.findViewById(R.id.text_right_bottom);
        leftBottomText = (TextView) preView.findViewById(R.id.text_left_bottom);
        // Each update call may save new values to SkinShopPref, so opening the preview can change
        // stored settings, not only display them.
        updateLeftTopLabel();
        updateRightTopLabel();
        updateBottomRightLabel();
        updateBottomLeftLabel();
    }

    /**
     * Migrates a saved "huangli|huangli" value to the "changecity|changecity" app action with the
     * change-city label. It then picks the label: change-city when the value is "default|default",
     * otherwise the saved name. For example, "default|default" shows custom_app_change_city.
     */
    private void updateBottomLeftLabel() {
        SkinShopPref sp = SkinShopPref.getsInstance();
        if (sp.getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT).equals(
                "huangli|huangli")) {
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT,
                    new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, "changecity|changecity"));
            sp.saveHotAreaCustomLoaderName(getString(R.string.custom_app_change_city), EWidgetSize.ST_4x2,
                    EHotspotPosition.BOTTOM_LEFT);
        }
        CharSequence text;
        if (sp.getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT).equals(
                "default|default")) {
            text = getString(R.string.custom_app_change_city);
        } else {
            text = sp.getHotAreaCustomLoaderName(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT);
        }
        leftBottomText.setText(text);
        // A saved name equal to the fixed literal is also shown as the change-city label.
        if ("墨迹九宫格".equals(text)) {
            leftBottomText.setText(getString(R.string.custom_app_change_city));
        } else {
            leftBottomText.setText(text);
        }
    }

    /**
     * Same steps as the bottom-left label, using the "updatenow|updatenow" action and the
     * update-weather label. A value of "default|default" or a name equal to the fixed literal
     * shows custom_app_update_weather.
     */
    private void updateBottomRightLabel() {
        SkinShopPref sp = SkinShopPref.getsInstance();
        if (sp.getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT).equals(
                "huangli|huangli")) {
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT,
                    new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, "updatenow|updatenow"));
            sp.saveHotAreaCustomLoaderName(getString(R.string.custom_app_update_weather), EWidgetSize.ST_4x2,
                    EHotspotPosition.BOTTOM_RIGHT);
        }
        CharSequence text;
        if (sp.getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT).equals(
                "default|default")) {
            text = getString(R.string.custom_app_update_weather);
        } else {
            text = sp.getHotAreaCustomLoaderName(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT);
        }
        if ("墨迹九宫格".equals(text)) {
            rightBottomText.setText(getString(R.string.custom_app_update_weather));
        } else {
            rightBottomText.setText(text);
        }
    }

    /**
     * Compares by reference, so only the exact view passed in ends up checked and the other three
     * are cleared. A view outside the array, such as the centre image, would leave all four
     * unchecked.
     */
    private void checkRadio(View v) {
        RadioButton rb;
        for (int i = 0; i < radios.length; i++) {
            rb = radios[i];
            if (rb == v) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    /**
     * Migrates "huangli|huangli" to the "phone_clock|phone_clock" action with the clock label. For
     * "default|default" it shows custom_voice_clock, a different string from the custom_app_clock
     * used for the literal-name case.
     */
    private void updateLeftTopLabel() {
        // Returns before reading or saving anything if the preview has not set the label yet.
        if (leftTopText==null) {
            return;
        }
        if (SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT)
                .equals("huangli|huangli")) {
            SkinShopPref.getsInstance().saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT,
                    new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, "phone_clock|phone_clock"));
            SkinShopPref.getsInstance().saveHotAreaCustomLoaderName(getString(R.string.custom_app_clock),
                    EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
        }
        CharSequence text;
        if (SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT).equals(
                "default|default")) {
            text = getString(R.string.custom_voice_clock);
        } else {
            text = SkinShopPref.getsInstance().getHotAreaCustomLoaderName(EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
        }
        if ("墨迹九宫格".equals(text)) {
            leftTopText.setText(getString(R.string.custom_app_clock));
        } else {
            leftTopText.setText(text);
        }
    }

    /**
     * Same pattern for the RIGHT position: migration goes to "phone_calendar|phone_calendar", and
     * both the default value and the literal name show custom_app_calendar.
     */
    private void updateRightTopLabel() {
        if (SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT)
                .equals("huangli|huangli")) {
            SkinShopPref.getsInstance().saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT,
                    new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, "phone_calendar|phone_calendar"));
            SkinShopPref.getsInstance().saveHotAreaCustomLoaderName(getString(R.string.custom_app_calendar),
                    EWidgetSize.ST_4x2, EHotspotPosition.RIGHT);
        }
        CharSequence text;
        if (SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT).equals(
                "default|default")) {
            text = getString(R.string.custom_app_calendar);
        } else {
            text = SkinShopPref.getsInstance().getHotAreaCustomLoaderName(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT);
        }
        if ("墨迹九宫格".equals(text)) {
            rightTopText.setText(getString(R.string.custom_app_calendar));
        } else {
            rightTopText.setText(text);
        }
    }

    @Override
    protected void addWidgetPreviewLayout(LinearLayout fwv) {
        addPreview(fwv);
    }

    /**
     * Each hotspot button checks itself alone, then reads its saved value and marks the matching
     * list row. A "default|default" value is first mapped to that position's default package:
     * VoiceAlarm for left-top, phone_calendar for right-top, updatenow for right-bottom and
     * changecity for left-bottom.
     */
    @Override
    public void onClick(View v) {
        if (!Util.canClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.radio_left_top) {
            checkRadio(v);
            String curPackageName = SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(
                    EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
            // For example, a stored LEFT value of "default|default" marks the row whose package is
            // "VoiceAlarm|VoiceAlarm".
            if (curPackageName.equals("default|default")) {
                curPackageName = "VoiceAlarm|VoiceAlarm";
            }
            setListChecked(curPackageName);
        } else if (viewId == R.id.radio_right_top) {
            checkRadio(v);
            String curPackageName = SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2,
                    EHotspotPosition.RIGHT);
            if (curPackageName.equals("default|default")) {
                curPackageName = "phone_calendar|phone_calendar";
            }
            setListChecked(curPackageName);
        } else if (viewId == R.id.radio_right_bottom) {
            checkRadio(v);
            String curPackageName = SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2,
                    EHotspotPosition.BOTTOM_RIGHT);
            if (curPackageName.equals("default|default")) {
                curPackageName = "updatenow|updatenow";
            }
            setListChecked(curPackageName);
        } else if (viewId == R.id.radio_left_bottom) {
            checkRadio(v);
            String curPackageName = SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2,
                    EHotspotPosition.BOTTOM_LEFT);
            if (curPackageName.equals("default|default")) {
                curPackageName = "changecity|changecity";
            }
            setListChecked(curPackageName);
        } else if (viewId == R.id.imageview_left_center) {
            // 中心热区点击动画
            shakeAnim(lockImage);
        }
    }

    /**
     * The action is built once and saved for the first checked button found in the order left-top,
     * right-top, right-bottom, left-bottom. Because checkRadio clears the others, at most one
     * normally matches. If none is checked, nothing is saved or shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
        // Trimming lets a padded list entry still match the custom_app_default string below.
        String appName = mHotAreaSetting.getAppNameList()[position].toString().trim();
        String appPackage = (String) mHotAreaSetting.getAppPackageList()[position];
        SkinShopPref sp = SkinShopPref.getsInstance();
        AWCustomAction mWidgetAction;
        // Picking the update row while the right-bottom button is checked saves TYPE_EVENT
        // "refresh" under BOTTOM_RIGHT. The change-city row saves TYPE_EVENT "change". Every other
        // package becomes a TYPE_APP action.
        if ("updatenow|updatenow".equals(appPackage)) {
            mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "refresh");
        } else if ("changecity|changecity".equals(appPackage)) {
            mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "change");
        } else {
            mWidgetAction = new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_APP, appPackage);
        }
        // A default row is shown and saved under the position's own label: clock for left-top,
        // calendar for right-top, update-weather for right-bottom and change-city for left-bottom.
        // The name is saved before the action in every branch.
        if (leftTopRadio.isChecked()) {
            if (appName.equals(getString(R.string.custom_app_default))) {
                appName = getString(R.string.custom_app_clock);
            }
            leftTopText.setText(appName);
            sp.saveHotAreaCustomLoaderName(appName, EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT, mWidgetAction);
        } else if (rightTopRadio.isChecked()) {
            if (appName.equals(getString(R.string.custom_app_default))) {
                appName = getString(R.string.custom_app_calendar);
            }
            rightTopText.setText(appName);
            sp.saveHotAreaCustomLoaderName(appName, EWidgetSize.ST_4x2, EHotspotPosition.RIGHT);
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT, mWidgetAction);
        } else if (rightBottomRadio.isChecked()) {
            if (appName.equals(getString(R.string.custom_app_default))) {
                appName = getString(R.string.custom_app_update_weather);
            }
            rightBottomText.setText(appName);
            sp.saveHotAreaCustomLoaderName(appName, EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT);
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT, mWidgetAction);
        } else if (leftBottomRadio.isChecked()) {
            if (appName.equals(getString(R.string.custom_app_default))) {
                appName = getString(R.string.custom_app_change_city);
            }
            leftBottomText.setText(appName);
            sp.saveHotAreaCustomLoaderName(appName, EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT);
            sp.saveHotAreaCustomLoaderValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT, mWidgetAction);
        }
    }

    /**
     * Marks the LEFT position's saved action after the base adapter is set, mapping
     * "default|default" to "VoiceAlarm|VoiceAlarm". This matches what tapping the left-top button
     * marks.
     */
    @Override
    public void setAdapter(CharSequence[] items) {
        super.setAdapter(items);
        String curPackageName = SkinShopPref.getsInstance().getHotAreaCustomLoaderValue(EWidgetSize.ST_4x2,
                EHotspotPosition.LEFT);
        if (curPackageName.equals("default|default")) {
            curPackageName = "VoiceAlarm|VoiceAlarm";
        }
        setListChecked(curPackageName);
    }

    /**
     * Gives the top and bottom areas layout weights of 3 and 4.
     */
    @Override
    @TargetApi(8)
    protected void setTopAndBottomLayout(LinearLayout top_layout, LinearLayout bottom_layout) {
        top_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 3));
        bottom_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 4));
    }

}
