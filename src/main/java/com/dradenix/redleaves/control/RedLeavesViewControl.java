/*
 * Generic base for these controls: pairs a preload view control with a presenter built once in the
 * constructor and keeps an integer type. requestRefreshAll posts a RedLeavesRefreshAllEvent on the
 * default EventBus for its subscribers.
 */
package com.dradenix.redleaves.control;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJPresenter;
import com.dradenix.redleaves.event.RedLeavesRefreshAllEvent;
import com.dradenix.viewcontrol.MJPreloadViewControl;

import org.greenrobot.eventbus.EventBus;

public abstract class RedLeavesViewControl<T, R extends MJPresenter> extends MJPreloadViewControl<T> {
    protected R mPresenter;
    protected int mType;


    public RedLeavesViewControl(Context context, int type) {
        super(context);
        mType = type;
        // createPresenter runs inside this constructor, before subclass fields are initialized, so
        // implementations must not rely on those fields.
        mPresenter = createPresenter();
    }

    @NonNull
    public abstract R createPresenter();

    @Nullable
    @Override
    public abstract T getData();

    public R getPresenter() {
        return mPresenter;
    }

    public int getType() {
        return mType;
    }

    public void requestRefreshAll() {
        EventBus.getDefault().post(new RedLeavesRefreshAllEvent());
    }

}
