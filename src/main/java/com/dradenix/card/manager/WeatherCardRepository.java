/*
 * Decides when to fetch a city's weather cards from the network and keeps the result in the Room
 * cache, which callers read through LiveData. checkRequest reads the last success time and calls
 * requestCard only when forced or stale. The response either replaces the city's cached row or
 * deletes it, and the success time is then stamped or reset to 0. getCard hands out one LiveData
 * per city cache key, obtained once from the DAO and reused.
 */
package com.dradenix.card.manager;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LiveData;

import com.dradenix.card.data.WeatherCardPreference;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.CardEntitiesRequest;
import com.dradenix.http.card.CardEntitiesResp;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public class WeatherCardRepository {

    private static final String TAG = "WeatherCardRepository";

    private WeatherCardCacheDao cacheDao;
    /**
     * Keyed by AreaInfo.getCacheKey(), so repeated getCard calls for the same city share one
     * LiveData.
     */
    private SparseArrayCompat<LiveData<CardEntitiesResp>> cardsByCity;

    WeatherCardRepository() {
        cacheDao = WeatherCardCacheDatabase.getDatabase().weatherCardCacheDao();
        cardsByCity = new SparseArrayCompat<>();

    }

    private void deleteCardCache(int cacheKey) {
        new DeleteAsyncTask(cacheDao).execute(ThreadType.IO_THREAD, cacheKey);
    }

    /**
     * isVip is true only for a logged-in user who is also flagged VIP; it is sent with
     * keepRunning. The cached row is stored under the cache key, not under info.cityId.
     */
    private void requestCard(@NonNull final AreaInfo info, final WeatherCardPreference weatherCardPreference) {
        MJLogger.i(TAG, "realRequest city:" + info.getCacheKey());

        ProcessPrefer processPrefer = new ProcessPrefer();
        boolean isVip = processPrefer.isLogin() && processPrefer.getIsVip();
        CardEntitiesRequest request = new CardEntitiesRequest(info.cityId, weatherCardPreference.getKeepRunning(), isVip);
        request.execute(new MJHttpCallback<CardEntitiesResp>() {
            @Override
            protected void onConvertNotUI(CardEntitiesResp data) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(data);
                if (data != null && data.OK()) {
                    MJLogger.i(TAG, "realRequest onConvertNotUI success save cache city:" + info.getCacheKey());
                    // The row key is overwritten with the cache key so that getCard and both
                    // delete paths, which all use the cache key, find this row.
                    data.cityID = info.getCacheKey();
                    try {
                        cacheDao.addCache(data);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }

                } else {
                    // A null or not-OK response removes the old row instead of leaving stale cards
                    // in place.
                    try {
                        cacheDao.deleteCache(info.getCacheKey());
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }

            @Override
            protected void onSuccess(CardEntitiesResp mjBaseRespRc) {
                MJLogger.i(TAG, "realRequest onSuccess update last success time city:" + info.getCacheKey());
                weatherCardPreference.setRequestSuccessTime(info, System.currentTimeMillis());
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.i(TAG, "realRequest onFailed clear cache city:" + info.getCacheKey());
                // Zeroing the success time makes the next checkRequest fetch again, since now
                // minus 0 is far more than an hour.
                weatherCardPreference.setRequestSuccessTime(info, 0);
                // Unlike onConvertNotUI, which calls the DAO directly, this delete goes through
                // DeleteAsyncTask on the IO thread.
                deleteCardCache(info.getCacheKey());
            }
        });
    }


    /**
     * Worked example: a last success at 1,000,000 ms and now at 4,700,000 ms gives 3,700,000 >
     * 3,600,000, so a request is sent. With now at 4,500,000 the request is skipped unless force
     * is true.
     */
    public void checkRequest(@NonNull final AreaInfo info, boolean force) {
        WeatherCardPreference weatherCardPreference = new WeatherCardPreference();
        long now = System.currentTimeMillis();

        long lastSuccessTime = weatherCardPreference.getLastRequestSuccessTime(info);
        MJLogger.i(TAG, "checkRequest now:" + now + ", last:" + lastSuccessTime + ", force:" + force + ", city:" + info.getCacheKey());

        // Request when forced, when the clock went back, or when the last success is over an hour old
        if (force || now < lastSuccessTime || now - lastSuccessTime > 3600000L) {
            requestCard(info, weatherCardPreference);
        }

    }


    @Nullable
    public LiveData<CardEntitiesResp> getCard(@NonNull AreaInfo info) {
        if (cardsByCity.get(info.getCacheKey()) == null) {
            // Locks on the class, so every repository instance serialises LiveData creation. The
            // inner null check keeps a thread that waited for the lock from creating a second
            // LiveData.
            synchronized (WeatherCardRepository.class) {
                if (cardsByCity.get(info.getCacheKey()) == null) {
                    // If getCache throws, nothing is stored and null is returned, so the next call
                    // tries again.
                    try {
                        cardsByCity.put(info.getCacheKey(), cacheDao.getCache(info.getCacheKey()));
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }
        }
        return cardsByCity.get(info.getCacheKey());
    }

    /**
     * Static, so the task holds only the DAO and not the repository. Only the first id passed to
     * execute is used.
     */
    private static class DeleteAsyncTask extends MJAsyncTask<Integer, Void, Void> {
        private WeatherCardCacheDao cacheDao;

        DeleteAsyncTask(WeatherCardCacheDao weatherCardDao) {
            super(ThreadPriority.NORMAL);
            cacheDao = weatherCardDao;
        }

        @Override
        protected Void doInBackground(Integer... cityIds) {
            MJLogger.i(TAG, "delete cache for city:" + cityIds[0]);
            try {
                cacheDao.deleteCache(cityIds[0]);

            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }

            return null;
        }
    }


}
