/*
 * Base for a control that owns one block of UI: it inflates the layout named by getResLayoutId,
 * lets the subclass wire the view in onCreatedView, and pushes data into it through fillData and
 * onBindViewData. The view is held in a single field that createView fills once, while
 * createAndAttachView and setView overwrite it. Subclasses may also supply layout params, a
 * null-data handler and lifecycle hooks, and the visibility and drawing-cache helpers act on the
 * held view.
 */
package com.dradenix.viewcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * ViewControl: 管理一块UI的View创建与数据绑定
 *
 * @param <T>
 */

public abstract class MJViewControl<T> implements IViewControl<T> {
    /**
     * 实际Context
     */
    protected Context mContext;
    private LayoutInflater mInflater;

    private Resources mResources;
    private View mView;
    private T mData;
    protected boolean hasCreatedView = false;

    /**
     * Resources and inflater are taken from the context once here, so the context passed in is the
     * one used for every later inflate and string lookup.
     */
    public MJViewControl(Context context) {
        this.mContext = context;
        this.mResources = context.getResources();
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View createAndAttachView(ViewGroup root) {
        // Inflates with root for layout params but without attaching, then adds the view itself,
        // so the view is inside root once this returns.
        View view = createAndAttachView(root, false);
        root.addView(view);
        return view;
    }

    /**
     * 创建View（只创建一次）
     *
     * @return
     */
    @Override
    public View createView() {
        // Only the first call inflates and calls onCreatedView; later calls return the same view.
        if (mView == null) {
            mView = layoutView(null, false);
            onCreatedView(mView);
            hasCreatedView = true;
        }
        return mView;
    }

    /**
     * 销毁分享用的缓存图片
     */
    public void destroyShareBitmap() {
        View shareView = getView();
        if (shareView != null) {
            shareView.destroyDrawingCache();
        }
    }

    /**
     * 外部接口
     *
     * @param data
     */
    public void fillData(T data) {

        // A null argument leaves the previously stored data in place and calls onBindDataNull
        // instead of onBindViewData.
        if (data != null) {
            this.mData = data;
            onBindViewData(data);
        } else {
            onBindDataNull();
        }
    }

    /**
     * 获取上下文对象
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 绑定数据的时候保存，方便后续使用
     *
     * @return
     */
    @Override
    public T getData() {
        return mData;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public Resources getResources() {
        return mResources;
    }

    public Bitmap getShareBitmap() {
        if (getView() != null) {
            // The bitmap comes from the view's drawing cache; call destroyShareBitmap when done
            // with it to free that cache.
            getView().buildDrawingCache();// 启用DrawingCache并创建位图
            return getView().getDrawingCache();
        }
        return null;
    }

    /**
     * 获取卡片字符串的方法
     *
     * @param id
     * @return
     */
    protected String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public View getView() {
        return mView;
    }

    public boolean hasCreatedView() {
        return hasCreatedView;
    }

    /**
     * 隐藏该区块（数据为空）
     */
    public void hideView() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * 1.inflate对应布局
     * 2.根据外部创建动态生成LayoutParams
     *
     * @return View
     */
    View layoutView(ViewGroup root, boolean deferredAttach) {
        View view;
        int layoutId = getResLayoutId();
        // Zero or a negative id means no layout was given, and the control cannot build its view
        // without one.
        if (layoutId > 0) {
            if (root != null) {
                // With a root, inflate uses it to produce layout params, and attaches to it only
                // when deferredAttach is true.
                view = mInflater.inflate(layoutId, root, deferredAttach);
            } else {
                // Without a root the inflated view gets no parent-derived layout params, which
                // onGenerateLayoutParams can supply below.
                view = mInflater.inflate(layoutId, null);
            }
        } else {
            throw new IllegalStateException("Please check your layout id in getResLayoutId() method");
        }

        //尝试生成对应的布局参数
        ViewGroup.LayoutParams lp = onGenerateLayoutParams(view);
        if (lp != null) {
            view.setLayoutParams(lp);
        }

        return view;
    }

    void setView(View view) {
        this.mView = view;
    }

    /**
     * 显示该区块（数据不为空)
     */
    public void showView() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param data 数据
     * @return 返回是否显示该数据
     */
    protected boolean updateViewStatusByData(T data) {
        // Returns whether the block is shown, so a caller can skip binding when it is false.
        if (data == null) {
            hideView();
            return false;
        } else {
            showView();
            return true;
        }
    }


    /**
     * 用于获取View
     *
     * @param root
     * @param deferredAttach
     * @return
     */
    @Override
    public View createAndAttachView(ViewGroup root, boolean deferredAttach) {
        if (root == null) {
            throw new IllegalArgumentException("root can not be null,please pass root for this view control");
        }

        // Unlike createView this inflates anew on every call, replaces the held view, and leaves
        // hasCreatedView unchanged.
        mView = layoutView(root, deferredAttach);
        onCreatedView(mView);
        return mView;
    }

    /**
     * 获取卡片使用的布局文件
     *
     * @return
     */
    @LayoutRes
    protected abstract int getResLayoutId();

    /**
     * 没有数据的卡片处理方法
     */
    protected void onBindDataNull() {

    }

    /**
     * 为View填入数据
     */
    protected abstract void onBindViewData(T data);


    /**
     * 绑定相关View事件
     */
    protected abstract void onCreatedView(View view);

    /**
     * 转递生命周期方法 onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 转递生命周期方法 onCreate
     */
    @Override
    public void onCreate() {

    }

    /**
     * 转递生命周期方法 onDestroy
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 设置添加到父容器LayoutParams， 外部是没有机会知道其宽高等参数的.
     *
     * @param view
     */
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return null; /*无需指定，保持原有ViewGroup.LayoutParams*/
    }

    /**
     * 转递生命周期方法 onResume
     */
    @Override
    public void onResume() {

    }

}
