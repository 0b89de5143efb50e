/*
 * State for a downloaded avatar shown in delete mode. A click starts a new thread that removes the
 * avatar folder and voice files, and removes the database row only if the folder was removed. The
 * status is set to UNDOWNLOAD on the calling thread right away, without waiting for the thread. If
 * the deleted avatar is the selected one, the avatar data is reset and change and dismiss events
 * are posted.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class DeletableState extends AvatarState {

	public DeletableState(AvatarInfo mAvatarData) {
		super(mAvatarData);
	}

	@Override
	public void handleChange(boolean flag, Object obj) {
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
		// Compares against the id stored in preferences, not against AvatarImageUtil.
		if(mAvatarData.id ==new DefaultPrefer().getAvatarId()){
			AvatarImageUtil.resetAvatarData();
			EventBus.getDefault().post(new ChangeAvatarEvent());
			EventBus.getDefault().post(new AvatarDismisDialogEvent());
		}
	}

	@Override
	public void setViewState(AvatarViewHolder holder) {
		holder.llAvatarDownload.setVisibility(View.GONE);
		holder.tvAvatarDownload.setVisibility(View.VISIBLE);
		holder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.delete));
		holder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener mListener) {
		if(mAvatarData!=null){
			MJLogger.d("sea","handleButtonClick:"+mAvatarData.id);
			// The folder is AVATAR_FILE_PATH followed by "avatar" and the prefix.
			final String avatarFolder = (AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + mAvatarData.prefix);
			final AvatarInfo info=mAvatarData;
			new Thread(){
				@Override
				public void run() {
					boolean status=delFolder(avatarFolder);
					deleteVoiceFile(info.voiceId, info.id);
					// delAllFile never returns false, so the row is deleted exactly when delFolder
					// managed to remove the folder itself.
					if(status){
						new AvatarDBManager().deleteAvatar(info.id);
					}
					super.run();
				}
			}.start();
			
			// Runs right after start(), so the UI updates while the files may still be on disk.
			handleChange(true, mListener);
			ToastTool.showToast(R.string.delete_skin_ok);
		}
	}

	/**
	 * Empties the folder, then removes it; a failed removal returns false, and an exception is
	 * logged with the result so far returned.
	 */
	private boolean delFolder(String folderPath) {
		boolean status=false;
		try {
			status=delAllFile(folderPath);
			File myFilePath = new File(folderPath);
			if (!myFilePath.delete()) {
				MJLogger.w("DeletableState","File delete failed");
				return false;
			}
		} catch (Exception e) {
			MJLogger.e("DeletableState","delFolder Exception " + e.getMessage());
		}
		return status;
	}

	private boolean delAllFile(String path) {
		boolean status=true;
		File fileDir = new File(path);
		// A missing path or a plain file deletes nothing and still returns true.
		if (fileDir.exists() && fileDir.isDirectory()) {
			String[] tempList = fileDir.list();
			File temp = null;
			for (String s : tempList) {
				// Direct children are joined with or without a separator; subfolders below are
				// always joined with "/".
				if (path.endsWith(File.separator)) {
					temp = new File(path + s);
				} else {
					temp = new File(path + File.separator + s);
				}
				if (temp.isFile()) {
					if(!temp.delete()){
						MJLogger.w("DeletableState","File delete failed");
					}
				}
				if (temp.isDirectory()) {
					// delFolder calls delAllFile again on the same folder, so that second pass
					// finds it already empty.
					delAllFile(path + "/" + s);// 先删除文件夹里面的文件
					delFolder(path + "/" + s);// 再删除空文件夹
				}
			}
		}
		return status;
	}

	/**
	 * Returns false without deleting when AvatarImageUtil reports no voice file; the caller
	 * ignores the result.
	 */
	private boolean deleteVoiceFile(int voiceId,int avatarId) {
		if (!AvatarImageUtil.avatarHasNoVoiceFile(voiceId,avatarId)) {
			return FileTool.deleteFileInFolder(new VoicePathManger().getVoiceFolderById(voiceId));
		}else{
			return false;
		}
	}
}
