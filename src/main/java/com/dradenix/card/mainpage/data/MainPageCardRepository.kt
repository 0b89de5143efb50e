/*
 * Keeps the main-page cards of each city in Room and refreshes them from the network. getCard
 * hands out one LiveData per city, and Room updates it whenever the table changes. realRequest
 * fetches cards with the stored location and writes either the result or an empty row through the
 * same DAO. Writes run in the HTTP callback's conversion step or in DeleteAsyncTask on an IO
 * thread. Recommended pictures from a successful response are fetched ahead into Picasso's cache.
 */
package com.dradenix.card.mainpage.data

import android.text.TextUtils

import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LiveData

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.card.NewCardRequest
import com.dradenix.http.card.NewCardResp
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.task.MJAsyncTask
import com.squareup.picasso.Picasso

class MainPageCardRepository {

    /**
     * The DAO, and with it the database, is built only on first use.
     */
    private val cardDaoLazy = lazy { MainPageCardDatabase.database.mainPageCardDao() }

    /**
     * Maps cacheKey to the LiveData handed out for that city; nothing removes entries, so a city's
     * query lives as long as this repository.
     */
    private val cacheLazy = lazy { SparseArrayCompat<LiveData<NewCardResp>>() }

    fun getCard(info: AreaInfo): LiveData<NewCardResp>? {
        // One lock around the check, the query and the read, so each city's LiveData is queried
        // once and then shared by all observers.
        synchronized(MainPageCardRepository::class.java) {
            // With cacheKey 101, the first call stores getData(101), and every later call for 101
            // returns that same object.
            if (cache[info.cacheKey] == null) {
                // If getData throws, nothing is cached, so this call returns null and the next
                // call tries again.
                try {
                    cache.put(info.cacheKey, cardDao.getData(info.cacheKey))
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
            }
            return cache[info.cacheKey]
        }
    }

    fun checkRequest(info: AreaInfo, force: Boolean) {
        // Every call issues a network request.
        realRequest(info)
    }

    private fun realRequest(info: AreaInfo) {
        MJLogger.i(TAG, "realRequest city:${info.cacheKey}")
        val prefer = ProcessPrefer()
        // The request is flagged vip only for a user who is both logged in and a VIP.
        val vip = prefer.isLogin && prefer.isVip
        // Without a stored location no request is made, and the city's stale cached cards are
        // replaced by none so none are shown.
        val locationInfo = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION) ?: run {
            MJLogger.i(TAG, "Location is null, cache key:${info.cacheKey}")
            deleteCache(info.cacheKey)
            return
        }
        // The request is sent with cityId, but the result is stored and cleared under cacheKey.
        NewCardRequest(info.cityId, vip, locationInfo.longitude, locationInfo.latitude).execute(object : MJHttpCallback<NewCardResp>() {

            // This runs off the UI thread after conversion, so the DAO writes here do not block
            // the UI.
            override fun onConvertNotUI(t: NewCardResp?) {
                super.onConvertNotUI(t)
                // A null response or one that is not OK goes to the else branch.
                if (t?.OK() == true) {
                    MJLogger.i(TAG, "realRequest onConvertNotUI success save cache city:${info.cacheKey}")
                    // Setting cacheKey on the response stores the row under the key that getCard
                    // queries.
                    t.cityID = info.cacheKey
                    try {
                        // A failed write is only logged, and observers keep their last value.
                        cardDao.addData(t)
                    } catch (e: Exception) {
                        MJLogger.e(TAG, e)
                    }
                    prefetchPictures(t)
                } else {
                    try {
                        // A response that is not OK replaces the city's cards with an empty row,
                        // just as a failed request does.
                        cardDao.addData(noCards(info.cacheKey))
                    } catch (e: Exception) {
                        MJLogger.e(TAG, e)
                    }
                }
            }

            // Only logs here; the cards reach the UI through getCard's LiveData once the row is
            // written.
            override fun onSuccess(result: NewCardResp?) {
                MJLogger.i(TAG, "realRequest onSuccess city:${info.cacheKey}")
            }

            override fun onFailed(e: MJException?) {
                MJLogger.e(TAG, "realRequest onFailed clear cache city:${info.cacheKey}", e)
                // A failed request also replaces the city's cards with an empty row.
                deleteCache(info.cacheKey)
            }
        })
    }

    /**
     * Replaces the city's cards by an empty row rather than deleting it: Room re-emits only when a
     * row is written, so observers waiting on a city with no row would otherwise never hear back.
     */
    private fun deleteCache(cityId: Int) {
        DeleteAsyncTask(cardDao).execute(ThreadType.IO_THREAD, cityId)
    }

    /**
     * Runs the empty-row write on an IO thread, so deleteCache can be called from any thread.
     */
    private class DeleteAsyncTask constructor(private val cardDao: MainPageCardDao) : MJAsyncTask<Int, Void, Void>(ThreadPriority.NORMAL) {
        override fun doInBackground(vararg params: Int?): Void? {
            // Without a city id, nothing is written.
            if (params[0] == null) {
                return null
            }
            MJLogger.i(TAG, "delete cache for city:${params[0]}")
            try {
                cardDao.addData(noCards(params[0]!!))
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
            }
            return null
        }
    }

    private fun prefetchPictures(resp: NewCardResp?) {
        // Stops on a null response or a null card list.
        val list = resp?.cards ?: return
        if (list.isEmpty()) {
            return
        }
        for (card in list) {
            // Only cards with isRecommend equal to 1 and a non-empty picUrl are fetched, and null
            // cards are skipped.
            if (card?.isRecommend == 1 && !TextUtils.isEmpty(card.picUrl)) {
                // fetch downloads the picture into Picasso's cache with no target, so it is ready
                // when the card is shown.
                Picasso.get().load(card.picUrl).fetch()
            }
        }
    }

    private val cardDao: MainPageCardDao
        get() {
            return cardDaoLazy.value
        }

    private val cache: SparseArrayCompat<LiveData<NewCardResp>>
        get() {
            return cacheLazy.value
        }

    companion object {

        const val TAG = "MainPageCardRepository"

        /** The row of a city that has no cards */
        private fun noCards(cityId: Int): NewCardResp {
            val resp = NewCardResp()
            resp.cityID = cityId
            return resp
        }
    }
}
