/*
 * Lists the avatar packs found on external storage so the user can download, update or delete
 * them, with a long press toggling an edit mode. InitDataTask scans the avatar folder in the
 * background, looks each file's prefix up in AvatarDBManager, and onPostExecute refills
 * avatarList, which the AvatarShopAdapter created in initData displays. Deleting only hides an
 * item and queues it in pendingDeleteList; deleteRealData, which onItemLongClick calls on each
 * edit toggle, removes the files and database rows on a new thread. Confirming deletion of the
 * avatar in use sets needResetAvatar, which makes deleteRealData switch preferences to avatar id 8
 * and refresh the weather.
 */
package com.dradenix.mjweather.assshop.voice;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.base.MJFragment;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.common.db.AdSuitAvatrDBManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.adapter.avatar.AvatarShopAdapter;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class AvatarSettingFragment extends MJFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    /**
     * InitDataTask clears and refills this same instance rather than assigning a new one, and the
     * adapter is notified after each change.
     */
    private List<AvatarInfo> avatarList = new ArrayList<AvatarInfo>();
    private AvatarShopAdapter shopAdapter;
    private MJMultipleStatusLayout statusLayout;
    /**
     * True until a load first shows content; while true, onPreExecute hides the list and shows the
     * loading view.
     */
    private boolean firstLoad = true;
    /**
     * Set only when deletion of the avatar in use is confirmed in showDeleteDialog; deleteRealData
     * reads it to reset the chosen avatar and then clears it.
     */
    private boolean needResetAvatar;
    /**
     * Avatars hidden from the list but not yet deleted from disk. deleteRealData copies and clears
     * this list, then works through the copy on a background thread.
     */
    private List<AvatarInfo> pendingDeleteList = new ArrayList<>();

    /**
     * Must run after initView because it needs listView; the adapter is attached to the still
     * empty list before the background task fills it.
     */
    private void initData() {
        shopAdapter = new AvatarShopAdapter(getContext(), ITEM_TYPE.LOCAL_AVATAR, avatarList, this, null);
        listView.setAdapter(shopAdapter);
        InitDataTask avatarShopRequestTask = new InitDataTask();
        avatarShopRequestTask.execute(ThreadType.IO_THREAD);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.assist_shop_setting_list, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.msl_my_avatar);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InitDataTask().execute(ThreadType.IO_THREAD);
            }
        });
        listView = (ListView) view.findViewById(R.id.lv_avatar_list);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Handles taps on the adapter's item views, which carry their list position as an Integer tag:
     * the download controls go through AvatarStateControl, and the delete button goes to
     * removeAvatarAt.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.ll_avatar_downlad || id == R.id.tv_avatar_download) {
            int position = (Integer) v.getTag();
            // The tag is checked against the current size because deletes shrink the list, e.g. a
            // tag of 3 after the list dropped to 3 items is ignored.
            if (avatarList != null && !avatarList.isEmpty() && position < avatarList.size() && avatarList.get(position) != null) {
                final AvatarInfo avatarInfo = avatarList.get(position);
                final AvatarStateControl stateControl = new AvatarStateControl(avatarInfo, getActivity());
                boolean inTime = DateFormatTool.checkDate(avatarInfo.strartDate, avatarInfo.endDate);
                // Ad avatars can be downloaded only inside their strartDate to endDate window; the
                // ad suit avatar is exempt because its strartDate holds the marker
                // "ad_suit_avatar" instead of a date.
                if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id
                        && !"ad_suit_avatar".equals(avatarInfo.strartDate) && !inTime) {
                    ToastTool.showToast(R.string.avatar_ad_isnot_intime);
                } else {
                    // The listener changes this same AvatarInfo object, so progress and status
                    // show up after notifyDataSetChanged without reloading the list.
                    stateControl.handleButtonClick(new AvatarDownloadTask.OnDownLoadListener() {
                        @Override
                        public void onProgressUpdate(float value) {
                            // Progress is truncated to an int, e.g. 42.7 becomes 42.
                            avatarInfo.progress = (int) value;
                            shopAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDownFinished(boolean success) {
                            stateControl.handleStateChange(success, null);
                            if (success) {
                                // The status is set after handleStateChange, and the adapter is
                                // refreshed once the status is known.
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                                try {
                                    MojiAdRequest mAdRequest = new MojiAdRequest(AppDelegate.getAppContext());
                                    mAdRequest.getDownloadStatisticsRequest (new AvatarDownloadStatisticsRequestCallback() {
                                        @Override
                                        public void onSuccess(AvatarAssistInfo avatarAssistInfo, String rawResult) {

                                        }

                                        @Override
                                        public void onFailed(ERROR_CODE code, String msg) {
                                        }

                                    });
                                } catch (Exception e) {
                                    MJLogger.e("AvatarSettingFragment", e);
                                }
                            } else {
                                // A failed download rolls the status back: an item that was
                                // updating returns to the update state, anything else to not
                                // downloaded.
                                if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                                } else {
                                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                                }
                            }
                            shopAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new AvatarStateChangedEvent(avatarInfo, 4));
                        }

                        @Override
                        public void onDownCancel() {
                            // Cancelling uses the same rollback as a failed download.
                            if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                            } else {
                                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                            }
                            shopAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new AvatarStateChangedEvent(avatarInfo, 4));
                        }

                    });
                    // The state event is posted at once only when the avatar switch preference is
                    // on; the listener posts its own event when the download ends.
                    boolean isSwitch = new DefaultPrefer().getAvatarSwitch();
                    if (isSwitch) {
                        AvatarStateChangedEvent avatarStateChangedEvent = new AvatarStateChangedEvent(avatarInfo, 4);
                        EventBus.getDefault().post(avatarStateChangedEvent);
                    }
                    shopAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.item_delete_button) {
            removeAvatarAt((Integer) v.getTag());
        }
    }

    /**
     * Returns true only for avatar id 8, which is never removed, and false in every other case.
     * The avatar set in preferences needs a confirmation dialog; any other is hidden at once and
     * queued, and its files stay on disk until deleteRealData runs.
     */
    private boolean removeAvatarAt(final int pos) {
        if (avatarList != null && !avatarList.isEmpty() && pos < avatarList.size() && avatarList.get(pos) != null) {
            AvatarInfo deleteInfo = avatarList.get(pos);
            if (deleteInfo.id == 8) {
                return true;
            }
            if (new DefaultPrefer().getAvatarId() == deleteInfo.id) {
                showDeleteDialog(deleteInfo, DeviceTool.getStringById(R.string.avatar_using_delete),
                        DeviceTool.getStringById(R.string.avatar_using_delete_content));
            } else {
                avatarList.remove(deleteInfo);
                if (shopAdapter != null) {
                    shopAdapter.removeHolderList();
                    shopAdapter.notifyDataSetChanged();
                }
                pendingDeleteList.add(deleteInfo);
            }
        }
        return false;
    }

    /**
     * The confirm callback does the same hide-and-queue as removeAvatarAt and also sets
     * needResetAvatar, so the next deleteRealData moves preferences off the deleted avatar.
     */
    private void showDeleteDialog(final AvatarInfo deleteInfo, final String title, final String content) {
        final MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(getActivity());
        builder.title(title).content(content).positiveText(R.string.action_confirm).negativeText(R.string.cancel).onPositive(new
                MJDialogDefaultControl.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull final MJDialog dialog, @NonNull final ETypeAction action) {
                        if (deleteInfo != null && avatarList != null) {
                            avatarList.remove(deleteInfo);
                            if (shopAdapter != null) {
                                shopAdapter.removeHolderList();
                                shopAdapter.notifyDataSetChanged();
                            }
                            pendingDeleteList.add(deleteInfo);
                            needResetAvatar = true;
                        }
                    }
                }).show();
    }

    /**
     * Has no effect before initData has created the adapter.
     */
    public void setEidtState(boolean state) {
        if (shopAdapter != null) {
            shopAdapter.setEditState(state);
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each long press flips edit mode: the title bar gets the new state, queued deletions are
     * committed, then the adapter switches. Handled only inside AssistShopSettingSubActivity;
     * anywhere else it returns false and the press is not consumed.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (shopAdapter != null) {
            if (getActivity() != null && getActivity() instanceof AssistShopSettingSubActivity) {
                ((AssistShopSettingSubActivity) getActivity()).changeTitleBarText(!shopAdapter.getEditState());
                deleteRealData();
                setEidtState(!shopAdapter.getEditState());
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the avatar list in doInBackground and publishes it in onPostExecute, the only place
     * avatarList is refilled.
     */
    private class InitDataTask extends MJAsyncTask<Void, Void, List<AvatarInfo>> {

        public InitDataTask() {
            super(ThreadPriority.NORMAL);
        }

        /**
         * Adds the stored ad suit avatar only when a record exists, its files are present, and its
         * endDate is not the "delete" marker that deleteRealData writes.
         */
        private void appendAdSuitAvatar(List<AvatarInfo> list) {
            new DefaultPrefer();
            AvatarSuitAdInfo avatarSuitAdInfo = (new AdSuitAvatrDBManager(AppDelegate.getAppContext())).getAdAvatarSuitInfo();
            final AvatarInfo avatarInfo = null == avatarSuitAdInfo ? null : avatarSuitAdInfo.avatarInfo;
            if (avatarInfo == null) {
                return;
            }

            boolean isExist = !AvatarImageUtil.isAvatarFileNotExisted(avatarInfo.id, avatarInfo.prefix, avatarInfo.type);
            if (!"delete".equals(avatarInfo.endDate) && isExist) {
                new AvatarStateControl(avatarInfo, getActivity()).setAvatarStatus();
                list.add(avatarInfo);
            }
        }

        @Override
        protected void onPreExecute() {
            if (firstLoad) {
                listView.setVisibility(View.GONE);
                statusLayout.showLoadingView();
            }
            super.onPreExecute();
        }

        @Override
        protected List<AvatarInfo> doInBackground(final Void... params) {
            List<AvatarInfo> list = new ArrayList<>();
            try {
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    final String avatarConfigPath = AvatarImageUtil.AVATAR_FILE_PATH;
                    final File folder = new File(avatarConfigPath);
                    if (folder.exists()) {
                        final File[] logFiles = folder.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(final File file) {
                                return file.getName().contains("avatar");
                            }
                        });
                        if (logFiles != null && logFiles.length > 0) {
                            AvatarDBManager avatarDBManager = new AvatarDBManager();
                            for (final File selectFile : logFiles) {
                                String fileName = selectFile.getName();
                                // The database key is whatever follows the first "avatar" in the
                                // file name, e.g. "avatar12" gives prefix "12"; deleteRealData
                                // builds the folder name back from the prefix the same way.
                                AvatarInfo avatarInfo = avatarDBManager.getAvatarByPrefix(fileName.substring(fileName.indexOf("avatar") + 6,
                                        fileName.length()));
                                // Both a database row and the avatar's files are required, so a
                                // folder without a row and a row without files are each skipped.
                                if (avatarInfo != null && !AvatarImageUtil.isAvatarFileNotExisted(avatarInfo.id, avatarInfo.prefix,
                                        avatarInfo.type)) {
                                    new AvatarStateControl(avatarInfo, getActivity()).setAvatarStatus();
                                    list.add(avatarInfo);
                                }
                            }
                            // Reversed so items show in the opposite order from listFiles, whose
                            // order the platform does not define.
                            Collections.reverse(list);
                        }
                    }
                }
            } catch (final Exception e) {
                // The error view is posted to the main thread, and whatever list was gathered so
                // far is still returned, so onPostExecute may still show content.
                statusLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        statusLayout.showServerErrorView();
                    }
                });
            }
            return list;
        }

        @Override
        protected void onPostExecute(final List<AvatarInfo> list) {
            super.onPostExecute(list);
            if (list == null || list.isEmpty()) {
                if (AvatarImageUtil.getAvatarId() == 8
                        || AvatarImageUtil.getUsingForceAvatarId() != -1) {
                    AvatarInfo avatarInfo = new AvatarInfo();
                    avatarInfo.name = Utils.getString(R.string.feed_back_name_mona);
                    avatarInfo.id = 8;
                    avatarInfo.prefix = "8";
                    avatarInfo.sex = 0;
                    avatarInfo.voiceId = 1;
                    avatarInfo.faceurl = "https://cdn.weather.example/xmlink/at/d8/b6/05/de/d8b605defed036ca112dcfb7a3859b8e.jpg";
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
                    if (AvatarImageUtil.getAvatarId() == 8) {
                        //当前主题为莫娜
                        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
                    } else {
                        //当前主不为莫娜
                        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                    }
					if (null != avatarList){
						avatarList.clear();
					}
                    if (list != null) {
                        list.add(avatarInfo);
                    }
                    appendAdSuitAvatar(list);

                    if (null != avatarList && null != list) {
                        avatarList.addAll(list);
                    }
                    statusLayout.showContentView();
                    // Showing the list, refreshing the adapter and clearing firstLoad are posted
                    // to the list view's queue, so they run after showContentView.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVisibility(View.VISIBLE);
                            shopAdapter.notifyDataSetChanged();
                            firstLoad = false;
                        }
                    });
                } else {
                    listView.setVisibility(View.GONE);
                    statusLayout.showEmptyView();
                }
            } else {
				if (null != avatarList){
					avatarList.clear();
				}
                appendAdSuitAvatar(list);
				if  (null != avatarList){
					avatarList.addAll(list);
				}
                shopAdapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                statusLayout.showContentView();
                firstLoad = false;
            }
        }
    }

    public static Fragment newInstance() {
        Fragment fragment = new AvatarSettingFragment();
        return fragment;
    }

    // 看用户是否手动把图片删除了，如果删除了重新下载
    private void downloadMissingAvatarPic() {
        // Only runs when the selected avatar's files are missing; the task calls spliteDownloadPic
        // with the config file path while holding AvatarImageUtil.LOCK, and its result is not
        // used.
        if (AvatarImageUtil.isAvatarFileNotExisted()) {
            //检查不存在 重新下载，不加loading框了
            MJAsyncTask avatarMapConfigTask = new MJAsyncTask<String, Integer, Boolean>(ThreadPriority.NORMAL) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

				@Override
                protected Boolean doInBackground(String... params) {
                    synchronized (AvatarImageUtil.LOCK) {
						String avatarConfigFilePath = AvatarImageUtil.getAvatarConfigFilePath();
						return AvatarImageUtil.spliteDownloadPic(avatarConfigFilePath);
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                }
            };
            avatarMapConfigTask.execute(ThreadType.IO_THREAD);
        }
    }

    /**
     * Copies and clears the queue on the calling thread, so items queued while the worker runs
     * wait for the next call. Per item the worker deletes the avatar folder and voice folder,
     * removes the database row only if the folder delete succeeded, and posts a not-downloaded
     * state event. An empty queue returns early, so no reset, events or toast happen then.
     */
    public void deleteRealData() {
        if (pendingDeleteList.isEmpty()) {
            return;
        }
        final List<AvatarInfo> deleteList = new ArrayList<>(pendingDeleteList);
        pendingDeleteList.clear();
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (AvatarInfo info : deleteList) {
                    // Mirrors the scan in InitDataTask: prefix "12" gives AVATAR_FILE_PATH +
                    // "avatar12".
                    String avatarDir = AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + info.prefix;
                    boolean succress = false;
                    succress = deleteFileOrFolder(avatarDir);
                    deleteVoiceFolder(info.voiceId, info.id);

                    if (succress) {
                        //成功了删除数据库。
                        new AvatarDBManager().deleteAvatar(info.id);
                    }
                    info.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                    EventBus.getDefault().post(new AvatarStateChangedEvent(info, 4));
                    // The ad suit record is kept and saved again with endDate set to "delete",
                    // which appendAdSuitAvatar checks so the avatar is not listed again.
                    if ("ad_suit_avatar".equals(info.strartDate)) {
                        AdSuitAvatrDBManager manager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
                        AvatarSuitAdInfo avatarSuitInfo = manager.getAdAvatarSuitInfo();
                        if (avatarSuitInfo != null && avatarSuitInfo.avatarInfo != null) {
                            avatarSuitInfo.avatarInfo.endDate = "delete";
                        }
                        manager.saveAdAvatarSuit(0, avatarSuitInfo);
                    }
                }
            }
        }.start();
        // Runs on the calling thread right after the worker starts, so preferences switch to
        // avatar id 8 with voice 1 while files may still be deleting; downloadMissingAvatarPic
        // then fetches that avatar's images if they are missing.
        if (needResetAvatar) {
            final DefaultPrefer defaultPrefer = new DefaultPrefer();
            defaultPrefer.setAvatarId(8);
            defaultPrefer.setChangedReplaceAvatar(true);
            defaultPrefer.setForceAvatarId(-1);
            defaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
            defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, "mona");
            defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, null);
            VoiceDataManager voiceDataManager = new VoiceDataManager();
            voiceDataManager.setUsingVoice(1, 0);
            downloadMissingAvatarPic();
            WeatherUpdater.updateAllWeather(true, true, null);
        }
        // Cleared whether or not a reset ran, so one confirmation causes at most one reset.
        needResetAvatar = false;
        //发个通知 用来换形象
        EventBus.getDefault().post(new ChangeAvatarEvent());
        EventBus.getDefault().post(new AvatarDismisDialogEvent());
        final BaseAdapter baseAdapter = shopAdapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
        ToastTool.showToast(R.string.delete_skin_ok);
    }

    /**
     * Empties the folder of voiceId only when AvatarImageUtil reports voice files for this voice
     * and avatar pair, and returns false otherwise; getVoiceFolderById creates the folder if it is
     * missing.
     */
    private boolean deleteVoiceFolder(int voiceId, int avatarId) {
        if (!AvatarImageUtil.avatarHasNoVoiceFile(voiceId, avatarId)) {
            VoicePathManger pathManger = new VoicePathManger();
            String path = pathManger.getVoiceFolderById(voiceId);
            return FileTool.deleteFileInFolder(path);
        }
        return false;
    }

    /**
     * Empties the folder and then deletes the folder itself; returns false when that final delete
     * fails, else the result of emptying it. An exception is logged and the result reached so far
     * is returned.
     */
    private boolean deleteFileOrFolder(final String filePath) {
        boolean result = false;
        try {
            result = FileTool.deleteFileInFolder(filePath);
            File file = new File(filePath);
            if (!file.delete()) {
                MJLogger.w("DeletableState", "File delete failed");
                return false;
            }
        } catch (final Exception e) {
            MJLogger.e("DeletableState", "delFolder Exception " + e.getMessage());
        }
        return result;
    }

}
