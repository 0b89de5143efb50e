/*
 * Shows one user's profile Information as an information cell plus, when tags exist, a tag cell,
 * with no presenter and no remote loading. The Information arrives through the arguments or
 * refreshData, and a main-thread bus event updates its certification status in place. Tapping the
 * user ID toggles a popup whose single item copies the ID to the clipboard.
 */
package com.dradenix.user.homepage.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.InformationCell;
import com.dradenix.user.homepage.cell.TagCell;
import com.dradenix.user.homepage.event.CertificateStatusChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InformationFragment extends UserCenterBaseFragment implements InformationCell.InformationCellClick, MenuPopWindow.OnMenuItemClickListener<String> {
    private Information information;
    private MenuPopWindow menuPopWindow;

    /**
     * The key "infomation" must match the one initView reads back.
     */
    public static InformationFragment newInstance(Information information) {
        InformationFragment fragment = new InformationFragment();
        Bundle bundle = new Bundle(5);
        bundle.putParcelable("infomation", information);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registered on the bus from onCreate to onDestroy; the event only changes offical_status on
     * the held object, then redraws every cell. Events that arrive before any Information is set
     * are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(CertificateStatusChangeEvent certificateStatusChangeEvent) {
        if (information == null) {
            return;
        }
        information.offical_status = certificateStatusChangeEvent.mStatus;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_picture;
    }

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getArguments();
        // When arguments exist, their value replaces anything an earlier refreshData call stored.
        if (bundle != null) {
            information = bundle.getParcelable("infomation");
        }
        // The base initView has just shown the loading view; refreshData hides it again.
        refreshData(information);
        mStatusLayout.setBackgroundColor(Color.parseColor("#f8f9fb"));
    }


    public void refreshData(Information information) {
        this.information = information;
        // Before initView has run, the call only stores the object and builds no cells.
        if (mStatusLayout == null || mAdapter == null) {
            return;
        }
        mStatusLayout.hideStatusView();

        // Rebuilds from scratch so repeated calls never stack duplicate cells; the tag cell needs
        // a non-empty tag_list, while the information cell is added even for null information.
        mAdapter.clear();
        mAdapter.add(new InformationCell(getContext(), information, this));
        if (information != null && information.tag_list != null && information.tag_list.size() > 0) {
            mAdapter.add(new TagCell(information));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getInstance().register(this);
    }

    @Override
    public Object getPresenter() {
        // No presenter, and initData below does nothing, so the base retry and scroll-to-bottom
        // hooks load nothing here.
        return null;
    }

    @Override
    public void initData(boolean isRefresh) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void informationItemClick(View view) {
        // The popup is created once and reused; later taps toggle it between shown and dismissed.
        if(menuPopWindow==null){
            menuPopWindow = new MenuPopWindow<>(getActivity());
            menuPopWindow.setOnMenuItemClickListener(this);
            menuPopWindow.setDefaultColor(R.drawable.selector_information_item);
        }
        // The tapped view's tag must hold the user ID string; it becomes the value handed back to
        // onMenuItemClick.
        String userId = (String) view.getTag();
        if (!menuPopWindow.isShowing()) {
            menuPopWindow.show(view, DeviceTool.getStringById(R.string.copy_user_id), userId);
        } else {
            menuPopWindow.dismiss();
        }
    }

    /**
     * Returns true only when it closed an open popup, so the caller can treat the click as used
     * up.
     */
    public boolean needClickAction() {
        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            menuPopWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onMenuItemClick(String key, String value) {
        ClipboardManager cm = (ClipboardManager) AppDelegate.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // Copies the menu value, the user ID, as plain text with no label; if the clipboard
        // service is unavailable, nothing happens.
        cm.setPrimaryClip(ClipData.newPlainText(null, value));
    }
}
