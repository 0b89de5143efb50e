/*
 * View side of the main presenter: it receives the built page data, a load error, or a live-view
 * event to add.
 */
package com.dradenix.sakura.main;

import com.dradenix.base.MJPresenter;
import com.dradenix.requestcore.MJException;
import com.dradenix.sakura.main.data.SakuraMainFragmentData;

public interface SakuraMainView extends MJPresenter.ICallback {

    void showData(SakuraMainFragmentData data);

    void showError(MJException e);

    void addLiveView(SakuraMainActivityPresenter.SakuraLiveViewLoadEvent event);
}
