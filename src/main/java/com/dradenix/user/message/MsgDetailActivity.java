/*
 * Sets a bare FrameLayout container as the content. On a fresh start only, it picks a fragment
 * from the MSG_TYPE extra through createFragment and adds it with a Bundle that holds the
 * TYPE_COMMENT tab. After recreation, the fragment manager restores the fragment it already held.
 */
package com.dradenix.user.message;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dradenix.base.MJActivity;
import com.dradenix.user.R;
import com.dradenix.user.message.fragment.MoAnnouncementFragment;
import com.dradenix.user.message.fragment.MsgAttentionFragment;
import com.dradenix.user.message.fragment.MsgFeedFragment;
import com.dradenix.user.message.fragment.MsgForumFragment;
import com.dradenix.user.message.fragment.MsgLiveViewFragment;
import com.dradenix.user.message.fragment.MsgVideoFragment;

/**
 * Messages of one category, shown by that category's fragment: 1 announcements, 3 live view, 5 new
 * followers, 11 forum, 15 profile (feed), 16 video. Live view and video open on the tab that
 * {@link #TYPE_COMMENT} names. An unknown category closes the screen.
 */
public class MsgDetailActivity extends MJActivity {
    /**
     * 消息类别
     */
    public static final String MSG_TYPE = "OwnerMessageTypes";
    /**
     * 直播、视频消息打开的页签
     */
    public static final String TYPE_COMMENT = "type_comment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // Returning here keeps a restored fragment from being joined by a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra gives 0, which createFragment maps to null, so the screen closes.
        Fragment fragment = createFragment(getIntent().getIntExtra(MSG_TYPE, 0));
        if (fragment == null) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        // Every fragment gets this argument, which is 0 when the extra is absent.
        args.putInt(TYPE_COMMENT, getIntent().getIntExtra(TYPE_COMMENT, 0));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }

    /**
     * Builds a new fragment on each call; categories such as 2 or 4 fall to the default branch and
     * yield null.
     */
    private static Fragment createFragment(int msgType) {
        switch (msgType) {
            case 1:
                return new MoAnnouncementFragment();
            case 3:
                return new MsgLiveViewFragment();
            case 5:
                return new MsgAttentionFragment();
            case 11:
                return new MsgForumFragment();
            case 15:
                return new MsgFeedFragment();
            case 16:
                return new MsgVideoFragment();
            default:
                return null;
        }
    }
}
