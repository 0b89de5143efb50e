/*
 * Supplies the three IndexFragment pages, which are built once in the constructor and kept in a
 * list, and tracks which page is on screen. setPrimaryItem moves the crystal ad from the previous
 * page to the newly shown one. The first fragment reports the levels for tomorrow and the day
 * after through onGetLevel, and those levels are forwarded to pages 1 and 2.
 */
package com.dradenix.index;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.common.area.AreaInfo;

import java.util.ArrayList;

public class IndexPagerAdapter extends FragmentPagerAdapter implements OnGetLevelListener {
    private final ArrayList<IndexFragment> fragments = new ArrayList();
    public IndexFragment currentFragment;

    public IndexPagerAdapter(FragmentManager fm,  String indexId, String levelStr, String title,  String sense,
                             View statView, AreaInfo areaInfo) {
        super(fm);
        // The loop index is the fragment's day position (0 to 2), and only the first page gets the
        // level listener.
        for (int i = 0; i < 3; i++) {
            IndexFragment indexFragment = IndexFragment.instance(i, indexId,levelStr,title, sense,areaInfo);
            if (i == 0) {
                indexFragment.setLevelListener(this);
            }
            indexFragment.setForStatView(statView);
            fragments.add(indexFragment);
        }

    }

    private void setCrystalAdControl(boolean isShow, IndexFragment fragment) {
        if (fragment != null) {
            fragment.crystalAdControl(isShow);
        }
    }

    public void currentCrystalAdControl(boolean isShow) {
        if (currentFragment != null) {
            currentFragment.crystalAdControl(isShow);
        }
    }

    @Override
    public void onGetLevel(String tomorrowLevel, String afterLevel) {
        // Levels are applied only when exactly three fragments exist, which the constructor always
        // creates.
        if (fragments != null && fragments.size() == 3) {
            fragments.get(1).setLevel(tomorrowLevel);
            fragments.get(2).setLevel(afterLevel);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        IndexFragment indexFragment = (IndexFragment) object;
        // Acts only on a real page change: the old page's ad is hidden before the new page's ad is
        // shown. On the first call currentFragment is null, so only the show step runs.
        if (indexFragment != currentFragment) {
            setCrystalAdControl(false, currentFragment);

            currentFragment = indexFragment;

            setCrystalAdControl(true, currentFragment);

        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public IndexFragment getItem(int position) {
        // Returns the stored instance, so the same position always yields the same fragment
        // object, which IndexActivity calls directly.
        return fragments.get(position);
    }



}
