/*
 * Configures the shared user-activity screen as a two-tab friends page. Fragment modes, tab labels
 * and title all depend on whether mSnsId matches the signed-in account's sns id. Each method
 * repeats that comparison, converting mSnsId with String.valueOf before comparing it with the
 * account string.
 */
package com.dradenix.user.homepage;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.AttentionFragment;
import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;

public class MyFriendActivity extends AbsUserActivity {
    @Override
    public ArrayMap<Integer, UserCenterBaseFragment> getFragmentList() {
        ArrayMap<Integer, UserCenterBaseFragment> fragments = new ArrayMap<>();

        boolean
                selfBound =
                AccountProvider.getInstance().getSnsId().equals(String.valueOf(mSnsId));
        // The own account gets AttentionFragment modes 1 and 2, and any other user gets modes 3
        // and 4. Keys 0 and 1 are the tab positions TabPagerAdapter looks up.
        if (selfBound) {
            fragments.put(0, AttentionFragment.newInstance(mSnsId, 1, mNickName));
            fragments.put(1, AttentionFragment.newInstance(mSnsId, 2, mNickName));
        } else {
            fragments.put(0, AttentionFragment.newInstance(mSnsId, 3, mNickName));
            fragments.put(1, AttentionFragment.newInstance(mSnsId, 4, mNickName));
        }
        return fragments;
    }

    @Override
    public String[] getTabsString() {
        // Tab labels come from a different string array for the own account than for other users.
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mSnsId))) {
            return DeviceTool.getStringArray(R.array.user_my_fried_tab);
        } else {
            return DeviceTool.getStringArray(R.array.user_other_fried_tab);
        }
    }

    @Override
    public String getTitleName() {
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mSnsId))) {
            return "我的好友";
        } else {
            // Without a nickname, the title is built from the sns id instead.
            if (TextUtils.isEmpty(mNickName)) {
                return "墨友" + mSnsId + "的好友";
            } else {
                return mNickName + "的好友";
            }
        }
    }
}
