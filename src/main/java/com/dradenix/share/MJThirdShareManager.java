/*
 * Each share goes through start, which records the click and stores the share's settings, and then
 * either the channel sheet or a channel given directly sets mPendingChannel. The sheet's clicks
 * and prepareSuccess both end in shareIfReady, which sends only once a channel is pending and, for
 * a share that needs preparation, a report has come in. shareTo builds that channel's content from
 * the config, registers an IAPIShare bound to the listener, channel and source, and starts the
 * platform's host activity or the SMS app. Preparation reports are posted to the main looper, so
 * they meet the sheet's clicks on one thread.
 */
package com.dradenix.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.dradenix.api.APIManager;
import com.dradenix.share.activity.QQShareActivity;
import com.dradenix.share.activity.WBShareActivity;
import com.dradenix.share.activity.WXLoginAndShareActivity;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.listener.DataPrepareListener;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.share.view.SharePlatform;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Runs one share at a time: shows the channels the content offers and the device has, waits, when
 * asked to, until the caller has prepared the content (its images) through {@link #prepareSuccess},
 * then hands the channel's content to the host activity of that platform. The preparation may be
 * reported before the share starts (a screenshot's images are made when its sheet opens) or after
 * it; each reported preparation serves one share. The result comes back through {@link IAPIShare}
 * to the given listener.
 */
public class MJThirdShareManager implements DataPrepareListener {
    private static final String TAG = "MJThirdShareManager";
    /**
     * Values of mPrepareState: waiting means no unused report is held; done or failed is used up
     * by the next share that needs preparation.
     */
    private static final int PREPARE_WAITING = 0;
    private static final int PREPARE_DONE = 1;
    private static final int PREPARE_FAILED = 2;

    private final Activity mActivity;
    private final ShareListener mShareListener;
    private final CustomShareListener mCustomShareListener;
    private final ChannelClickListener mChannelClickListener;
    /**
     * Records the share click in start and the chosen channel in shareTo, both only when a source
     * type is set.
     */
    private final ShareRecordManager mRecordManager = new ShareRecordManager();
    /**
     * Filters the sheet down to the channels whose app, if they need one, is on the device.
     */
    private final StatusManager mStatusManager = new StatusManager();
    /**
     * Bound to the main looper so that prepareSuccess can be called from a worker thread and still
     * change state on the same thread as the sheet's clicks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Settings of the running share; start overwrites all four, so only one share is tracked at a
     * time.
     */
    private ShareFromType mFromType;
    private ShareContentConfig mConfig;
    private boolean mNeedAddQRCode;
    private boolean mNeedPrepare;
    /**
     * The last preparation reported and not yet used by a share.
     */
    private int mPrepareState = PREPARE_WAITING;
    /**
     * The chosen channel while the content is still being prepared.
     */
    private ShareChannelType mPendingChannel;
    /**
     * The last sheet shown, kept so a new sheet can close an open one and isDialogShow can answer.
     */
    private Dialog mDialog;

    public MJThirdShareManager(Activity activity, ShareListener listener) {
        // Without a custom listener the poster channel is left out of the sheet, because
        // createShareType returns null for it, and no click callback is made.
        this(activity, listener, null, null);
    }

    /**
     * @param customShareListener  shares the channels the manager has no host for, such as the poster
     * @param channelClickListener hears each channel picked in the dialog
     */
    public MJThirdShareManager(Activity activity, ShareListener listener, CustomShareListener customShareListener, ChannelClickListener channelClickListener) {
        mActivity = activity;
        mShareListener = listener;
        mCustomShareListener = customShareListener;
        mChannelClickListener = channelClickListener;
    }

    /**
     * Offers the content's channels in a dialog.
     *
     * @param needPrepare true when the caller still prepares the content and reports it through
     *                    {@link #prepareSuccess}
     */
    public void doShare(ShareFromType fromType, ShareContentConfig config, boolean needPrepare) {
        // start has to run first, because showDialog reads mConfig; with a null config or a
        // finishing activity the sheet quietly never appears.
        start(fromType, config, needPrepare, false);
        showDialog();
    }

    /**
     * Shares straight to one channel, without the dialog.
     */
    public void doShare(ShareFromType fromType, ShareChannelType channel, ShareContentConfig config, boolean needPrepare) {
        // Sends without the QR code strip.
        doShare(fromType, channel, config, needPrepare, false);
    }

    /**
     * @param needAddQRCode a network image gets the QR code strip once downloaded
     */
    public void doShare(ShareFromType fromType, ShareChannelType channel, ShareContentConfig config, boolean needPrepare, boolean needAddQRCode) {
        start(fromType, config, needPrepare, needAddQRCode);
        // Set after start, since start clears the pending channel.
        mPendingChannel = channel;
        // Sends at once unless preparation is needed and no report has arrived yet; then the later
        // prepareSuccess sends it.
        shareIfReady();
    }

    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * The caller's content is ready (true) or could not be made (false); may be called on any
     * thread.
     */
    @Override
    public void prepareSuccess(final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A newer report replaces an unused older one, e.g. failed then done leaves done.
                mPrepareState = success ? PREPARE_DONE : PREPARE_FAILED;
                // Sends only if a channel is already pending; otherwise the report is kept for the
                // next channel picked, which covers images made before the sheet opens.
                shareIfReady();
            }
        });
    }

    /**
     * 小程序码合成完成，与 prepareSuccess 相同
     */
    @Override
    public void prepareRequestMiniCodeSuccess(boolean success) {
        // Handled the same as prepareSuccess, so the mini program code and the content use the
        // same single report.
        prepareSuccess(success);
    }

    private void start(ShareFromType fromType, ShareContentConfig config, boolean needPrepare, boolean needAddQRCode) {
        mFromType = fromType;
        mConfig = config;
        mNeedAddQRCode = needAddQRCode;
        mNeedPrepare = needPrepare;
        // A channel still waiting from an earlier share is dropped here; mPrepareState is kept so
        // a report that came before this call still counts.
        mPendingChannel = null;
        if (fromType != null) {
            mRecordManager.shareClickRecord(fromType);
        }
    }

    private void showDialog() {
        if (mConfig == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        ArrayList<SharePlatform.ShareType> shareTypes = new ArrayList<>();
        // Iterates in the config's insertion order, so the sheet lists channels in the order they
        // were offered; a channel is skipped when its app is missing or createShareType has no
        // entry for it.
        for (ShareChannelType channel : mConfig.getShareTypes().keySet()) {
            if (mStatusManager.shareInstalledCheck(channel, mActivity)) {
                SharePlatform.ShareType shareType = createShareType(channel);
                if (shareType != null) {
                    shareTypes.add(shareType);
                }
            }
        }
        // Nothing to offer: only a toast is shown and the share listener is not called.
        if (shareTypes.isEmpty()) {
            PatchedToast.makeText(mActivity, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes an older sheet still open so that only one is on screen.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new SharePlatform(mActivity, shareTypes, new SharePlatform.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(ShareChannelType type) {
                // Dismissed before anything else so that the sheet is gone even when the content
                // is still being prepared.
                dialog.dismiss();
                if (mChannelClickListener != null) {
                    mChannelClickListener.onChannelClick(type);
                }
                // Sending is left to shareIfReady, which may defer it until prepareSuccess
                // arrives.
                mPendingChannel = type;
                shareIfReady();
            }
        }));
        // Closing by an outside touch leaves no pending channel and tells no listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Shown as a full-width sheet at the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog = dialog;
        dialog.show();
    }

    /**
     * Returns null for a channel the sheet does not show: the poster without a custom listener,
     * and any channel not in the switch.
     */
    private SharePlatform.ShareType createShareType(ShareChannelType channel) {
        SharePlatform.ShareType shareType = new SharePlatform.ShareType();
        shareType.type = channel;
        switch (channel) {
            case WX_FRIEND:
                shareType.image = R.drawable.share_wxfriend;
                shareType.name = mActivity.getString(R.string.weixin_friends);
                break;
            case WX_TIMELINE:
                shareType.image = R.drawable.share_wxgroup;
                shareType.name = mActivity.getString(R.string.weixin_friends_circle);
                break;
            case QQ:
                shareType.image = R.drawable.share_qq;
                shareType.name = mActivity.getString(R.string.share_platform3);
                break;
            case WB:
                shareType.image = R.drawable.share_sina;
                shareType.name = mActivity.getString(R.string.manual_share_type0);
                break;
            case MESSAGE:
                shareType.image = R.drawable.share_sms;
                shareType.name = mActivity.getString(R.string.share_sms);
                break;
            case GENERATE_POSTER:
                if (mCustomShareListener == null) {
                    return null;
                }
                shareType.image = R.drawable.share_poster;
                shareType.name = mActivity.getString(R.string.share_poster);
                break;
            default:
                return null;
        }
        return shareType;
    }

    private void shareIfReady() {
        // Example: needPrepare true and state waiting returns here; with needPrepare false the
        // state is ignored and the share goes ahead.
        if (mPendingChannel == null || (mNeedPrepare && mPrepareState == PREPARE_WAITING)) {
            return;
        }
        ShareChannelType channel = mPendingChannel;
        // Cleared before sending, so a later prepareSuccess on its own cannot send the same
        // channel again.
        mPendingChannel = null;
        // The report is used up only by a share that needed it; with needPrepare false it stays
        // for a later share.
        boolean failed = mNeedPrepare && mPrepareState == PREPARE_FAILED;
        if (mNeedPrepare) {
            mPrepareState = PREPARE_WAITING;
        }
        // Failed preparation: a toast, onError for the channel, and nothing is started.
        if (failed) {
            PatchedToast.makeText(mActivity, R.string.share_data_failed, Toast.LENGTH_SHORT).show();
            if (mShareListener != null) {
                mShareListener.onError(channel);
            }
            return;
        }
        shareTo(channel);
    }

    private void shareTo(ShareChannelType channel) {
        // The poster goes to the custom listener with the whole config and source; no record is
        // made and no IAPIShare is registered. Without that listener it falls through and ends in
        // onError.
        if (channel == ShareChannelType.GENERATE_POSTER && mCustomShareListener != null) {
            mCustomShareListener.onCustomShare(channel, mConfig, mFromType);
            return;
        }
        ShareRealContent content = mConfig == null ? null : mConfig.getRealContent(channel);
        // A null config or a channel the config does not offer ends here in onError.
        if (content == null || mActivity == null) {
            if (mShareListener != null) {
                mShareListener.onError(channel);
            }
            return;
        }
        // The flag travels with the content inside the intent to the host activity.
        content.mNeedAddQRCode = mNeedAddQRCode;
        if (mFromType != null) {
            mRecordManager.shareToChannelRecord(content, channel, mFromType);
        }
        // Registered before the activity starts so the host can look it up; the weak reference
        // means the registration does not keep the share listener alive.
        APIManager.register(IAPIShare.class, new IAPIShareImpl(new WeakReference<>(mShareListener), channel, mFromType));
        Intent intent;
        switch (channel) {
            case WX_FRIEND:
            case WX_TIMELINE:
                intent = new Intent(mActivity, WXLoginAndShareActivity.class);
                // The WeChat host tells friend (0) from timeline (1) by this extra.
                intent.putExtra("shareType", channel == ShareChannelType.WX_FRIEND ? 0 : 1);
                break;
            case QQ:
                intent = new Intent(mActivity, QQShareActivity.class);
                break;
            case WB:
                intent = new Intent(mActivity, WBShareActivity.class);
                break;
            case MESSAGE:
                // the SMS app reports no result
                String body = TextUtils.isEmpty(content.mShareURL) ? content.mShareSummary : content.mShareSummary + " " + content.mShareURL;
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", body);
                startActivity(intent, channel);
                return;
            // A channel offered by the config but with no host here, such as the poster without a
            // custom listener, is reported as an error.
            default:
                if (mShareListener != null) {
                    mShareListener.onError(channel);
                }
                return;
        }
        intent.putExtra("shareContent", content);
        startActivity(intent, channel);
    }

    private void startActivity(Intent intent, ShareChannelType channel) {
        try {
            // Fails, for instance, with ActivityNotFoundException when no app handles the SMS
            // intent; the failure is logged and reported through onError.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            if (mShareListener != null) {
                mShareListener.onError(channel);
            }
        }
    }

    /**
     * Shares a channel the manager cannot send itself, e.g. makes the poster.
     */
    public interface CustomShareListener {
        /**
         * Called on the main thread when a sheet click or a direct share reaches the poster
         * channel.
         */
        void onCustomShare(ShareChannelType channel, ShareContentConfig config, ShareFromType fromType);
    }

    /**
     * Called on every sheet pick, before it is known whether the share will wait for preparation,
     * fail or go ahead.
     */
    public interface ChannelClickListener {
        void onChannelClick(ShareChannelType channel);
    }
}
