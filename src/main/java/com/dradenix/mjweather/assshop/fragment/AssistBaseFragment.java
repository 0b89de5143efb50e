/*
 * Shared base for the avatar shop list fragments. A tap on a row's download button starts an
 * AvatarStateControl download. Each cancel, progress or finish is written back onto that item, and
 * the adapter is refreshed. An AvatarStateChangedEvent is then posted so the other list can mirror
 * the change. onCreate takes the activity's map of running downloads and registers on the
 * EventBus, and onDestroy unregisters. Subclasses call getAdapter before anything uses mAdapter.
 * They then pass loaded lists through addAdSuitInfo (optionally) and parseResult before refilling
 * mAvsDatas. Item taps open AvatarDialogActivity.
 */
package com.dradenix.mjweather.assshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.common.db.AdSuitAvatrDBManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.activity.AvatarDialogActivity;
import com.dradenix.mjweather.assshop.adapter.avatar.AvatarShopAdapter;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class AssistBaseFragment extends MJFragment implements View.OnClickListener {
    /**
     * Backing list handed to the adapter in getAdapter; subclasses refill it in place with clear
     * and addAll, and download callbacks mutate its elements directly.
     */
    public List<AvatarInfo> mAvsDatas = new ArrayList<>();
    /**
     * Chooses the source code attached to posted state events: OFFIC_AVATAR posts EVENT_FROM_MO,
     * STAR_AVATAR posts EVENT_FROM_STAR, and any other value, including null, posts nothing.
     */
    public ITEM_TYPE avatarType;
    /**
     * When true, the subclasses' onScroll keep the drag layout touchable until the panel state
     * matches the saved one and the list is back at its top, then clear this flag.
     */
    public boolean isChange = false;
    /**
     * Assigned only by getAdapter; the click callbacks and the subclasses' event handlers
     * dereference it, so getAdapter must run first.
     */
    public AvatarShopAdapter mAdapter;
    /**
     * 下载中的装扮集合，key:装扮的文件夹名称，value为下载进度
     */
    protected HashMap<String, Integer> mTrailDownloading;

    /**
     * True when there is nothing to scroll or the first row is not scrolled above the padding.
     * Example: paddingTop 8 and first child top 8 give 0, so true; a top of -20 gives -28, so
     * false.
     */
    protected boolean isAdapterViewAttach(AbsListView absListView) {
        return null == absListView || absListView.getChildCount() <= 0 || null == absListView.getChildAt(0)
                || absListView.getChildAt(0).getTop() - absListView.getPaddingTop() >= 0;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_avatar_downlad || viewId == R.id.tv_avatar_download) {
            WeatherAvatarUtil.getInstance().stopPlay();
            // The tag must hold an Integer index; a missing tag fails on unboxing and any other
            // type fails on the cast.
            int index = (int) view.getTag();
            if (mAvsDatas == null || mAvsDatas.isEmpty())
                return;
            // The bounds check guards against a tag left over from a list that has since been
            // refilled with fewer items.
            if (index < this.mAvsDatas.size() && null != this.mAvsDatas.get(index)) {
                final AvatarInfo avatar = this.mAvsDatas.get(index);
                AvatarStateControl avatarControl = new AvatarStateControl(avatar, getActivity());
                //广告装扮检测有效期
                boolean isInTime = DateFormatTool.checkDate(avatar.strartDate, avatar.endDate);
                if (avatar.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && !("ad_suit_avatar".equals(avatar.strartDate)) && !isInTime) {
                    ToastTool.showToast(R.string.avatar_ad_isnot_intime);
                } else {
                    // The callbacks below all act on the same AvatarInfo object held in mAvsDatas,
                    // so changing its fields is enough for the adapter to redraw it after
                    // notifyDataSetChanged.
                    avatarControl.handleButtonClick(new AvatarDownloadTask.OnDownLoadListener() {

                        @Override
                        public void onDownCancel() {
                            if (avatar.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                avatar.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                            } else {
                                avatar.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                            }
                            mAdapter.notifyDataSetChanged();
                            if (avatarType == ITEM_TYPE.OFFIC_AVATAR) {
                                EventBus.getDefault().post(new AvatarStateChangedEvent(avatar, AvatarStateChangedEvent.EVENT_FROM_MO));
                            } else if (avatarType == ITEM_TYPE.STAR_AVATAR) {
                                EventBus.getDefault().post(new AvatarStateChangedEvent(avatar, AvatarStateChangedEvent.EVENT_FROM_STAR));
                            }
                        }

                        @Override
                        public void onDownFinished(boolean isSuccess) {
                            if (isSuccess) {
                                avatar.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                                try {
                                    // The statistics result is ignored. Any exception is only
                                    // logged, so a reporting failure never prevents the status
                                    // change and broadcast below.
                                    new MojiAdRequest(AppDelegate.getAppContext()).getDownloadStatisticsRequest(new AvatarDownloadStatisticsRequestCallback() {
                                        @Override
                                        public void onSuccess(AvatarAssistInfo avatarAssistInfo, String s) {

                                        }

                                        @Override
                                        public void onFailed(ERROR_CODE errorCode, String errMsg) {

                                        }
                                    });
                                } catch (Exception e) {
                                    MJLogger.e("AssistBaseFragment", e);
                                }
                                //下载免费装扮完成后、清空数据中endtime值、使装扮永久有效
                                if ("ad_suit_avatar".equals(avatar.strartDate)) {
                                    AdSuitAvatrDBManager adSuitAvatrDBManager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
                                    AvatarSuitAdInfo adSuitAvatarInfo = adSuitAvatrDBManager.getAdAvatarSuitInfo();
                                    if (adSuitAvatarInfo != null) {
                                        AvatarInfo adInfo = adSuitAvatarInfo.avatarInfo;
                                        if (adInfo != null) {
                                            adInfo.endDate = "";
                                        }
                                    }
                                    adSuitAvatrDBManager.saveAdAvatarSuit(0, adSuitAvatarInfo);
                                }
                            } else {
                                // A failed download rolls the status back exactly as a cancel
                                // does.
                                if (avatar.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                    avatar.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                                } else {
                                    avatar.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            if (avatarType == ITEM_TYPE.OFFIC_AVATAR) {
                                EventBus.getDefault().post(new AvatarStateChangedEvent(avatar, AvatarStateChangedEvent.EVENT_FROM_MO));
                            } else if (avatarType == ITEM_TYPE.STAR_AVATAR) {
                                EventBus.getDefault().post(new AvatarStateChangedEvent(avatar, AvatarStateChangedEvent.EVENT_FROM_STAR));
                            }
                        }

                        @Override
                        public void onProgressUpdate(float progress) {
                            // Progress is truncated, not rounded: 42.7 becomes 42.
                            avatar.progress = (int) progress;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Refreshes and broadcasts right after starting, so that both lists show
                    // whatever status handleButtonClick left on the item before any callback
                    // fires.
                    mAdapter.notifyDataSetChanged();
                    if (avatarType == ITEM_TYPE.OFFIC_AVATAR) {
                        EventBus.getDefault().post(new AvatarStateChangedEvent(avatar, AvatarStateChangedEvent.EVENT_FROM_MO));
                    } else if (avatarType == ITEM_TYPE.STAR_AVATAR) {
                        EventBus.getDefault().post(new AvatarStateChangedEvent(avatar, AvatarStateChangedEvent.EVENT_FROM_STAR));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // Requires the host to be AssistShopActivity; the map is that activity's own instance,
            // shared by both tabs, and stays null if no activity is attached yet.
            mTrailDownloading = ((AssistShopActivity) activity).mTrailDownloading;
        }
        // EventBus rejects registration of a class with no @Subscribe method; both subclasses
        // declare onStateChangedEvent, which satisfies this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inserts the stored ad suit avatar at its saved index, clamped to the list end. Example:
     * index 5 on a 3-item list inserts at 3. A negative index inserts nothing. The input list is
     * modified and returned; any exception is logged and the list is returned as it stands.
     */
    protected List<AvatarInfo> addAdSuitInfo(List<AvatarInfo> avatarInfoList) {
        try {
            AvatarInfo adInfo = null;
            int adPositon = 0;
            AdSuitAvatrDBManager adSuitAvatrDBManager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
            AvatarSuitAdInfo adSuitAvatarInfo = adSuitAvatrDBManager.getAdAvatarSuitInfo();
            if (adSuitAvatarInfo != null) {
                adInfo = adSuitAvatarInfo.avatarInfo;
                adPositon = adSuitAvatarInfo.assist_detail.getIndex();
                if (adPositon > avatarInfoList.size()) {
                    adPositon = avatarInfoList.size();
                }
            }
            if (adInfo != null && adPositon >= 0) {
                avatarInfoList.add(adPositon, adInfo);
            }
        } catch (Exception e) {
            MJLogger.e("AssistBaseFragment", e);
        }
        return avatarInfoList;
    }

    /**
     * 解析数据
     */
    protected List<AvatarInfo> parseResult(List<AvatarInfo> voiceUpdateInfoList) {
        // A new list is returned, but its elements are the input objects, changed in place; null
        // or empty input yields an empty list, and null entries are dropped.
        List<AvatarInfo> avsList = new ArrayList<>();
        if (voiceUpdateInfoList != null && !voiceUpdateInfoList.isEmpty()) {
            for (AvatarInfo avatarInfo : voiceUpdateInfoList) {
                if (avatarInfo == null) {
                    continue;
                }
                if (TextUtils.isEmpty(avatarInfo.prefix)) {
                    // A missing prefix defaults to the id as text, so id 37 gets prefix "37".
                    avatarInfo.prefix = String.valueOf(avatarInfo.id);
                }
                //当前使用的广告装扮（非免费装扮）已超过有效期时，重新检测装扮
                boolean isInTime = DateFormatTool.checkDate(avatarInfo.strartDate, avatarInfo.endDate);
                // Only the avatar currently in use triggers the check, and only if it is an ad
                // avatar, not the free suit, and outside its date window.
                if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id
                        && avatarInfo.id == AvatarImageUtil.getAvatarId()
                        && !("ad_suit_avatar".equals(avatarInfo.strartDate))
                        && !isInTime) {
                    checkAvatarData();
                }
                AvatarStateControl avatarControl = new AvatarStateControl(avatarInfo, getActivity());
                // Every kept item gets its status set here, before it reaches the adapter.
                avatarControl.setAvatarStatus();
                avsList.add(avatarInfo);
            }
        }
        return avsList;
    }

    /**
     * 检测装扮
     */
    private void checkAvatarData() {
        // Runs on the IO pool because it touches avatar files. The avatar id is always reset
        // first. The config file is re-split only when isAvatarFileNotExisted returns true, and
        // that step runs under AvatarImageUtil.LOCK.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                MJLogger.d("--avatar", "AvatarCheckThread start");
                AvatarImageUtil.resetAvatarData();//重置装扮ID
                //防止有一些极端情况下，下载的装扮文件夹不存在
                boolean isExist = AvatarImageUtil.isAvatarFileNotExisted();
                if (isExist) {
                    synchronized (AvatarImageUtil.LOCK) {
                        AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath());
                    }
                }
                MJLogger.d("--avatar", "AvatarCheckThread done");
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    public void setItemClick(AvatarInfo avatarInfo) {
        try {

            // Taps are ignored while the item is downloading, so the dialog cannot open over a
            // running download.
            if (avatarInfo == null || avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_DOWNLOADING) {
                return;
            }
            Intent intent = new Intent(getActivity(), AvatarDialogActivity.class);
            Bundle bundle = new Bundle();
            // The avatar travels inside a nested Bundle that uses the same key as the extra, so
            // the receiver must read the bundle first and then the serializable.
            bundle.putSerializable("avatar_dialog_data", avatarInfo);
            intent.putExtra("avatar_dialog_data", bundle);
            startActivity(intent);
        } catch (Exception e) {
            MJLogger.e("AssistBaseFragment", e);
        }
    }

    public AvatarShopAdapter getAdapter(ITEM_TYPE type) {
        // Needs an attached activity, and should run after onCreate so the running-downloads map
        // is already set; each call replaces mAdapter.
        mAdapter = new AvatarShopAdapter(getActivity().getApplicationContext(), type, mAvsDatas, this, mTrailDownloading);
        return mAdapter;
    }

}
