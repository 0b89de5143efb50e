/*
 * Wraps one AvatarInfo and picks the state object that decides how its shop entry looks and what a
 * click on it does. The constructor first reconciles USING and AVAILABLE against the selected
 * avatar id, then builds mCurrentState from the status. Clicks, state changes and view binding are
 * all passed on to that state. setAvatarStatus separately recomputes the status from the files on
 * disk and may re-insert the record into the database or start a background reset. mCurrentState
 * is not rebuilt by either delegate call or by setAvatarStatus, so later status changes only alter
 * the info.
 */
package com.dradenix.mjweather.assshop.control;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.control.state.AvailableState;
import com.dradenix.mjweather.assshop.control.state.AvatarState;
import com.dradenix.mjweather.assshop.control.state.DeletableState;
import com.dradenix.mjweather.assshop.control.state.DownloadingState;
import com.dradenix.mjweather.assshop.control.state.ReDownloadState;
import com.dradenix.mjweather.assshop.control.state.UnDownloadState;
import com.dradenix.mjweather.assshop.control.state.UpdateState;
import com.dradenix.mjweather.assshop.control.state.UpdatingState;
import com.dradenix.mjweather.assshop.control.state.UsingState;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.Serializable;

public class AvatarStateControl implements Serializable {
	
	private AvatarInfo mAvatarInfo;
	/**
	 * Stays null when the info or its status is null, and then every delegating method below does
	 * nothing.
	 */
	public AvatarState mCurrentState;
    
    /**
     * mAvatarInfo must be assigned before setCurrentState, because that method reads it; the
     * Context only reaches AvailableState.
     */
    public AvatarStateControl(AvatarInfo oneAvatar, Context mContext) {
    	mAvatarInfo=oneAvatar;
    	setCurrentState(mContext);
    }
	
	public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener mListener){
		if(mCurrentState!=null){
			mCurrentState.handleButtonClick(mListener);
		}
	}

	public void handleStateChange(boolean flag, Object obj){
		if(mCurrentState!=null){
			mCurrentState.handleChange(flag, obj);
		}
	}
	
	/**
	 * Derives the status from storage: voice data counts as missing whenever voiceUrl is empty,
	 * and an avatar is recoverable when its image files exist plus, if voiceId is non-zero, its
	 * voice data. Example: voiceId 5 with images present but no voice gives canRecoverUsers false,
	 * so a non-selected avatar falls through to UPDATE unless its id is 2 or 8.
	 */
	public void setAvatarStatus(){
		if(mAvatarInfo!=null) {
			boolean isFileExist=!AvatarImageUtil.isAvatarFileNotExisted(mAvatarInfo.id, mAvatarInfo.prefix, mAvatarInfo.type);
			boolean isVoiceDataExist = (TextUtils.isEmpty(mAvatarInfo.voiceUrl))?false:AvatarImageUtil.isAvatarVoiceExisted(mAvatarInfo.voiceId);
			boolean supportVoiceType=(mAvatarInfo.voiceId!=0);
			boolean canRecoverUsers=((supportVoiceType&&isFileExist&&isVoiceDataExist)||(!supportVoiceType&&isFileExist));
			// The selected avatar becomes USING only if its files exist; otherwise it is marked
			// UNDOWNLOAD and a background reset is queued.
			if(this.mAvatarInfo.id==AvatarImageUtil.getAvatarId()){
				if(isFileExist){
					this.mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_USING;
				}else{
					resetAvatarAndSplite();
					this.mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
				}
				//id == 8 的avatar也需要重新写入
				if(canRecoverUsers||(this.mAvatarInfo.id==8)){
					// Records tagged "ad_suit_avatar" in strartDate are never re-inserted.
					if (!"ad_suit_avatar".equals(this.mAvatarInfo.strartDate)) {
						new AvatarDBManager().ReInsertNewAvatar(this.mAvatarInfo);
					}
				}
			}else{//非当前使用avatar状态修改
				if(canRecoverUsers){
					mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
					if(!"ad_suit_avatar".equals(mAvatarInfo.strartDate)){
						new AvatarDBManager().ReInsertNewAvatar(mAvatarInfo);
					}
				}else if((mAvatarInfo.id==2&&isFileExist)||mAvatarInfo.id==8){
					mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
					if(!"ad_suit_avatar".equals(mAvatarInfo.strartDate)){
						new AvatarDBManager().ReInsertNewAvatar(mAvatarInfo);
					}
				}else{
					// Images present but voice missing means only the voice needs fetching, so the
					// status is UPDATE instead of UNDOWNLOAD.
					if(isFileExist&&supportVoiceType&&!isVoiceDataExist){
						mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_UPDATE;
					}else{
						mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
					}
				}
			}
		}
	}

	public void setViewState(AvatarViewHolder holder){
		if (this.mCurrentState != null) {
			this.mCurrentState.setViewState(holder);
		}
	}
	
	private void setCurrentState(Context context){
		if(this.mAvatarInfo!=null){
			int avatarId=AvatarImageUtil.getAvatarId();
			// Keeps the stored status consistent with the preference: only the avatar whose id
			// matches getAvatarId can be USING.
			if(this.mAvatarInfo.status==AVATAR_STATUS.AVATAR_STATE_USING&&avatarId!=this.mAvatarInfo.id){
				this.mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
			}else if(this.mAvatarInfo.status==AVATAR_STATUS.AVATAR_STATE_AVAILABLE&&avatarId==this.mAvatarInfo.id){
				this.mAvatarInfo.status=AVATAR_STATUS.AVATAR_STATE_USING;
			}
			// A null status leaves mCurrentState null.
			if(this.mAvatarInfo.status!=null){
				switch (this.mAvatarInfo.status) {
				case AVATAR_STATE_AVAILABLE:
					mCurrentState = new AvailableState(mAvatarInfo,context);
					break;
				case AVATAR_STATE_DELETABLE:
					mCurrentState = new DeletableState(mAvatarInfo);
					break;
				case AVATAR_STATE_DOWNLOADING:
					mCurrentState = new DownloadingState(mAvatarInfo);
					break;
				case AVATAR_STATE_REDOWNLOAD:
					mCurrentState = new ReDownloadState(mAvatarInfo);
					break;
				case AVATAR_STATE_UNDOWNLOAD:
					mCurrentState = new UnDownloadState(mAvatarInfo);
					break;
				case AVATAR_STATE_UPDATE:
					mCurrentState = new UpdateState(mAvatarInfo);
					break;	
				case AVATAR_STATE_UPDATING:
					mCurrentState = new UpdatingState(mAvatarInfo);
					break;
				case AVATAR_STATE_USING:					
					// With the avatar switch off, the selected avatar still gets AvailableState,
					// so it shows the use action instead of the in-use state.
					if (new DefaultPrefer().getAvatarSwitch()) {
						//avatar开关打开
						mCurrentState = new UsingState(mAvatarInfo);
					} else {
						//avatar开关关闭
						mCurrentState = new AvailableState(mAvatarInfo, context);
					}
					break;
				// Status values not listed above fall back to the not-downloaded state.
				default:
					mCurrentState = new UnDownloadState(mAvatarInfo);
					break;
				}
			}
		}		
	}
	
	/**
	 * Runs on the IO pool so file work stays off the caller's thread; the split is done while
	 * holding AvatarImageUtil.LOCK so it does not overlap other holders of that lock.
	 */
	private void resetAvatarAndSplite() {
		MJPools.executeWithMJThreadPool(new Runnable() {

			@Override
			public void run() {
				MJLogger.d("--avatar", "AvatarCheckThread start");
				AvatarImageUtil.resetAvatarData();
				//avatar文件不存在时重新切分图片
				if (AvatarImageUtil.isAvatarFileNotExisted()) {
					synchronized (AvatarImageUtil.LOCK) {
						AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath());
					}
				}
				MJLogger.d("--avatar","AvatarCheckThread done");
			}
		}, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
	}
}
