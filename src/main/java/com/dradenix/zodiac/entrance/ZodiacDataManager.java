/*
 * Keeps one shared copy of the zodiac fortune list and its title, backed by a cache file and a
 * saved timestamp. A background pass first loads the file while the timestamp is fresh. Then, when
 * the data is stale and the device is online, it requests the list and on success rewrites the
 * file and timestamp. Both steps run under the instance lock on an io thread, and the callback
 * then gets the current list on the main thread.
 */
package com.dradenix.zodiac.entrance;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.http.zodiac.ZodiacListRequest;
import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZodiacDataManager {


    public static String FILE_CACHE_NAME = "zodiac_list";
    private static final String cacheFilePath = FilePathUtil.getInnerRootDir() + FILE_CACHE_NAME;

    public interface ZodiacCallback {
        void onCallback(List<ZodiacListResp.FortunesBean> list);
    }

    private List<ZodiacListResp.FortunesBean> fortunesList;
    private String title;
    private final DefaultPrefer prefer = new DefaultPrefer();
    private final Gson gson = new Gson();
    /**
     * Set once loadCache has run, even when it skipped the file; while false, requestZodiac always
     * starts a background pass.
     */
    private boolean loaded = false;
    public boolean mRequesting = false;

    private ZodiacDataManager() {
    }

    private static final class SingleHolder {
        public static final ZodiacDataManager INSTANCE = new ZodiacDataManager();
    }


    /**
     * Stale when the saved time is one DateFormatTool reports as yesterday, lies ahead of the
     * clock, or is over 86,400,000 ms old; a time saved 30 hours ago fails the last test.
     */
    private boolean isCacheExpired() {

        long zodiacTime = prefer.getZodiacTime();
        long currentTimeMillis = System.currentTimeMillis();

        return DateFormatTool.isYestoday(new Date(zodiacTime)) ||
                zodiacTime > currentTimeMillis ||
                currentTimeMillis-zodiacTime > 24*60*60*1000;
    }


    public static ZodiacDataManager instance() {
        return SingleHolder.INSTANCE;
    }


    /**
     * Reads the file at most once and skips it when the timestamp is stale; a parse failure is
     * only logged, leaving list and title unchanged.
     */
    private void loadCache() {
        if (loaded) {
            return;
        }

        boolean expired = isCacheExpired();
        if (expired) {
            loaded = true;
            return;
        }

        StringBuilder sb = FileTool.readFile(cacheFilePath, "UTF-8");

        ZodiacListResp resp = null;
        try {
            resp = gson.fromJson(sb.toString(), ZodiacListResp.class);
        } catch (Exception e) {
            MJLogger.e("ZodiacDataManager", e.getMessage());
        }

        if (resp != null && resp.fortunes != null) {
            this.fortunesList = resp.fortunes;
            this.title = resp.title;
        }
        loaded = true;

    }

    /**
     * Only a response that parses and reports OK replaces the file, list and title and stamps the
     * time; an empty body, bad JSON or a non-OK reply goes to onFailed, which only logs, so the
     * earlier data stays.
     */
    private void fetchRemote() {
        if (DeviceTool.isConnected() && isCacheExpired()) {
            new ZodiacListRequest().executeSync(new MJBaseHttpCallback<String>() {
                @Override
                protected void onSuccess(String s) {
                    MJLogger.d("zodiacc", "ZodiacListRequest: " + s);
                    if (TextUtils.isEmpty(s)) {
                        onFailed(null);
                        return;
                    }

                    ZodiacListResp resp = null;
                    try {
                        resp = gson.fromJson(s, ZodiacListResp.class);
                    } catch (Exception e) {
                        MJLogger.e("ZodiacDataManager", e.getMessage());
                    }

                    if (resp != null && resp.OK()) {
                        FileTool.writeFile(cacheFilePath, s, false);
                        fortunesList = resp.fortunes;
                        title = resp.title;
                        prefer.setZodiacTime(System.currentTimeMillis());
                    } else {
                        onFailed(null);
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    MJLogger.d("zodiacc", "onFailed: ");

                }
            });
        }
    }

    /**
     * Returns a copy of the current list, or null before any data exists, and also calls
     * requestZodiac, whose callback may bring newer data.
     */
    public List<ZodiacListResp.FortunesBean> getList(ZodiacCallback callback) {
        List<ZodiacListResp.FortunesBean> list = null;
        if (fortunesList != null) {
            list = new ArrayList<>();
            list.addAll(fortunesList);

        }
        requestZodiac(callback);
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void requestZodiac(final ZodiacCallback callback) {
        boolean expired = isCacheExpired();
        // When neither case holds, the callback runs at once on the calling thread with the
        // current list, which may still be null.
        if (!loaded || (expired && DeviceTool.isConnected())) {
            mRequesting = true;
            Observable
                    .create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) {

                            // The lock keeps overlapping passes from loading and fetching at the
                            // same time.
                            synchronized (ZodiacDataManager.this) {
                                loadCache();
                                fetchRemote();
                            }

                            emitter.onNext(true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (callback != null) {
                                callback.onCallback(fortunesList);
                            }
                            mRequesting = false;
                        }
                    });

        } else if (callback != null) {
            callback.onCallback(fortunesList);
        }
    }
}
