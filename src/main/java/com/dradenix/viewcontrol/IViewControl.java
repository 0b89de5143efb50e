/*
 * Contract for one piece of view logic: build its view alone or under a parent, expose its bound
 * data, and receive forwarded lifecycle calls.
 */
package com.dradenix.viewcontrol;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基层核心类，所有的View层逻辑为其中一个元素
 *
 * @param <T>
 */
public interface IViewControl<T> {

    View createView();

    View createAndAttachView(ViewGroup viewGroup);

    View createAndAttachView(ViewGroup viewGroup, boolean attachToRoot);

    T getData();

    void onCreate(Bundle bundle);

    void onCreate();

    void onResume();

    void onDestroy();
}
