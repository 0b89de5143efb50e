/*
 * Configures the shared user-activity screen as an honors page whose two tabs, hot pictures and
 * received praise, are the same for every user. Only the title depends on whether mSnsId is the
 * signed-in account.
 */
package com.dradenix.user.homepage;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.GetPraiseFragment;
import com.dradenix.user.homepage.fragment.HotPictureFragment;
import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;

public class MyHonorActivity extends AbsUserActivity {
    @Override
    public ArrayMap<Integer, UserCenterBaseFragment> getFragmentList() {
        ArrayMap<Integer, UserCenterBaseFragment> fragments = new ArrayMap<>();
        // Keys 0 and 1 must match tab positions, because TabPagerAdapter fetches fragments by
        // position.
        fragments.put(0, HotPictureFragment.newInstance(mSnsId));
        fragments.put(1, GetPraiseFragment.newInstance(mSnsId));
        return fragments;
    }

    @Override
    public String[] getTabsString() {
        return DeviceTool.getStringArray(R.array.user_honor_tab);
    }

    @Override
    public String getTitleName() {
        boolean selfBound = AccountProvider.getInstance().getSnsId().equals(String.valueOf(mSnsId));
        if (selfBound) {
            return DeviceTool.getStringById(R.string.my_honor);
        } else {
            // Without a nickname, the title joins the friend label, the sns id and the honor
            // suffix. With one, it is the nickname plus the suffix.
            if (TextUtils.isEmpty(mNickName)) {
                return DeviceTool.getStringById(R.string.moji_friend) + mSnsId + DeviceTool.getStringById(R.string.other_honor);
            } else {
                return mNickName + DeviceTool.getStringById(R.string.other_honor);
            }
        }
    }
}
