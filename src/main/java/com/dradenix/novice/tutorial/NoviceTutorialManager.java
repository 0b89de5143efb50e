/*
 * Decides whether the onboarding tutorial should be shown. It launches either TutorialActivity or,
 * on a first run with no saved areas, the add-area page. enterTutorialActivity needs both the
 * process-wide CommonData.NEED_TUTORIAL flag and isNeedShow, which compares the stored tutorial
 * version and shown flag in UserGuidePrefence. Once the tutorial is launched, it clears
 * NEED_TUTORIAL so that later calls in the same process take the add-area branch. The single
 * instance is created lazily through a nested holder class.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.SilentCityManager;

import java.util.List;

/**
 <pre>
 用于处理 新手教程业务，如判断是否需要展示新手教程。
 使用类NoviceTutorialHolder提供单例。
 </pre>
 */
public class NoviceTutorialManager {

    public static class NoviceTutorialHolder {

        /**
         * Created when NoviceTutorialHolder is first initialized, which happens on the first
         * getInstance call. Class initialization makes this happen once.
         */
        private static final NoviceTutorialManager INSTANCE = new NoviceTutorialManager();

    }

    private UserGuidePrefence userGuidePrefence;

    /**
     * 开启添加地区页
     *
     * @param activity 跳转的Activity
     */
    private void startAddAreaActivity(Activity activity) {
        final ComponentName componentName = new ComponentName(activity, "com.garvenia.area.AddAreaFirstRunActivity");
        final Intent intent = new Intent();
        intent.putExtra("is_first_run", SilentCityManager.instance().getFirstRun());
        intent.setComponent(componentName);
        // The result for request code 112 arrives in the given activity's onActivityResult, not in
        // this manager.
        activity.startActivityForResult(intent, 112);
    }

    /**
     * 首次运行且没有城市时，进入添加地区页
     *
     * @param activity 跳转的Activity
     */
    private void enterAddAreaIfFirstRun(Activity activity) {
        if (SilentCityManager.instance().getFirstRun()) {
            List<AreaInfo> mMJAreas = MJAreaManager.getAllAreas();
            // Null and empty area lists are treated alike. Pending silent city requests are
            // cancelled before the add-area page opens.
            if (null == mMJAreas || mMJAreas.isEmpty()) {
                SilentCityManager.instance().cancelRequest();
                startAddAreaActivity(activity);
                MJLogger.d("TutorialActivity", "intentToMainActivity: ******");
            }
        }
    }

    public static NoviceTutorialManager getInstance() {
        return NoviceTutorialHolder.INSTANCE;
    }

    public void enterTutorialActivity(Activity activity, int requestCode, boolean isNeedShowAd) {
        //全局变量，控制Tutorial是否需要显示
        if (CommonData.NEED_TUTORIAL && isNeedShow()) {
            //跳转到TutorialActivity
            final Intent intent = new Intent(activity, TutorialActivity.class);
            intent.putExtra("is_need_show_ad", isNeedShowAd);
            activity.startActivityForResult(intent, requestCode);
            // Cleared only after the tutorial has been launched, so the tutorial opens at most
            // once per process through this method.
            CommonData.NEED_TUTORIAL = false;
        } else {
            enterAddAreaIfFirstRun(activity);
        }
    }

    /**
     <pre>
     版本升级时需要显示
     1、版本更新
     2、是否已经显示过新手教程
     </pre>
     *
     * @return true:需要显示新手教程
     */
    public boolean isNeedShow() {
        if (null == userGuidePrefence) {
            userGuidePrefence = new UserGuidePrefence();
        }
        // For example, a stored version of 2 with CommonData.TUTORIAL_VERSION 3 gives true even if
        // the tutorial was already shown. A stored version of 3 with the shown flag true gives
        // false.
        return CommonData.TUTORIAL_VERSION > userGuidePrefence.getTutorialVersionCode() || !userGuidePrefence.getShowedTutorial();
    }

    private NoviceTutorialManager() {
    }
}
