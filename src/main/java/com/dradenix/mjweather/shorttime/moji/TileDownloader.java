/*
 * Downloads all vector tiles in a rectangle of tile coordinates at one zoom and publishes the
 * combined polygons through LiveData, tagged with the caller's request id. Tiles at zoom 3 are
 * kept in a memory cache keyed by URL. At other zooms, while a download is pending and the cache
 * is not empty, the cached zoom-3 polygons are posted first as a result marked fake so something
 * can be shown. HTTP responses also go through a disk cache.
 */
package com.dradenix.mjweather.shorttime.moji;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradenix.mjweather.shorttime.cube.OpenGlPolygon;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class TileDownloader {
    private final OkHttpClient client;
    /**
     * Each download call waits on every task it submits, so one call uses one pool thread at a
     * time; only separate calling threads use the pool in parallel.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(20);
    private final ConcurrentHashMap<String, List<OpenGlPolygon>> tileCache = new ConcurrentHashMap<>();
    private final MutableLiveData<DownloadResult> resultLiveData = new MutableLiveData<>();

    public TileDownloader(Context context) {
        // The disk cache is capped at 100 MiB (100·1024·1024 bytes).
        client = new OkHttpClient().newBuilder()
            .addNetworkInterceptor(new CacheInterceptor(60 * 60 * 1000))
            .cache(new Cache(context.getExternalCacheDir(), 100 * 1024 * 1024))
            .build();
    }

    /**
     * Blocks the calling thread until every tile is fetched, one tile after another. url must take
     * zoom, x and y as format arguments in that order. Both ranges are inclusive; for example, x 2
     * to 4 and y 5 to 6 give 6 tiles.
     */
    public void download(int minX, int minY, int maxX, int maxY, int zoom, String url, String requestId) {
        MJLogger.d("TileDownloader", "download() called with: minX = ["
            + minX + "], minY = [" + minY + "], maxX = [" + maxX + "], maxY = [" + maxY + "], zoom = [" + zoom + "]"
            + ", url = [" + url + "]");
        MJLogger.d("TileDownloader", "download: download tile size " + ((maxX - minX + 1) * (maxY - minY + 1)));

        List<OpenGlPolygon> polygons = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                String downloadUrl = String.format(url, zoom, x, y);
                try {
                    List<OpenGlPolygon> temp = tileCache.get(downloadUrl);
                    if (temp == null) {
                        // Checked for each missing tile in the first column, so the fake result
                        // can be posted several times, e.g. twice when the rectangle is two tiles
                        // tall.
                        if (!tileCache.isEmpty() && x == minX && zoom != 3) {
                            MJLogger.d("TileDownloader", "fake：zoom:" + zoom);
                            postThirdData(requestId);
                        }
                        // The immediate get waits for this tile before moving on; a failed tile
                        // surfaces as ExecutionException and is skipped.
                        temp = executor.submit(new DownloadTileTask(client, zoom, x, y, downloadUrl)).get();
                        if (zoom == 3) {
                            tileCache.put(downloadUrl, temp);
                        }
                    }
                    polygons.addAll(temp);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and returns without posting any result for this
                    // request.
                    Thread.currentThread().interrupt();
                    return;
                }

            }
        }

        MJLogger.d("TileDownloader", "：zoom:" + zoom);
        // postValue delivers on the main thread, and if several values are posted before delivery,
        // observers see only the last.
        resultLiveData.postValue(new DownloadResult(requestId, polygons, false));
    }

    public LiveData<DownloadResult> getTileData() {
        return resultLiveData;
    }

    /**
     * Merges every cached tile's polygons; nothing is posted while the cache is empty.
     */
    public void postThirdData(String requestId) {
        List<OpenGlPolygon> polygons = new ArrayList<>();
        for (List<OpenGlPolygon> values : tileCache.values()) {
            polygons.addAll(values);
        }
        if (!polygons.isEmpty()) {
            resultLiveData.postValue(new DownloadResult(requestId, polygons, true));
        }
    }

    /**
     * fake is true when the polygons come from the zoom-3 cache, not from this request's tiles.
     */
    public static class DownloadResult {
        public String requestId;
        public List<OpenGlPolygon> mPolygons;
        public boolean fake;

        public DownloadResult(String requestId, List<OpenGlPolygon> polygons, boolean fake) {
            this.requestId = requestId;
            mPolygons = polygons;
            this.fake = fake;
        }
    }
}
