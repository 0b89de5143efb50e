/*
 * Decides what SakuraPickActivity shows, based on its launch intent. A "pick_type" of 0 sends the
 * shared country list and 1 sends the sakura_time string array. A missing intent, a missing type
 * or any other value calls loadFailed instead. The "pick_item" extra is passed through as the
 * value to preselect.
 */
package com.dradenix.sakura.pickcity;

import android.content.Intent;

import com.dradenix.base.MJPresenter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.presenter.SakuraCountryPresenter;
import com.dradenix.tool.AppDelegate;

import java.util.List;

public class SakuraPickPresenter extends MJPresenter<SakuraPickPresenter.SakuraPickCallback> {
    public SakuraPickPresenter(SakuraPickCallback callback) {
        super(callback);
    }

    public interface SakuraPickCallback extends MJPresenter.ICallback {

        void loadFailed();

        void pickType(int type);

        void showSakuraCountry(List<String> mDatas, String pickValue);

        void showSakuraTime(String[] items, String pickValue);
    }

    public void initData(Intent intent) {
        if (intent == null) {
            mCallback.loadFailed();
            return;
        }
        // -1 marks a missing extra, since getIntExtra returns the default when the key is absent.
        int type = intent.getIntExtra("pick_type", -1);
        String pickValue = intent.getStringExtra("pick_item");
        if (-1 == type) {
            mCallback.loadFailed();
            return;
        }
        // pickType is reported before the list, even for an unknown type that then fails.
        mCallback.pickType(type);
        switch (type) {
            case 0:
                mCallback.showSakuraCountry(getCitys(), pickValue);
                break;
            case 1:
                mCallback.showSakuraTime(getTimeItems(), pickValue);
                break;
            default:
                mCallback.loadFailed();
                break;
        }
    }

    private List<String> getCitys() {
        // Returns SakuraCountryPresenter's static list itself; the activity appends its entries to
        // its own items.
        return SakuraCountryPresenter.citys;
    }

    private String[] getTimeItems() {
        // Reads the array through the app context, so no activity context is needed.
        return AppDelegate.getAppContext().getResources().getStringArray(R.array.sakura_time);
    }
}
