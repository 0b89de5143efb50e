/*
 * Shared base for the skin shop's list screens. It inflates a two-column grid with an optional
 * banner header and a progress footer, then pages skins into it through LoadSkinTask, which calls
 * the subclass's obtainSkinLoader on an IO thread and appends the results on the main thread. The
 * grid adapter calls back into the fragment for apply, login, purchase and widget prompts.
 * Applying runs ApplySkinTask, which validates and parses the skin off the main thread, then maps
 * the returned code to a button change, a toast, or a login or purchase screen. The fragment
 * registers on the event bus in onCreateView and unregisters in onDestroy.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.DozeUtil;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.payload.AllHasPaySkinRequest;
import com.dradenix.http.skinstore.GetSkinXmlRequest;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.skinshop.adapter.SkinWaterfallAdapter;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.util.XmlParser;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.webview.BrowserActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class SkinBaseFragment extends MJFragment implements SkinWaterfallAdapter.SkinButtonClickBack {
    /**
     * Values for mType; they pick the detail screen, whether paging happens and which empty or
     * error text is shown.
     */
    public static final String PAID_TYPE = "SkinYetBuyFragment";
    public static final String LOCAL_TYPE = "SkinLocalFragment";
    public static final String SEARCH_TYPE = "SkinSearchFragment";
    public static final String AUTHOR_TYPE = "SkinAuthorDetailFragment";
    /**
     * Stays empty unless the constructor or initFragmentType sets it; an empty type behaves as a
     * remote, non-paid, non-search list.
     */
    protected String mType = "";
    protected GridViewWithHeaderAndFooter mSkinWaterfall;
    protected MJMultipleStatusLayout mStatusLayout;
    protected final int mColumnCount = 2;
    /**
     * One running height per column, allocated in onCreate and zeroed by resetState.
     */
    protected int mColumnHeight[];
    protected DisplayMetrics mDisplay;
    protected float mDensity;
    /**
     * Paging window starts at 1 to 10; after each non-empty page it moves to mFrom = mTo + 1 and
     * mTo = mFrom + mLimit, so 1 to 10 becomes 11 to 21, then 22 to 32.
     */
    protected int mFrom = 1;
    protected int mTo = 10;
    /**
     * A page shorter than this marks the end of the list.
     */
    protected int mLimit = 10;
    /**
     * Once true, scrolling no longer triggers a load, and the footer spinner has been removed.
     */
    protected boolean mIsEnd = false;
    protected final ArrayList<SkinSDInfo> mSkinXmlList = new ArrayList<SkinSDInfo>();
    /**
     * Keeps loadSkinToWaterFall from starting a second load while one is running; set in
     * onPreExecute, cleared in onPostExecute.
     */
    protected boolean mIsRefreshing;
    protected int mNotifyString = R.string.sns_notify_refresh;
    protected ImageView mCloseTutorialBtn;
    protected RelativeLayout mTutorialRL;
    /**
     * Button of the skin shown as in use; a later successful apply turns it back into an Apply
     * button.
     */
    protected Button mMyCurrentUsingBtn;
    private View bottomProgressView;
    /**
     * Installed skin directories, read in initEvent and refreshViewState and checked by
     * showDozeDialog.
     */
    protected List<String> mInstalledSkinList = null;
    /**
     * Nothing in this class changes it, so the detail screen always receives 0.
     */
    private int isDownLoading = 0;
    private LoadSkinTask loadSkinTask;
    private SkinWaterfallAdapter skinWaterfallAdapter;
    /**
     * Limits checkPaidSkinSync to one run per fragment instance.
     */
    private boolean hasCheckedPaidSkin;
    protected SkinShopPref skinShopPref = null;
    private SkinSelectorActivity skinSelectorActivity;
    /**
     * Request codes for startActivityForResult.
     */
    public static final int GO_DETAIL = 2;
    public static final int NEED_REFRESH_STATE = 3;
    public static final int REQUEST_ORDER_BY = 4;


    public SkinBaseFragment(String type) {
        this.mType = type;
    }

    /**
     * Leaves mType empty, so initFragmentType has to set it for type-specific behaviour.
     */
    public SkinBaseFragment() {
    }

    /**
     * Subclasses pass a header view to the callback; the callback adds it only when the grid has
     * no header yet and reports whether it did.
     */
    protected abstract void getBannerView(BannerViewCallback callback);

    /**
     * Called at the end of onCreate, before any view exists.
     */
    protected abstract void initFragmentType();

    /**
     * Runs on a background thread. A null result counts as a failure, an empty list means no more
     * items, and a shorter-than-mLimit list means this is the last page.
     */
    protected abstract List<SkinSDInfo> obtainSkinLoader();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The column array is sized here because resetState writes into it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplay = getResources().getDisplayMetrics();
        mDensity = getResources().getDisplayMetrics().density;
        mColumnHeight = new int[mColumnCount];
        skinShopPref = SkinShopPref.getsInstance();
        initFragmentType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because getBannerView and initEvent use the views it finds.
        View view = inflater.inflate(R.layout.activity_skin_base_fragment, container, false);
        initView(view);
        // The header-count check keeps a retry or a late callback from stacking a second banner.
        getBannerView(new BannerViewCallback() {
            @Override
            public boolean bannerView(View view) {
                if (null != view && mSkinWaterfall != null && mSkinWaterfall.getHeaderViewCount() == 0) {
                    mSkinWaterfall.addHeaderView(view);
                    return true;
                }
                return false;
            }
        });
        initEvent();
        Bus.getInstance().register(this);
        return view;
    }

    /**
     * The adapter wraps mSkinXmlList itself, so items that LoadSkinTask appends show up after
     * notifyDataSetChanged; wiring ends by starting the first load.
     */
    private void initEvent() {
        skinWaterfallAdapter = new SkinWaterfallAdapter(mSkinXmlList, new WeakReference<>(getActivity()), this, mType);
        bottomProgressView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(R.layout.skin_bottom_progress, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomProgressView.setLayoutParams(params);
        // The footer spinner is attached only while more pages can come and no footer is present
        // yet.
        if (!mIsEnd && mSkinWaterfall.getFooterViewCount() == 0 && bottomProgressView.getParent() == null) {
            mSkinWaterfall.addFooterView(bottomProgressView);
        }
        mSkinWaterfall.setAdapter(skinWaterfallAdapter);
        mSkinWaterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at positions past the loaded list are ignored.
                if (position < mSkinXmlList.size()) {
                    SkinSDInfo skinSDInfo = mSkinXmlList.get(position);
                    // Local items open the download-detail screen, and the static
                    // SKIN_LOCAL_DETAIL counter is incremented for each open. Other types open the
                    // store detail with comment count and download flag, then call the
                    // click2SkinDetail hook.
                    if (mType.equals(LOCAL_TYPE)) {
                        Intent intent = new Intent(getActivity(), SkinDownloadDetailActivity.class);
                        intent.putExtra("skinInfo", skinSDInfo);
                        intent.putExtra("dirPathName", skinSDInfo.getDirPathName());
                        startActivityForResult(intent, ++SkinLocalFragment.SKIN_LOCAL_DETAIL);
                    } else {
                        Intent intent = new Intent(getActivity(), SkinDetailActivity.class);
                        intent.putExtra("detailInfo", skinSDInfo);
                        intent.putExtra("commentNum", skinSDInfo.getCommentsNum());
                        intent.putExtra("isDownLoading", isDownLoading);
                        startActivityForResult(intent, GO_DETAIL);
                        click2SkinDetail();
                    }
                }
            }
        });

        // Scrolling near the bottom loads the next page unless the end was already reached.
        mSkinWaterfall.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
            @Override
            public void execute() {
                if (!mIsEnd) {
                    loadSkinToWaterFall();
                }
            }
        }));
        // The loading view stays up until the first LoadSkinTask result hides it.
        mStatusLayout.showLoadingView();
        mInstalledSkinList = SkinUtil.getSkinDirList();

        mTutorialRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are dropped whenever Util.canClick returns false; the same guard is used on
                // the retry and close buttons.
                if (!Util.canClick())
                    return;
                // Opens the skin tutorial page in the in-app browser with a localized title.
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("title", DeviceTool.getStringById(R.string.skin_tutorial));
                intent.putExtra("target_url", "http://cdn.example/webpush/h5/app/skinintro/skinshops.html");
                startActivity(intent);
            }
        });

        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Util.canClick())
                    return;
                // Retry restarts paging from the first page and asks for the banner again.
                refreshWaterfall();
                getBannerView(new BannerViewCallback() {
                    @Override
                    public boolean bannerView(View view) {
                        if (null != view && mSkinWaterfall != null && mSkinWaterfall.getHeaderViewCount() == 0) {
                            mSkinWaterfall.addHeaderView(view);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        mCloseTutorialBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Util.canClick())
                    return;
                // Closing the tutorial saves a preference flag as well as hiding the panel.
                if (mTutorialRL.getVisibility() == View.VISIBLE) {
                    skinShopPref.setAddWidgetClose(true);
                    mTutorialRL.setVisibility(View.GONE);
                }
            }
        });
        loadSkinToWaterFall();
    }


    /**
     * Loads one page through obtainSkinLoader, appends it to the grid and advances the paging
     * window.
     */
    public class LoadSkinTask extends MJAsyncTask<Boolean, Void, List<SkinSDInfo>> {

        public LoadSkinTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected void onPreExecute() {
            // Set before the background work so scroll events during the load are ignored.
            mIsRefreshing = true;
            super.onPreExecute();
        }

        @Override
        protected List<SkinSDInfo> doInBackground(Boolean... params) {
            return obtainSkinLoader();
        }

        @Override
        protected void onPostExecute(List<SkinSDInfo> result) {
            super.onPostExecute(result);
            // A task cancelled in onDestroy returns before touching any views.
            if (isCancelled()) {
                return;
            }
            mIsRefreshing = false;
            // The status view is hidden after every finished load; an error or empty view may be
            // shown again below.
            mStatusLayout.hideStatusView();
            if (result != null && !result.isEmpty()) {
                // Hides the host's red dot whenever a non-empty page arrives; this cast requires
                // the host to be a SkinSelectorActivity.
                skinSelectorActivity = ((SkinSelectorActivity) getActivity());

                if (skinSelectorActivity != null)
                    skinSelectorActivity.mRedPoint.setVisibility(View.INVISIBLE);

                // For example, 7 items with mLimit 10 end paging and remove the spinner.
                if (result.size() < mLimit) {
                    mIsEnd = true;
                    if (bottomProgressView != null)
                        mSkinWaterfall.removeFooterView(bottomProgressView);
                }

                // Local loads return the whole list each time, so the old items are cleared
                // instead of being added to.
                if (isLocalFragment()) {
                    mSkinXmlList.clear();
                }


                // Entries with an empty author are skipped, so a full page of 10 can add fewer
                // rows while still counting as full for paging.
                for (int i = 0; i < result.size(); i++) {
                    if (!TextUtils.isEmpty(result.get(i).getAuthor())) {
                        mSkinXmlList.add(result.get(i));
                    }
                }

                if (skinWaterfallAdapter != null)
                    skinWaterfallAdapter.notifyDataSetChanged();
                mFrom = mTo + 1;
                mTo = mFrom + mLimit;
            } else if (result != null) {
                mIsEnd = true;
                if (bottomProgressView != null)
                    mSkinWaterfall.removeFooterView(bottomProgressView);
            }
            // Only a failed load before any page has succeeded since the last reset shows a status
            // view (mTo is 10 then, 21 or more afterwards). Paid lists show the not-bought text,
            // search shows the not-found text, and other lists show the refresh prompt. Later
            // failures leave the loaded items on screen.
            if (result == null && mTo < 11) {
                if (PAID_TYPE.equals(mType)) {
                    mStatusLayout.showEmptyView(R.string.skin_un_buy);
                } else if (!SEARCH_TYPE.equals(mType)) {
                    mNotifyString = R.string.sns_notify_refresh;
                    mStatusLayout.showErrorView(mNotifyString);
                } else {
                    mNotifyString = R.string.have_not_found_fitness_skin;
                    mStatusLayout.showErrorView(mNotifyString);
                }
            }

        }

    }

    private boolean isLocalFragment() {
        return LOCAL_TYPE.equals(mType);
    }

    /**
     * The close button is looked up inside the tutorial panel, not the root view.
     */
    private void initView(View view) {
        mStatusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        mSkinWaterfall = (GridViewWithHeaderAndFooter) view.findViewById(R.id.lv_skin_waterfall);
        mTutorialRL = (RelativeLayout) view.findViewById(R.id.skin_tutorial);
        mCloseTutorialBtn = (ImageView) mTutorialRL.findViewById(R.id.close_tutorial_btn);
    }

    /**
     * Re-reads installed skins and redraws so button states match the disk; used after apply and
     * download events.
     */
    public void refreshViewState() {
        mInstalledSkinList = SkinUtil.getSkinDirList();
        if (skinWaterfallAdapter != null)
            skinWaterfallAdapter.notifyDataSetChanged();
    }

    public void refreshWaterfall() {
        resetState();
        loadSkinToWaterFall();
    }

    // Restart paging from the first page (the local list, read whole, never pages), drop the
    // loaded items and clear the column heights
    public void resetState() {
        mFrom = 1;
        mTo = 10;
        mIsEnd = isLocalFragment();
        mSkinXmlList.clear();
        if (skinWaterfallAdapter != null)
            skinWaterfallAdapter.notifyDataSetChanged();
        // Needs onCreate to have run, because mColumnHeight is allocated there.
        for (int i = 0; i < mColumnCount; i++) {
            mColumnHeight[i] = 0;
        }
    }

    /**
     * Skipped while a load is running. Remote lists need a connection and show the no-network view
     * otherwise, while local lists load offline.
     */
    protected void loadSkinToWaterFall() {
        if (mIsRefreshing)
            return;
        if (!isLocalFragment() && !DeviceTool.isConnected()) {
            mStatusLayout.showNoNetworkView();
            return;
        }
        loadSkinTask = new LoadSkinTask();
        loadSkinTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * Validates and parses a skin in the background and returns an integer code that onPostExecute
     * turns into UI feedback.
     */
    private class ApplySkinTask extends MJAsyncTask<Void, Void, Integer> {

        private final Button applyButton;
        private final SkinSDInfo skinInfo;
        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        private Dialog loadingDialog;

        public ApplySkinTask(SkinSDInfo skinInfo, Button button) {
            super(ThreadPriority.NORMAL);
            this.skinInfo = skinInfo;
            this.applyButton = button;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Util.getLoadingDialog(getActivity());
            loadingDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Default skins are parsed by directory name. Skins with a directory name are
            // validated first, then parsed with every "skin" removed from that name, so "skin123"
            // gives "123". Skins without a directory name are validated and parsed by id.
            if (SkinUtil.isDefaultSkin(skinInfo.getDirPathName())) {
                return SkinUtil.parseSetting(AppDelegate.getAppContext(), skinInfo.getDirPathName());
            } else if (!TextUtils.isEmpty(skinInfo.getDirPathName())) {
                int state = SkinUtil.validateLocalSkin(skinInfo);
                if (state == 0) {
                    if (skinInfo.getDirPathName().contains("skin")) {
                        String skinId = skinInfo.getDirPathName().replace("skin", "");
                        return SkinUtil.parseSetting(AppDelegate.getAppContext(), skinId);
                    } else {
                        // A directory name without "skin" returns 3, which leads to the not-bought
                        // toast and the purchase screen.
                        return 3;
                    }
                } else {
                    // A non-zero validation state goes straight to the switch in onPostExecute.
                    return state;
                }
            } else {
                int state = SkinUtil.validateLocalSkin(skinInfo);
                if (state == 0) {
                    return SkinUtil.parseSetting(AppDelegate.getAppContext(), skinInfo.getId());
                }
                return state;
            }
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Activity activity = getActivity();
            if (null != activity) {
                // When the activity is finishing, nothing is shown, not even a dismissed dialog.
                if (activity.isFinishing())
                    return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Codes missing from this switch only dismiss the loading dialog.
                switch (result) {
                    // On success the toast appears only when at least one widget is in use. The
                    // previous in-use button goes back to Apply, this button becomes the grey
                    // in-use one, and a success event on the bus makes every registered list
                    // refresh.
                    case 900: {
                        //应用换肤成功
                        if (MJAppWidgetProvider.getUsingWidgetArr().length > 0 && getActivity() != null) {
                            PatchedToast.makeText(getActivity(), getActivity().getResources().getString(R.string.install_skin_ok), Toast.LENGTH_SHORT).show();
                        }

                        if (mMyCurrentUsingBtn != null) {
                            mMyCurrentUsingBtn.setClickable(true);
                            mMyCurrentUsingBtn.setText(R.string.apply_btn);
                            mMyCurrentUsingBtn.setBackgroundResource(R.drawable.common_btn_blue_selector);
                        }

                        applyButton.setText(R.string.skin_is_using);
                        applyButton.setClickable(false);
                        applyButton.setBackgroundResource(R.drawable.common_btn_gray);
                        mMyCurrentUsingBtn = applyButton;
                        String skin_apply_success = BusEvent.SKIN_APPLY_SUCCESS.name();
                        Bus.getInstance().postEvent(skin_apply_success, skin_apply_success);
                    }
                    break;
                    case -1: {
                        //皮肤购买验证失败
                        PatchedToast.makeText(getActivity(), R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    // Code 73 reports a damaged skin file.
                    case 73: {
                        PatchedToast.makeText(getActivity(), R.string.skin_file_damage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 2: {
                        //皮肤登录验证失败
                        promptLogin();
                    }
                    break;
                    // Non-local lists also open the purchase screen, passing the SkinSDInfo and
                    // fromWhere 1.
                    case 3: {
                        PatchedToast.makeText(getActivity(), R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
                        if (!LOCAL_TYPE.equals(mType)) {
                            Intent intent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                            intent.putExtra("skininfo", skinInfo);
                            intent.putExtra("fromWhere", 1);
                            startActivityForResult(intent, REQUEST_ORDER_BY);
                        }
                    }
                    break;
                    // After the device-limit toast, the skin's XML is fetched, and the purchase
                    // screen opens if it parses.
                    case 4: {
                        PatchedToast.makeText(getActivity(), R.string.skin_validate_max_device, Toast.LENGTH_SHORT).show();
                        fetchSkinInfoAndPay("pay", skinInfo.getId());
                    }
                    break;
                    case 901: {
                        //皮肤解析异常！
                        if (getActivity() != null) {
                            PatchedToast.makeText(getActivity(), R.string.skin_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case -99: {
                        //网络异常
                        PatchedToast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 902: {
                        //解析过程中内存不足
                        PatchedToast.makeText(getActivity(), R.string.load_skin_info_low_memory, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }
        }


    }

    /**
     * Records a statistics event with the skin id before starting the apply task.
     */
    private void applySkin(SkinSDInfo skininfo, Button button) {
        EventManager.getInstance().notifEvent(EVENT_TAG.SKIN_APPLY, skininfo.getId());
        new ApplySkinTask(skininfo, button).execute(ThreadType.IO_THREAD);
    }

    private void promptLogin() {
        PatchedToast.makeText(getActivity(), R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
        AccountProvider.getInstance().openLoginActivity(getActivity());
    }

    /**
     * The parsed object only decides whether to launch; the intent carries the raw response string
     * under "skininfo". A parse error is logged and a request failure is ignored, so neither opens
     * anything.
     */
    private void fetchSkinInfoAndPay(final String action, String id) {
        new GetSkinXmlRequest(id).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                SkinSDInfo skinInfo = null;
                try {
                    skinInfo = SkinUtil.parseSkinInfo(response);
                } catch (Exception e) {
                    MJLogger.e("SkinBaseFragment", e);
                }
                if (null != skinInfo) {
                    if ("pay".equals(action)) {
                        Intent intent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                        intent.putExtra("skininfo", response);
                        intent.putExtra("fromWhere", 1);
                        startActivityForResult(intent, REQUEST_ORDER_BY);

                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * Cancelling makes a pending LoadSkinTask skip its view updates; unregistering stops bus
     * events reaching this fragment.
     */
    @Override
    public void onDestroy() {
        if (loadSkinTask != null)
            loadSkinTask.cancel(true);
        Bus.getInstance().unRegister(this);
        super.onDestroy();
    }

    public enum SkinState {
        price, free, download, downloading, useing, apply, end
    }

    /**
     * The callback returns true when the view was added as the grid header.
     */
    public interface BannerViewCallback {
        boolean bannerView(View view);
    }

    /**
     * Applies only when the skin is installed, is the default skin, or has a directory name. If
     * DozeUtil asks for a notice, the apply waits until the user finishes that setting.
     */
    @Override
    public void showDozeDialog(final SkinSDInfo info, final Button applyBtn) {
        if (SkinUtil.existsSkin(info.getId(), mInstalledSkinList) || SkinUtil.isDefaultSkin(info.getDirPathName())
                || info.getDirPathName() != null) {
            if (DozeUtil.needDozeNotice(getActivity(), info.getDirPathName())) {
                DozeUtil.showDozeNotice(getActivity(), new DozeUtil.UserSettingListener() {
                    @Override
                    public void userSettled() {
                        applySkin(info, applyBtn);
                    }
                });
            } else {
                applySkin(info, applyBtn);
            }
        }
    }

    @Override
    public void showLogin() {
        AccountProvider.getInstance().openLoginActivity(getActivity());
    }

    /**
     * Shows a dialog with the device-limit text; the positive button opens the purchase screen and
     * the negative one just closes it.
     */
    @Override
    public void showBindPhoneDialog(final SkinSDInfo skininfo) {
        new MJDialogDefaultControl.Builder(SkinBaseFragment.this.getActivity()).title(R.string.point_info)
                .content(R.string.skin_validate_max_device).positiveText(R.string.skin_order_buy)
                .negativeText(R.string.cancel).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        Intent intent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                        intent.putExtra("skininfo", skininfo);
                        intent.putExtra("fromWhere", 1);
                        startActivityForResult(intent, REQUEST_ORDER_BY);
                    }
                }).show();
    }

    @Override
    public void showAddWidgetDialog() {
        // Any exception while building or showing the dialog is swallowed, so nothing appears.
        try {
            new MJDialogDefaultControl.Builder(getActivity()).title(R.string.point_info)
                    .content(R.string.dialog_add_widget_tutorial).positiveText(R.string.ok).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showBuyDialog(SkinSDInfo skininfo) {
        Intent intent = new Intent(getActivity(), SkinOrderBuyDialog.class);
        intent.putExtra("skininfo", skininfo);
        intent.putExtra("fromWhere", 1);
        startActivityForResult(intent, REQUEST_ORDER_BY);
    }

    /**
     * Receives string events from the bus; only apply-success and download-success names trigger a
     * refresh, and empty names are ignored.
     */
    @Subscribe
    public void skinRefreshState(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equals(BusEvent.SKIN_APPLY_SUCCESS.name())
                    || name.equals(BusEvent.SKIN_DOWNLOAD_SUCCESS.name())) {
                refreshViewState();
            }
        }
    }

    /**
     * Fetches the ids of skins the logged-in user has bought through executeSync and waits for the
     * result, then stores the count, posts an event and fills SkinPayedStateMgr.
     */
    protected void checkPaidSkinSync() {
        if (hasCheckedPaidSkin || !skinShopPref.isLogin())
            return;
        // The flag is set and the paid list cleared before the request, so a failure leaves the
        // list empty and is not retried in this instance.
        hasCheckedPaidSkin = true;
        SkinPayedStateMgr.getInstance().clearPayedList();
        try {
            AllHasPaySkinRequest allHasPaySkin = new AllHasPaySkinRequest(skinShopPref.getSnsID());
            String result = allHasPaySkin.executeSync(new MJBaseHttpCallback<String>() {
                @Override
                protected void onFailed(MJException e) {
                    MJLogger.e("obtainSkinLoader:AllHasPaySkinRequest CallBack", "code : " + (null != e ? e.getCode() : "") + "" + "", e);
                }

                @Override
                protected void onSuccess(String response) {
                    MJLogger.i("SkinBaseFragment", "obtainSkinLoader:AllHasPaySkinRequest CallBack" + response);
                }
            });
            // An empty response or an unparsable id list leaves the stored count unchanged and
            // posts no event.
            if (TextUtils.isEmpty(result))
                return;
            ArrayList<String> idList = XmlParser.getInstance().parseSkinIDList(result);
            if (idList == null)
                return;
            skinShopPref.setHasBuySKinNum(idList.size());
            String buyNum = BusEvent.SKIN_YET_BUY_EVENT.name();
            Bus.getInstance().postEvent(buyNum, buyNum);
            SkinPayedStateMgr.getInstance().addPayedSkin(idList);
        } catch (Exception e) {
            MJLogger.e("SkinBaseFragment", e);
        }
    }


    /**
     * Empty hooks that subclasses may override; click2SkinDetail runs right after a store detail
     * screen is opened.
     */
    protected void refreshBanner() {

    }


    protected void onDownloadSkin() {
    }

    protected void click2SkinDetail() {

    }


    protected void scrollUp() {

    }

}
