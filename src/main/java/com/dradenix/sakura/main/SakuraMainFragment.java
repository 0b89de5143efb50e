/*
 * Shows one tab of the sakura main screen, with the tab taken from the LOCATION argument as a
 * SAKURA_TAB_TYPE ordinal. Once the view exists, it asks a SakuraMainPresenter for data and asks
 * the host activity to load operation data. The presenter answers through showData or showError,
 * which swap in a fresh SakuraMainAdapter or an error view. EventBus subscriptions, held from
 * onAttach to onDetach, pass operation results and live-view pictures on to the presenter and
 * reload the CHINA tab when VIP login changes.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJFragment;
import com.dradenix.http.sakura.entity.SakuraHomeInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.sakura.R;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.sakura.main.data.SakuraMainFragmentData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SakuraMainFragment extends MJFragment implements SakuraMainView, View.OnClickListener {
    public static final String LOCATION = "location";
    private MainDataSource.SAKURA_TAB_TYPE tabType;
    private SakuraMainPresenter presenter;
    private RecyclerView recyclerView;
    private MJMultipleStatusLayout statusLayout;
    @Nullable
    private SakuraMainFragmentData data;
    /**
     * Set true whenever data is shown and false on error.
     */
    boolean dataLoaded = false;
    private View holderView;
    /**
     * Cached on-screen position of holderView; index 1 is the y returned by getBottom.
     */
    private int[] locationOnScreen = new int[2];
    private SakuraMainAdapter adapter;

    public SakuraMainFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must be non-null; if LOCATION is absent, getInt returns 0, the first tab.
        int position = getArguments().getInt(LOCATION);
        tabType = MainDataSource.SAKURA_TAB_TYPE.values()[position];
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sakura_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        holderView = view.findViewById(R.id.holder);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        statusLayout = view.findViewById(R.id.sakura_main_statua_layout);
        // The presenter must exist before loadData, which returns early while it is null.
        presenter = new SakuraMainPresenter(this);
        statusLayout.setOnRetryClickListener(this);
        loadData(true);
    }

    /**
     * Starts the request before showing the loading view, and also asks the host activity for
     * operation data; the cast requires the host to be a SakuraMainActivity.
     */
    private void loadData(boolean showLoading) {
        if (presenter == null) return;
        presenter.loadData(getContext(), this.tabType, showLoading);
        if (showLoading) statusLayout.showLoadingView();
        SakuraMainActivity sakuraMainActivity = (SakuraMainActivity) getContext();
        if (sakuraMainActivity != null) {
            sakuraMainActivity.loadOperation();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public int getBottom() {
        // A y of 10 or less counts as not yet measured and is read again; once a larger value is
        // stored it is reused, so later layout shifts are not picked up.
        if (locationOnScreen[1] > 10) return locationOnScreen[1];
        holderView.getLocationOnScreen(locationOnScreen);
        return locationOnScreen[1];
    }

    public int getTop() {
        return this.getView().getTop();
    }

    @Override
    public void showData(SakuraMainFragmentData data) {
        // Results that arrive after the fragment is removed are ignored.
        if (!isAdded()) return;
        dataLoaded = true;
        FragmentActivity f = getActivity();
        if (f != null) {
            SakuraMainActivity activity = (SakuraMainActivity) f;
            activity.onFragmentDataShown();
        }
        this.data = data;
        // A new adapter and scroll listener are created for every load. The listener from the
        // previous load is removed first.
        if (adapter != null) recyclerView.removeOnScrollListener(adapter.onScrollListener);
        // The adapter reads getBottom from this fragment for its exposure check.
        adapter = new SakuraMainAdapter(this, data, this.tabType);
        recyclerView.addOnScrollListener(adapter.onScrollListener);
        recyclerView.setAdapter(adapter);
        statusLayout.showContentView();
    }

    @Override
    public void showError(MJException e) {
        dataLoaded = false;
        if (statusLayout == null) return;
        if (!isAdded()) return;

        String errorDesc;
        // Codes 1001 and 1002 map to network unavailable, 600 to 602 to server exception, and
        // every other code to a generic network error.
        switch (e.getCode()) {
            case 1001:
            case 1002: {
                errorDesc = getString(R.string.network_unaviable);
                break;
            }
            case 600:
            case 601:
            case 602: {
                errorDesc = getString(R.string.server_exception);
                break;
            }
            default: {
                errorDesc = getString(R.string.network_exception);
            }
        }

        statusLayout.showErrorView(errorDesc);
    }

    @Override
    public void onClick(View v) {
        // Retry from the status layout reloads with the loading view shown.
        loadData(true);
        SakuraMainActivity activity = (SakuraMainActivity) (getActivity());
        if (activity != null) {
            activity.loadOperation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperationDataLoad(SakuraMainActivityPresenter.SakuraOperationEvent event) {
        // The second argument tells the presenter whether the event's tab is this fragment's tab,
        // compared by ordinal.
        presenter.loadOperation(event.success, tabType.ordinal() == event.tabType.ordinal());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveViewDataLoad(SakuraMainActivityPresenter.SakuraLiveViewLoadEvent event) {
        // Only the CHINA tab takes live-view pictures.
        if (tabType == MainDataSource.SAKURA_TAB_TYPE.CHINA) {
            presenter.onLiveViewDataLoad(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVIPStatusChange(VipUserLoginEvent event) {
        if (tabType == MainDataSource.SAKURA_TAB_TYPE.CHINA) {
            loadData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posting to the calling thread's looper defers the statistics event until the current
            // message is done; the tab ordinal identifies which tab was shown.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_LIST_SHOW, String.valueOf(tabType.ordinal()));
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void addLiveView(SakuraMainActivityPresenter.SakuraLiveViewLoadEvent event) {
        // adapter is null until showData has run once.
        adapter.addLiveView(event.mWaterFallPictureResult);
    }

    /**
     * Returns an empty string when no data has been shown.
     */
    public String getSharePic() {
        if (data != null && data.mSakuraHomeInfo != null)
            return data.mSakuraHomeInfo.sakura_static_pic_url;
        return "";
    }
}
