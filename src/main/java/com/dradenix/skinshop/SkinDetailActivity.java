/*
 * Shows a shop skin's detail page on top of SkinDetailBaseActivity. The header takes name, size,
 * download count, description, author and preview images from the SkinSDInfo passed in, and the
 * list shows comments loaded ten at a time. The action button follows getSkinState: changeState
 * sets its label and colour, and onButtonClick starts a SkinDownloadTask, cancels a running
 * download, opens the purchase dialog, or runs ApplyTask to validate and install the skin.
 * Download progress arrives from the task listener and from BaseDownloadEvent on the event bus, so
 * a download begun elsewhere also updates this screen through the shared downloading flag of
 * mSkinInfo.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.http.skinstore.GetSkinCommentsRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.skinshop.AsyncTask.SkinDownloadTask;
import com.dradenix.skinshop.entiy.BaseDownloadEvent;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinCommentsInfo;
import com.dradenix.skinshop.entiy.SkinPullParser;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.view.SkinDownloadManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 皮肤商店的皮肤详情: previews, author, downloads and comments of a skin of the shop. The button
 * downloads, buys or applies it, as the skin's state asks.
 */
public class SkinDetailActivity extends SkinDetailBaseActivity {

    /**
     * 每次加载的评论条数
     */
    private static final int COMMENT_PAGE = 10;

    /**
     * The download this screen started; it is null until startDownload, and only this task is
     * cancelled in onDestroy.
     */
    private SkinDownloadTask mDownloadTask;

    /**
     * Kept so that onDestroy can dismiss its loading dialog.
     */
    private ApplyTask mApplyTask;

    /**
     * Holds the non-empty preview URLs in order; the whole list goes to the full-size viewer
     * together with the tapped URL.
     */
    private final ArrayList<String> mPreviewUrls = new ArrayList<>();

    @Override
    protected void initArgs() {
        type = "onlineDetail";
        mSkinInfo = getIntent().getParcelableExtra("detailInfo");
        // finish does not stop the current call, so an empty SkinSDInfo is set first, and later
        // reads of mSkinInfo do not meet null.
        if (mSkinInfo == null) {
            mSkinInfo = new SkinSDInfo();
            finish();
        }
        // A missing or non-numeric commentNum extra counts as zero comments; Integer.parseInt
        // throws NumberFormatException on null as well.
        try {
            mCommentsNum = Integer.parseInt(getIntent().getStringExtra("commentNum"));
        } catch (NumberFormatException e) {
            mCommentsNum = 0;
        }
        // Only a non-zero isDownLoading extra keeps the flag carried in the detail info; a missing
        // or zero extra resets it to not downloading.
        if (getIntent().getIntExtra("isDownLoading", 0) == 0) {
            mSkinInfo.setIsDownLoading(0);
        }
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        // The title is set only when initTitleBar left a title bar.
        if (mTitleName != null) {
            mTitleName.setTitleText(R.string.download_skin_detail);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mListView.setAdapter(mSkinDetailAdapter);
        TextView skinName = (TextView) mHeadView.findViewById(R.id.skinName);
        // Each header field is set only when its value is non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(mSkinInfo.getName())) {
            skinName.setText(mSkinInfo.getName());
        }
        TextView sizeView = (TextView) mHeadView.findViewById(R.id.skinSize);
        if (!TextUtils.isEmpty(mSkinInfo.getSkinSize())) {
            sizeView.setText(SkinUtil.kToM(mSkinInfo.getSkinSize()));
        }
        if (!TextUtils.isEmpty(mSkinInfo.getDownNumber())) {
            mSkinDownLoadNum.setText(getString(R.string.skin_download_num) + mSkinInfo.getDownNumber());
        }
        TextView describe = (TextView) mHeadView.findViewById(R.id.skin_detail_item_introduction).findViewById(R.id.tv_describe);
        if (!TextUtils.isEmpty(mSkinInfo.getSkinDetailInfo())) {
            describe.setText(mSkinInfo.getSkinDetailInfo());
        }
        // Shows the count from the intent at first; the first comment page later replaces it with
        // the count from the server answer.
        mTvSkinComments.setText(String.valueOf(mCommentsNum));
        setAuthorAndTime(mSkinInfo);
        initPreviewImages();
    }

    /**
     * 预览图: a tap shows them large
     */
    private void initPreviewImages() {
        // Up to three preview images; empty or null URLs are skipped, so with only the first and
        // third set, two views are built.
        for (String url : new String[]{mSkinInfo.getSkinImage1(), mSkinInfo.getSkinImage2(), mSkinInfo.getSkinImage3()}) {
            if (!TextUtils.isEmpty(url)) {
                mPreviewUrls.add(url);
            }
        }
        // Sizes are in dp scaled by density; for example, at density 2 each preview is 442 by 662
        // px with a 20 px left margin.
        float density = DeviceTool.getDensity();
        LinearLayout images = new LinearLayout(this);
        // The right padding gives the last image the same 10 dp gap on its right that the margins
        // give each image on its left.
        images.setPadding(0, 0, (int) (10 * density), 0);
        for (final String url : mPreviewUrls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundResource(R.drawable.moji_cloud_edging);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (221 * density), (int) (331 * density));
            params.setMargins((int) (10 * density), 0, 0, 0);
            images.addView(imageView, params);
            ImageTool.loadImage(imageView, url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SkinDetailActivity.this, SkinImageShowActivity.class);
                    intent.putStringArrayListExtra("urlList", mPreviewUrls);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }
        ((HorizontalScrollView) mHeadView.findViewById(R.id.image_hsv)).addView(images);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both the action button and the cancel icon route through this activity's onClick.
        mSkinDownload.setOnClickListener(this);
        mDownloadCancelIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A skin without an id cannot be validated or have its comments fetched, so neither
        // request is made.
        if (TextUtils.isEmpty(mSkinInfo.getId())) {
            return;
        }
        validSkin();
        getComments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setResumeState();
        // The button state is recomputed on every resume, so a skin downloaded or removed in the
        // meantime shows its current state.
        changeState();
    }

    /**
     * 评论, COMMENT_PAGE at a time from mFrom
     */
    @Override
    protected void getComments() {
        // mIsRefreshing stays true from here until the request succeeds or fails.
        super.getComments();
        mIsRefreshing = true;
        // mFrom is a 1-based start index held as a string; "1" marks the first page, which
        // replaces the list instead of extending it.
        final boolean firstPage = "1".equals(mFrom);
        new GetSkinCommentsRequest(mSkinInfo.getId(), mFrom, mTo).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                mIsRefreshing = false;
                List<SkinCommentsInfo> comments = null;
                // A parse failure is logged and leaves comments null, which is then treated as the
                // end of the list.
                try {
                    comments = SkinPullParser.getInstance().getSkinCommentsInfo(result);
                } catch (Exception e) {
                    MJLogger.e("SkinDetailActivity", e);
                }
                // The old comments are cleared only once the first page arrives, so they stay
                // visible while it loads.
                if (firstPage) {
                    mCommentsInfo.clear();
                    // 评论数: the answer's <count>, so a sent or deleted comment shows in it
                    Matcher count = Pattern.compile("<count>(\\d+)</count>").matcher(String.valueOf(result));
                    // Without a count tag, the number taken from the intent stays; String.valueOf
                    // turns a null answer into text that simply does not match.
                    if (count.find()) {
                        mCommentsNum = Integer.parseInt(count.group(1));
                        mTvSkinComments.setText(String.valueOf(mCommentsNum));
                    }
                }
                if (comments != null) {
                    mCommentsInfo.addAll(comments);
                }
                // A short page ends paging: fewer than ten comments, or none parsed, sets mIsEnd.
                mIsEnd = comments == null || comments.size() < COMMENT_PAGE;
                // The window moves by ten on each success, so from 1 to 10 becomes from 11 to 20.
                // A failure leaves the window unchanged, so the next call asks for the same page.
                int from = Integer.parseInt(mFrom) + COMMENT_PAGE;
                mFrom = String.valueOf(from);
                mTo = String.valueOf(from + COMMENT_PAGE - 1);
                mSkinDetailAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(MJException e) {
                mIsRefreshing = false;
            }
        });
    }

    /**
     * 下载按钮按皮肤状态显示
     */
    @Override
    protected void changeState() {
        // The state is read fresh on each call from the skin info and the list that
        // SkinUtil.getSkinDirList returns.
        SkinBaseFragment.SkinState state = getSkinState(mSkinInfo, SkinUtil.getSkinDirList());
        // Enabled and clickable are reset first because only the in-use case disables the button;
        // without this reset, the button would stay disabled after leaving that state.
        mSkinDownload.setEnabled(true);
        mSkinDownload.setClickable(true);
        progressLayout.setVisibility(state == SkinBaseFragment.SkinState.downloading ? View.VISIBLE : View.GONE);
        switch (state) {
            case price:
                mSkinDownload.setText(mSkinInfo.getPrice() + getString(R.string.pay_mo_bi));
                mSkinDownload.setBackgroundResource(R.drawable.common_btn_green_selector);
                break;
            case free:
                mSkinDownload.setText(R.string.pay_free);
                mSkinDownload.setBackgroundResource(R.drawable.common_btn_green_selector);
                break;
            case download:
                mSkinDownload.setText(R.string.download);
                mSkinDownload.setBackgroundResource(R.drawable.common_btn_green_selector);
                break;
            case downloading:
                mSkinDownload.setText(R.string.cancel);
                mSkinDownload.setBackgroundResource(R.drawable.common_btn_red_selector);
                break;
            case apply:
                mSkinDownload.setText(R.string.apply_btn);
                mSkinDownload.setBackgroundResource(R.drawable.common_btn_blue_selector);
                break;
            case useing:
                mSkinDownload.setText(R.string.skin_is_using);
                mSkinDownload.setEnabled(false);
                mSkinDownload.setBackgroundResource(R.drawable.common_btn_gray_selector);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skin_detail_download) {
            // Only the action button is gated by Util.canClick; the cancel icon and any view
            // passed on to the base class are not.
            if (Util.canClick()) {
                onButtonClick();
            }
        } else if (id == R.id.skin_detail_download_cancel) {
            cancelDownload();
        } else {
            super.onClick(v);
        }
    }

    private void onButtonClick() {
        // The state is computed again at tap time instead of reusing what changeState last saw.
        switch (getSkinState(mSkinInfo, SkinUtil.getSkinDirList())) {
            case free:
            case download:
                startDownload();
                break;
            case downloading:
                cancelDownload();
                break;
            case price:
                // Buying needs a network connection and a shop login; otherwise a toast or the
                // login prompt shows instead of the order dialog.
                if (!DeviceTool.isConnected()) {
                    PatchedToast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else if (!SkinShopPref.getsInstance().isLogin()) {
                    needLogin();
                } else {
                    Intent intent = new Intent(this, SkinOrderBuyDialog.class);
                    intent.putExtra("skininfo", mSkinInfo);
                    intent.putExtra("fromWhere", 2);
                    startActivity(intent);
                }
                break;
            case apply:
                // Applying needs at least one widget in use; with none, a dialog points to adding
                // a widget and nothing is installed.
                if (MJAppWidgetProvider.getUsingWidgetArr().length <= 0) {
                    new MJDialogDefaultControl.Builder(this).title(R.string.point_info)
                            .content(R.string.dialog_add_widget_tutorial).positiveText(R.string.ok).show();
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SKIN_APPLY, mSkinInfo.getId());
                    // Validation and install run on ThreadType.IO_THREAD; the reference is kept so
                    // onDestroy can reach the task's dialog.
                    mApplyTask = new ApplyTask(this);
                    mApplyTask.execute(ThreadType.IO_THREAD);
                }
                break;
            case useing:
                PatchedToast.makeText(this, R.string.skin_prompt_using, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void startDownload() {
        // The weak reference to the activity does not keep a closed screen in memory while the
        // download runs.
        mDownloadTask = new SkinDownloadTask(mSkinInfo, new WeakReference<Activity>(this), new SkinDownloadTask.SkinDownLoadListener() {
            @Override
            public void onDownBegin() {
                // Marks the skin as downloading and sets the bar to 0 of 1000 before changeState
                // redraws the button and the progress row.
                mSkinInfo.setIsDownLoading(1);
                pbdownload.setMax(1000);
                pbdownload.setProgress(0);
                tvPrecent.setText("0%");
                changeState();
            }

            @Override
            public void onDownFinished(Integer result) {
                // Each listed failure shows a toast, and an unlogged result also asks for login.
                // Success sets mIsHaveSkinInfo and posts SKIN_DOWNLOAD_SUCCESS on the Bus, and
                // results not listed show nothing.
                switch (result) {
                    case SkinUtil.NO_NET_CONNECTED:
                        PatchedToast.makeText(SkinDetailActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                        break;
                    case SkinUtil.DOWNLOAD_FAIL:
                        PatchedToast.makeText(SkinDetailActivity.this, R.string.network_exception_prompt, Toast.LENGTH_SHORT).show();
                        break;
                    case SkinUtil.VALIDATE_FAIL:
                        PatchedToast.makeText(SkinDetailActivity.this, R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case SkinUtil.VALIDATE_UNLOGIN:
                        PatchedToast.makeText(SkinDetailActivity.this, R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
                        needLogin();
                        break;
                    case SkinUtil.VALIDATE_UNBUY:
                        PatchedToast.makeText(SkinDetailActivity.this, R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
                        break;
                    case SkinUtil.VALIDATE_MAXDEVICE:
                        PatchedToast.makeText(SkinDetailActivity.this, R.string.skin_validate_max_device, Toast.LENGTH_SHORT).show();
                        break;
                    case SkinUtil.DOWNLOAD_SUCCESS:
                        mIsHaveSkinInfo = true;
                        String event = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
                        Bus.getInstance().postEvent(event, event);
                        break;
                    default:
                        break;
                }
                // Whatever the result, the downloading flag is cleared before changeState, so the
                // button leaves the cancel state.
                mSkinInfo.setIsDownLoading(0);
                changeState();
            }

            @Override
            public void onDownCancel() {
                mSkinInfo.setIsDownLoading(0);
                changeState();
            }

            // Progress from the listener is ignored; the bar advances only in
            // baseDownloadStateEvent.
            @Override
            public void onProgressUpdate(float progress) {
            }
        });
        mDownloadTask.execute(ThreadType.IO_THREAD);
    }

    private void cancelDownload() {
        // A download started in the skin list has no task here: the download manager keeps it by the skin's id
        SkinDownloadTask task = mDownloadTask != null ? mDownloadTask : SkinDownloadManager.getInstance().getDownloadTask(mSkinInfo.getId());
        // A task already cancelled is left alone; otherwise it is cancelled with cancel(true) and
        // its cancelDownload flag is set.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task.cancelDownload = true;
        }
    }

    /**
     * 下载进度, also of a download started in the skin list
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseDownloadStateEvent(BaseDownloadEvent event) {
        // Events for other skin ids are dropped.
        if (event == null || !TextUtils.equals(event.mSkinID, mSkinInfo.getId())) {
            return;
        }
        // A state of 0 keeps the skin marked as downloading and moves the bar; any other state
        // clears the flag.
        if (event.mdownloadState == 0) {
            mSkinInfo.setIsDownLoading(1);
            // The progress runs from 0 to 1000.
            pbdownload.setMax(1000);
            pbdownload.setProgress((int) event.mProgress);
            // The percentage is the progress divided by ten and truncated; for example, 537.9
            // gives 53%.
            tvPrecent.setText(((int) event.mProgress / 10) + "%");
        } else {
            mSkinInfo.setIsDownLoading(0);
        }
        changeState();
    }

    @Override
    protected void onDestroy() {
        // only this screen's own download; one started in the skin list goes on
        if (mDownloadTask != null) {
            cancelDownload();
        }
        // The loading dialog is dismissed with the screen so it does not outlive its window; the
        // apply task itself is not cancelled here.
        if (mApplyTask != null && mApplyTask.loadingDialog != null) {
            mApplyTask.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private class ApplyTask extends MJAsyncTask<Void, Void, Integer> {
        private final WeakReference<Activity> activityRef;
        /**
         * Null when the activity was gone or finishing at start; onPostExecute and onDestroy both
         * check for this.
         */
        private Dialog loadingDialog;

        ApplyTask(Activity activity) {
            super(ThreadPriority.NORMAL);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                loadingDialog = Util.getLoadingDialog(activity);
                loadingDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // parseSetting installs only after validation returns 0; any other validation code is
            // returned unchanged for onPostExecute to report.
            int valid = SkinUtil.validateLocalSkin(mSkinInfo);
            if (valid == 0) {
                return SkinUtil.parseSetting(AppDelegate.getAppContext(), mSkinInfo.getId());
            }
            return valid;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Activity activity = activityRef.get();
            // A closed or finishing screen gets no toast and no state change; the result is
            // dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (result) {
                // A result of 900 is handled as success, with a toast and SKIN_APPLY_SUCCESS on
                // the Bus; results not listed show the generic skin error.
                case 900:
                    PatchedToast.makeText(activity, R.string.install_skin_ok, Toast.LENGTH_SHORT).show();
                    String event = BusEvent.SKIN_APPLY_SUCCESS.name();
                    Bus.getInstance().postEvent(event, event);
                    break;
                case SkinUtil.VALIDATE_UNLOGIN:
                    PatchedToast.makeText(activity, R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
                    needLogin();
                    break;
                case SkinUtil.VALIDATE_UNBUY:
                    PatchedToast.makeText(activity, R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
                    break;
                case SkinUtil.VALIDATE_MAXDEVICE:
                    PatchedToast.makeText(activity, R.string.skin_validate_max_device, Toast.LENGTH_SHORT).show();
                    break;
                case SkinUtil.VALIDATE_DAMAGE:
                    PatchedToast.makeText(activity, R.string.skin_file_damage, Toast.LENGTH_SHORT).show();
                    break;
                case SkinUtil.NO_NET_CONNECTED:
                    PatchedToast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    PatchedToast.makeText(activity, R.string.skin_exception, Toast.LENGTH_SHORT).show();
                    break;
            }
            // The button is refreshed after any result, so a successful apply can switch it to the
            // in-use state.
            changeState();
        }
    }
}
