/*
 * Adds to the AdCommon contract a factory that builds one View from a list of items, a visibility
 * observer and a sid.
 */
package com.dradenix.mjad.common.view.multi.interfaces;

import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

public interface IMojiAdPresenter extends IMojiAdAbs<AdCommon> {
    View createView(List<AdCommon> list, IMultiVisibilityObserver iMultiVisibilityObserver, String sid);
}
