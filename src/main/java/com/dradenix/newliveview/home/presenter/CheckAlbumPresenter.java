package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dradenix.base.MJPresenter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.Calendar;

/**
 * Looks in the phone's album, off the main thread, for a photo taken today; needs the storage
 * permission.
 */
public class CheckAlbumPresenter extends AbsHomePresenter<CheckAlbumPresenter.CheckAlbumPresenterCallback> {

    public CheckAlbumPresenter(Context context, CheckAlbumPresenterCallback callback) {
        super(context, callback);
    }

    public void loadData() {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.LOW) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return hasPhotoTakenToday();
            }

            @Override
            protected void onPostExecute(Boolean todayHasUpdate) {
                if (mCallBack != null) {
                    mCallBack.todayHasUpdate(todayHasUpdate);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    private boolean hasPhotoTakenToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATE_TAKEN + ">=?",
                    new String[]{String.valueOf(today.getTimeInMillis())}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            MJLogger.e("CheckAlbumPresenter", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface CheckAlbumPresenterCallback extends MJPresenter.ICallback {
        void todayHasUpdate(boolean todayHasUpdate);
    }
}
