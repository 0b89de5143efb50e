/*
 * Builds and drives the state object for one avatar in the list. setAvatarStatus works out the
 * avatar's status from the files and voice on disk. resolveState reconciles that status with the
 * chosen avatar and turns it into one of four state classes, and initAvatarState stores the result
 * and starts a trial voice download. The other public methods forward to the stored state, so they
 * need a non-null result from initAvatarState first. The status lives on the shared AvatarInfo,
 * which both this class and the states rewrite.
 */
package com.dradenix.mjweather.assshop.weather.state;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.voice.task.TrailVoiceDownTask;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.adapter.WeatherAvatarAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.Vector;

/**
 * 根据头像信息选择并控制动态爱的状态
 */
public class WeatherAvatarStateControl {
    /**
     * Keys of trial voice downloads in flight, shared by every controller so the same trial is not
     * fetched twice at once; a key is removed when its task ends, success or not, so the trial can
     * be fetched again later.
     */
    private static final Vector<String> trialDownloadKeys = new Vector<>();
    private AvatarInfo avatarInfo;
    private AreaInfo areaInfo;
    private WeatherAvatarState state;

    public WeatherAvatarStateControl(AvatarInfo avatarInfo, AreaInfo areaInfo) {
        this.avatarInfo = avatarInfo;
        this.areaInfo = areaInfo;
    }

    private void downloadTrailVoice() {
        // The key joins the trial URL and voice ID, e.g. URL u with voice 7 gives "u7".
        final String key = avatarInfo.trialUrl + String.valueOf(avatarInfo.voiceId);
        if (!avatarInfo.getStat().isTrailMP3Cached()
                && !TextUtils.isEmpty(avatarInfo.trialUrl)
                && !trialDownloadKeys.contains(key)) {
            trialDownloadKeys.add(key);
            TrailVoiceDownTask task = new TrailVoiceDownTask(avatarInfo) {
                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    trialDownloadKeys.remove(key);
                }
            };
            task.execute(ThreadType.IO_THREAD);
        }
    }

    /**
     * Reconciles the stored status with the current choice, writes it back, then maps it to a
     * state; returns null when the info or its status is null or the status is deletable.
     */
    private WeatherAvatarState resolveState() {
        if (avatarInfo != null) {
            MJLogger.d("chao", "avatartate222:" + avatarInfo.status + ":" + avatarInfo.name);
            // The reference ID is the applied avatar unless a change is pending with a chosen
            // avatar, e.g. applied 3 and chosen 5 makes 5 the reference.
            int orginalAvatarId = AvatarImageUtil.getAvatarId();//原始数字id
            AvatarInfo choicedAvatarInfo = WeatherAvatarUtil.getInstance().getChoicedAvatarInfo();
            //保存选择和修改的avatarInfo
            if (WeatherAvatarUtil.getInstance().isChangeAvatar() && null != choicedAvatarInfo) {
                orginalAvatarId = WeatherAvatarUtil.getInstance().getChoicedAvatarInfo().id;
            }

            // With reference 5, an avatar 3 marked in use becomes available (and so gets the
            // unused state), and an available avatar 5 becomes in use.
            if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_USING && orginalAvatarId != avatarInfo.id) {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
            } else if (avatarInfo.status == AVATAR_STATUS.AVATAR_STATE_AVAILABLE && orginalAvatarId == avatarInfo.id) {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
            }
            if (avatarInfo.status != null) {
                MJLogger.d("chao", "avatartate:" + avatarInfo.status + ":" + avatarInfo.name);
                switch (avatarInfo.status) {
                    case AVATAR_STATE_UNDOWNLOAD:
                    case AVATAR_STATE_REDOWNLOAD:
                        return new WeatherUnDownloadState(this);

                    case AVATAR_STATE_DOWNLOADING:
                        return new WeatherDownloadingState(this);
                    case AVATAR_STATE_DELETABLE:

                        // Deletable leaves the switch and falls through to the null return.
                        break;
                    case AVATAR_STATE_AVAILABLE:
                        return new WeatherUnUseState(this);
                    case AVATAR_STATE_USING:
                        return new WeatherUsingState(this);
                    default:
                        return new WeatherUnDownloadState(this);

                }
            }
        }
        return null;
    }

    /**
     * 在后台重置头像数据，头像资源文件不存在时重新解析下载的图片
     */
    private void checkAvatarFiles() {
        // Runs on an IO thread so the caller can mark the avatar undownloaded at once; the split
        // runs under AvatarImageUtil.LOCK to keep it apart from other code holding that lock.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                MJLogger.d("--avatar", "AvatarCheckThread start");
                AvatarImageUtil.resetAvatarData();
                if (AvatarImageUtil.isAvatarFileNotExisted()) {
                    //更新动画资源
                    synchronized (AvatarImageUtil.LOCK) {
                        AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath());
                    }
                }
                MJLogger.d("--avatar", "AvatarCheckThread done");
            }
        }, ThreadType.IO_THREAD,ThreadPriority.NORMAL);
    }

    public WeatherAvatarState getWeatherAvatarState() {
        return state;
    }

    /**
     * 根据头像信息，解析需要某个状态
     */
    @Nullable
    public WeatherAvatarState initAvatarState() {
        // A null result still overwrites the stored state, and no trial download starts.
        state = this.resolveState();
        if (state != null) {
            state.setmAavtarInfo(avatarInfo);
            this.setAvatarState(state);
            downloadTrailVoice();
        }
        return state;
    }

    public void initAvatarUI() {
        state.initAvatarUI();
    }

    public void performClick(AvatarView avatarView, ImageView play) {
        state.performClick(avatarView, play);
    }

    public void setAdapterAndHolder(WeatherAvatarAdapter adapter, WeatherAvatarAdapter.AvatarHolder holder) {
        state.setAdapterHolder(adapter, holder);
    }

    /**
     * Besides storing the state, hands it the area and the applied avatar ID as read at this
     * moment.
     */
    public void setAvatarState(WeatherAvatarState state) {
        this.state = state;
        state.setmCityId(areaInfo);
        state.setmOrinimalAvatarId(AvatarImageUtil.getAvatarId());
    }

    /**
     * Files present plus a non-zero voice ID whose voice is downloaded counts as complete; files
     * present with voice ID 0 counts as having no voice.
     */
    public void setAvatarStatus() {
        if (null != avatarInfo) {
            boolean isFileExisted = !AvatarImageUtil.isAvatarFileNotExisted(avatarInfo.id, avatarInfo.prefix, avatarInfo.type);
            String mp3Url = avatarInfo.voiceUrl;
            boolean isMP3Existed = !TextUtils.isEmpty(mp3Url) && AvatarImageUtil.isAvatarVoiceExisted(avatarInfo.voiceId);
            boolean isReDownloadMP3 = avatarInfo.voiceId != 0;
            boolean isComplete = isFileExisted && isMP3Existed && isReDownloadMP3;
            boolean hasNoVoice = isFileExisted && !isReDownloadMP3;

            // For the applied avatar the status is in use when files exist, otherwise undownloaded
            // while a background check rebuilds them. Its database row is rewritten when it is
            // complete, voiceless or ID 8, unless strartDate is "ad_suit_avatar".
            if (avatarInfo.id == AvatarImageUtil.getAvatarId()) {
                if (isFileExisted) {
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
                } else {
                    checkAvatarFiles();
                    avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                }
                if ((isComplete || hasNoVoice || avatarInfo.id == 8) && !"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                    AvatarDBManager avatarDBManager = new AvatarDBManager();
                    avatarDBManager.ReInsertNewAvatar(avatarInfo);
                }

            } else if (isComplete || hasNoVoice) {
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                    AvatarDBManager avatarDBManager = new AvatarDBManager();
                    avatarDBManager.ReInsertNewAvatar(avatarInfo);
                }
            } else if (avatarInfo.id == 2 && isFileExisted || avatarInfo.id == 8) {
                // Reached for ID 2 with its files, or for ID 8 whatever is on disk, since && binds
                // before ||.
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                    AvatarDBManager avatarDBManager = new AvatarDBManager();
                    avatarDBManager.ReInsertNewAvatar(avatarInfo);
                }
            } else {
                // E.g. voice ID 12 with files present but no downloaded voice ends here, for any
                // avatar other than 2 or 8.
                avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
            }
            MJLogger.d("chao", "avatartate454:" + avatarInfo.status + ":" + avatarInfo.name + ":" + isFileExisted + ":" + isMP3Existed);
        }
    }
}
