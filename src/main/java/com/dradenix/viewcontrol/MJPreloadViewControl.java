/*
 * Extends the view control so a card's view can be built ahead of time and bound later.
 * preCreateView builds and stores a view early, and createView then reuses it. Otherwise
 * createView tries a subclass-supplied view from directCreateView, and failing that inflates the
 * layout through the base class. On each path onBindView runs on the view it returns.
 */
package com.dradenix.viewcontrol;

import android.content.Context;
import android.view.View;

public abstract class MJPreloadViewControl<T> extends MJViewControl<T> {
    /**
     * Set only by preCreateView; while it is non-null, createView returns this same instance.
     */
    private View preloadView = null;

    public MJPreloadViewControl(Context context) {
        super(context);
    }


    /**
     * 提供提前加载卡片的机会
     */
    private View createPreloadView() {
        View view = tryCreateDirectView();
        if (view != null) {
            onBindView(view);
        } else {
            view = layoutView(null, false);
        }
        return view;
    }

    @Override
    public View createView() {
        //存在预加载的view，则使用预加载之后的view
        if (preloadView != null) {
            onBindView(preloadView);
            hasCreatedView = true;
            return preloadView;
        }
        View view = tryCreateDirectView();
        if (view != null) {
            onBindView(view);
            return view;
        }
        view = super.createView();
        if (view != null) {
            onBindView(view);
        }
        return view;
    }

    /**
     * 尝试创建一个直接的View,如果有，则直接返回使用,否则将通过生命周期创建
     *
     * @return 返回null，表示不存在直接View
     */
    View tryCreateDirectView() {
        View view = directCreateView(mContext);
        if (view != null) {
            setView(view);
            return view;
        }
        return null;
    }

    /**
     * Must run before createView for the preload to be used; it also records the view through
     * setView and calls onCreatedView on it.
     */
    public void preCreateView() {
        preloadView = createPreloadView();
        setView(preloadView);
        onCreatedView(preloadView);
    }

    /**
     * 创建可复用的卡片方法，卡片实现此方法即可直接提供View
     *
     * @return 返回null，代表没有实现此方法
     */
    protected View directCreateView(Context context) {
        return null;
    }

    public abstract void onBindView(View view);
}
