/*
 * Builds and drives a pull-down personal page that lives in a drawer: the page stacks a
 * recommendation card, a banner card and an attention card, fills them from an activity-scoped
 * PersonalMainViewModel, and keeps them in step with the drawer's state. Each refresh goes through
 * requestData, which the first drag of a closed drawer, a login event, a list-edit event, the
 * no-network label and a preference change can all trigger. The concernObserver applies every
 * result to the views. The drawerClosed flag is shared state: it decides whether the guide can be
 * cleared and whether the fragment is still registered on the Bus, which it joins only while the
 * drawer is open.
 */
package com.dradenix.mjpersonalmodule;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.event.PersonalChangeEvent;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.mjpersonalmodule.cardview.BannerViewControl;
import com.dradenix.mjpersonalmodule.cardview.MyAttentionViewControl;
import com.dradenix.mjpersonalmodule.cardview.OnClearListener;
import com.dradenix.mjpersonalmodule.cardview.RecommendViewControl;
import com.dradenix.mjpersonalmodule.title.DrawerOffsetViewModel;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjpersonalmodule.utils.DataUtil;
import com.dradenix.mjpersonalmodule.viewmodel.PersonalMainViewModel;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.scrollview.ScrollViewWithListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.city.MJCityNameFormat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalMainFragment extends MJFragment implements UPDrawerLayout.DrawerListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, ScrollViewWithListener.OnScrollListener, OnClearListener {
    public static final String TAG = "PersonalMainFragment";
    private UPDrawerLayout drawerLayout;
    /**
     * Starts true because the drawer begins closed; onDrawerOpened and onDrawerClosed flip it, and
     * the Bus registration follows it.
     */
    private boolean drawerClosed = true;
    private ScrollViewWithListener scrollView;
    private RecommendViewControl recommendView;
    private BannerViewControl bannerView;
    private MyAttentionViewControl attentionView;
    private PersonalMainViewModel viewModel;
    private MJDialog loadingDialog;
    private RelativeLayout guideLayout;
    private TextView noNetText;
    private AreaInfo area;
    private TextView addressText;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Latch for onDrawerSlide, so one pass over the release threshold gives one vibration, not one
     * per slide callback.
     */
    private boolean vibrateArmed = true;

    private void rearmVibrate() {
        vibrateArmed = true;
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Assigned in onAttach from the host activity's ViewModel store, so every fragment of that
     * activity sees the same releaseSlideOffset; onDrawerSlide reads it without a null check, so
     * slides must arrive only after attach.
     */
    private DrawerOffsetViewModel drawerOffsetModel = null;

    /**
     * Gives a 50 ms pulse, and only when the VIBRATE permission is held and a vibrator service
     * exists; with no context it does nothing.
     */
    private void vibrate() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (EasyPermissions.hasPermissions(context, Manifest.permission.VIBRATE)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // VibrationEffect exists only from API 26; older devices use the plain duration
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(50);
                }
            }
        }
    }

    /**
     * Binds the observer to the activity-scoped ViewModel, so results survive fragment
     * re-creation; with no activity, viewModel stays null and every later requestData is a silent
     * no-op.
     */
    private void initData() {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        viewModel = ViewModelProviders.of(activity).get(PersonalMainViewModel.class);
        viewModel.getMLiveData().observe(this,concernObserver);
        // When the floor is not yet enabled, no request is made; the fragment instead waits for
        // the FLOOR_PERCENT preference to change (see onSharedPreferenceChanged).
        if (defaultPrefer.needShowFloor()) {
            statusLayout.showLoadingView();
            requestData();
        } else {
            defaultPrefer.registerOnSharedPreferenceChangeListener(this);
        }

    }

    /**
     * Must run before initData, since initData uses statusLayout and the observer writes into the
     * views built here; the three cards are added in display order.
     */
    private void initView(View rootView) {
        rootView.setOnClickListener(this);
        addressText = rootView.findViewById(R.id.tv_personal_address);
        area = MJAreaManager.getLocationArea();
        statusLayout = rootView.findViewById(R.id.mMultiStatusView);
        LinearLayout linear = rootView.findViewById(R.id.personalMainLinear);
        scrollView = rootView.findViewById(R.id.mScrollView);
        scrollView.setOnScrollListener(this);
        linear.setOnClickListener(this);
        recommendView = new RecommendViewControl(getContext());
        recommendView.setClearListener(this);
        linear.addView(recommendView.createView());
        bannerView = new BannerViewControl(getContext());
        linear.addView(bannerView.createView());
        attentionView = new MyAttentionViewControl(getContext());
        attentionView.setClearListener(this);
        linear.addView(attentionView.createView());
        // Empty bottom spacer, full width and as tall as the y58 dimension, so the last card is
        // not hidden under the bottom close bar.
        linear.addView(new View(rootView.getContext()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.y58)));
        RelativeLayout bottomLayout = rootView.findViewById(R.id.close_second_floor);
        bottomLayout.setOnClickListener(this);
        noNetText = rootView.findViewById(R.id.tv_no_net);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.weather_update_fail);
        // Bounds (0, 1dp, 10dp, 11dp) give a 10dp square icon shifted down 1dp to line up with the
        // text; setCompoundDrawables needs bounds set, unlike the WithIntrinsicBounds variant.
        drawableLeft.setBounds(0, DeviceTool.dp2px(1), DeviceTool.dp2px(10), DeviceTool.dp2px(11));
        noNetText.setCompoundDrawablePadding(DeviceTool.dp2px(3));
        noNetText.setCompoundDrawables(drawableLeft, null, null, null);
        noNetText.setOnClickListener(this);
        guideLayout = rootView.findViewById(R.id.close_guide_layout);
    }


    /**
     * Needs both a location area and the ViewModel; it passes the stored checksum of the last data
     * so the ViewModel can send it with the request.
     */
    private void requestData() {
        if (area == null || viewModel == null) {
            return;
        }
        viewModel.request(area, PersonalServicePrefer.getInstance().getLastMd5());
    }

    /**
     * The dialog is built once and reused, and show is skipped while it is already visible.
     */
    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(getActivity()).loadingMsg("").build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void clearGuide() {
        // While the drawer is closed, taps and scrolls leave the guide alone.
        if (drawerClosed) {
            return;
        }
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
        attentionView.clearGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_LOGIN_CK, "1");
        requestData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other context throws here.
        drawerOffsetModel = ViewModelProviders.of(((FragmentActivity) context)).get(DrawerOffsetViewModel.class);
    }

    @Override
    public void onClick(View v) {
        // Any tap first dismisses the guide; only the close bar and the no-network label then do
        // more, the label retrying with a loading dialog.
        clearGuide();
        int id = v.getId();
        if (id == R.id.close_second_floor) {
            drawerLayout.closeDrawers();
        } else if (id == R.id.tv_no_net) {
            showLoading();
            requestData();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalized_main, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new DefaultPrefer().unregisterOnSharedPreferenceChangeListener(this);
        // onDrawerClosed already unregisters, so this only unregisters when the fragment dies
        // while the drawer is still open.
        if (!drawerClosed) {
            Bus.getInstance().unRegister(this);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        clearGuide();
        drawerClosed = true;
        Bus.getInstance().unRegister(this);
        if (scrollView != null) {
            // Resets the page so the next opening starts at the top.
            scrollView.scrollTo(0, 0);
        }
        EventManager.onPageEnd("upstair");
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        drawerClosed = false;
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_SW);
        Bus.getInstance().register(this);
        if (!DeviceTool.isConnected()) {
            noNetText.setVisibility(View.VISIBLE);
        } else {
            noNetText.setVisibility(View.GONE);
        }
        EventManager.onPageStart("upstair");
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // Example with a threshold of 0.3: offsets 0.2, 0.35, 0.5 vibrate once at 0.35; a drop to
        // 0.25 re-arms; an offset exactly equal to 0.3 neither fires nor re-arms.
        if (slideOffset > drawerOffsetModel.releaseSlideOffset && vibrateArmed) {
            vibrate();
            vibrateArmed = false;
        }
        if (slideOffset < drawerOffsetModel.releaseSlideOffset) {
            rearmVibrate();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // State value 1 clears the guide in any case, and also refreshes the data when the drawer
        // is still closed.
        if (1 == newState) {
            clearGuide();
        }
        if (1 == newState && drawerClosed) {
            // The location area is re-read before every refresh so the header and the request
            // follow the current location.
            area = MJAreaManager.getLocationArea();
            addressText.setText(MJCityNameFormat.getFormatCityName(area, true));
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditList(PersonalChangeEvent event) {
        requestData();
    }


    @Override
    public void onScroll(int scrollY) {
        clearGuide();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // One-shot: the listener is removed after the first FLOOR_PERCENT change, whether or not
        // that change enabled the floor.
        if (DefaultPrefer.KeyConstant.FLOOR_PERCENT.toString().equals(key)) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            if (defaultPrefer.needShowFloor()) {
                requestData();
            }
            defaultPrefer.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    public void
    setDrawerLayout(UPDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void updateOPEvent(AreaInfo areaInfo) {
        // Refreshes only the banner, and only when the given area equals the one last loaded here
        // and the card views have been built by initView.
        if (area != null && area.equals(areaInfo) && recommendView != null) {
            bannerView.updateOPEvent();
        }
    }

    /**
     * Runs on each ViewModel result: it hides the loading dialog, shows an empty-state message for
     * a null result, and otherwise shows content and fills all three cards.
     */
    private Observer<MojiConcern.ConcernInfo> concernObserver = new Observer<MojiConcern.ConcernInfo>(){

        @Override
        public void onChanged(MojiConcern.ConcernInfo concernContents) {
            hideLoading();
            if (concernContents == null) {
                statusLayout.showEmptyView("当前城市没有卡片数据", 0);
                return;
            }
            statusLayout.showContentView();
            // The flag is persisted, so the close guide appears on the first result only, across
            // app restarts.
            if (!PersonalServicePrefer.getInstance().isCloseGuideShow()) {
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(v -> guideLayout.setVisibility(View.GONE));
                PersonalServicePrefer.getInstance().setCloseGuideShow();
            }
            if (!DeviceTool.isConnected()) {
                noNetText.setVisibility(View.VISIBLE);
            } else {
                noNetText.setVisibility(View.GONE);
            }
            if (concernContents.getTopNCount() > 0) {
                recommendView.fillData(concernContents.getTopNList());
            } else {
                recommendView.hideView();
            }
            bannerView.fillData("");
            // The data list is copied into a new ArrayList before DataUtil turns it into card
            // beans.
            attentionView.fillData(DataUtil.getCardBeans(new ArrayList<>(concernContents.getDataList())));
        }

    };
}
