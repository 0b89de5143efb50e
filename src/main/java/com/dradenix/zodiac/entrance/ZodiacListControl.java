/*
 * Binds the zodiac entrance list: it builds the adapter and title, tracks which sign to show and
 * scrolls the list so that sign sits at the leading edge. The sign comes from the logged-in user's
 * constellation id when it is non-negative, otherwise from ConstellationEntity, and EventBus
 * login, logout and change events update it. The control registers with EventBus when built and
 * unregisters only through destroy, which runs on ON_DESTROY once setLifecycle has been called.
 */
package com.dradenix.zodiac.entrance;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.zodiac.R;
import com.dradenix.zodiac.ZodiacActivity;
import com.dradenix.zodiac.adapter.ZodiacEntranceAdapter;
import com.dradenix.zodiac.entity.ConstellationEntity;
import com.dradenix.zodiac.entity.ZodiacChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZodiacListControl implements View.OnClickListener, LifecycleObserver {
    private final Context context;
    private RecyclerView recyclerView;

    private ZodiacEntranceAdapter adapter;
    private int zodiac;

    private UserInfo userInfo;

    private void refreshZodiac() {
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo != null && userInfo.constel != null && userInfo.constel.id >= 0) {
            zodiac = userInfo.constel.id;
        } else {
            zodiac = ConstellationEntity.getZodiacPos();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        EventBus.getDefault().unregister(this);
    }

    public int getZodiac() {
        return zodiac;
    }

    public ZodiacListControl(Context context) {
        this.context = context;
        ZodiacDataManager.instance();
        EventBus.getDefault().register(this);
    }



    /**
     * Sets up the list with no entries and whatever title the data manager holds now, which is
     * null before its first load.
     */
    public void init(View root) {

        initDaily(root, null, ZodiacDataManager.instance().getTitle());
    }

    public void initDaily(View root, List<ZodiacListResp.FortunesBean> list, String title) {

        RecyclerView recyclerView = root.findViewById(R.id.mRecyclerView); // 星座区域
        TextView tvTitle = root.findViewById(R.id.mDescView); // title

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }


        // Kept so event handlers can scroll later; scrollPos ignores events that arrive before
        // this point.
        this.recyclerView = recyclerView;
        adapter = new ZodiacEntranceAdapter(this.context, list);
        recyclerView.setAdapter(adapter);

        root.findViewById(R.id.mDateView).setOnClickListener(this);
        refreshZodiac();
        // Posted so the scroll runs after the list is laid out and after refreshZodiac has set the
        // position.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollPos(recyclerView);

            }
        });
    }

    @Subscribe
    public void login(BusEventCommon.LoginSuccessEvent loginEvent) {
        // Scrolls only when the new user has a valid constellation; otherwise the current position
        // stays.
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo != null && userInfo.constel != null && userInfo.constel.id >= 0) {
            zodiac = userInfo.constel.id;
            scrollPos(recyclerView);
        }
    }

    @Subscribe
    public void logout(BusEventCommon.LogoutSuccessEvent event) {
        // Resets the position without scrolling; the list moves on the next scroll request.
        zodiac = ConstellationEntity.getZodiacPos();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mDateView) {
            ZodiacActivity.Companion.start(context, -1);
        }
    }

    @Subscribe
    public void onZodiacChange(ZodiacChangeEvent event) {
        // Negative positions are ignored, leaving the current sign in place.
        if (event.zodiac < 0) {
            return;
        }
        zodiac = event.zodiac;
        scrollPos(recyclerView);
    }

    public void scrollPos(RecyclerView recyclerView) {

        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Requires a LinearLayoutManager; offset 0 places the item at the leading edge.
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        llm.scrollToPositionWithOffset(zodiac, 0);
    }


    public void setLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }
}
