/*
 * Template for forward-geocoding providers. A subclass supplies a query parser, an async and a
 * sync result parser, and the two SDK calls. This base converts the app's MJGeoCodeQuery into the
 * SDK query, runs it, and converts the SDK result back. The async path wraps the caller's listener
 * in an adapter that parses each SDK result and forwards it with the SDK's result code; the sync
 * path returns the parsed address list directly. Parsers are created fresh on every call.
 */
package com.dradenix.location.worker;

import android.content.Context;

import com.dradenix.location.MJOnGeoCodeSearchListener;
import com.dradenix.location.geo.IGeoQueryParser;
import com.dradenix.location.geo.IGeoResultParser;
import com.dradenix.location.geo.ISyncGeoResultParser;
import com.dradenix.location.geo.MJGeoCodeAddress;
import com.dradenix.location.geo.MJGeoCodeQuery;

import java.util.List;

/**
 * <p/>
 * 将各个环节进行拆分，分为定位的接口函数，Request，Result，Listener，Parser四部分。
 * 使用者只需要关注定位接口函数和Listener接口即可，Parser结果解析器，Worker 负责将结果解析并回调。
 * 如果新加入有不同的定位提供商的SDK。
 * 只需要定义4个模块的对应关系，实现相应的解析器和Worker即可使用同样的接口函数
 * <p/>
 * 不同四个部分，可以理解为
 * 定位的接口函数：地图的请求API，如 mMapHelper.startReGeoQuery(this, query, listener)
 * Request：发起定位所需的Request 封装类，如NaviLatlng，
 * Result：定位的Result，用来解析结果，如高德ReGeoEntity
 * <p/>
 * 泛型说明：
 * GeoQuery：SDK的查询参数类，由 IGeoQueryParser 从 MJGeoCodeQuery 转换而来
 * AsyncResult &  SyncResult：结果类，如Amap的 public void onReGeocodeSearched(ReGeocodeResult result, int rCode);
 */
public abstract class AbsGeoWorker<GeoQuery, AsyncResult, SyncResult> {
    //地理编码的API
    public void startGeoQuery(Context pActivity, final MJGeoCodeQuery pQuery, final MJOnGeoCodeSearchListener searchListener) {
        // Both parsers are checked before any query starts, so a subclass returning null fails
        // fast with IllegalStateException and no SDK call is made.
        final IGeoQueryParser<GeoQuery> queryParser = createQueryParser();
        if (queryParser == null) {
            throw new IllegalStateException("getQueryParser() should not return null");
        }

        final IGeoResultParser<AsyncResult> resultParser = createResultParser();
        if (resultParser == null) {
            throw new IllegalStateException("getResultParser() should not return null");
        }

        doGeoQuery(pActivity, queryParser.parseQuery(pQuery), new AbsMJOnGeoSearchListener<AsyncResult>() {
            @Override
            public void onGeocodeSearched(AsyncResult pResult, int pRCode) {
                // With no caller listener, the SDK result is dropped without being parsed.
                if (searchListener != null) {
                    searchListener.onGeocodeSearched(resultParser.parseResult(pResult), pRCode);
                }
            }
        });
    }

    //地理编码的同步API
    public List<MJGeoCodeAddress> startSyncGeoQuery(Context pActivity, final MJGeoCodeQuery pQuery) {
        final IGeoQueryParser<GeoQuery> queryParser = createQueryParser();
        if (queryParser == null) {
            throw new IllegalStateException("getQueryParser() should not return null");
        }

        final ISyncGeoResultParser<SyncResult> resultParser = createSyncResultParser();
        if (resultParser == null) {
            throw new IllegalStateException("getResultParser() should not return null");
        }
        SyncResult pResult = doSyncGeoQuery(pActivity, queryParser.parseQuery(pQuery));
        // A null SDK result, such as one from a subclass that absorbed an SDK error, becomes null
        // rather than an empty list.
        return pResult != null ? resultParser.parseResult(pResult) : null;
    }

    /**
     * These abstract members are package-private, so implementations must live in this package.
     */
    abstract void doGeoQuery(Context pActivity, GeoQuery pQuery, AbsMJOnGeoSearchListener<AsyncResult> searchListener);

    abstract SyncResult doSyncGeoQuery(Context pActivity, GeoQuery pQuery);

    abstract IGeoQueryParser<GeoQuery> createQueryParser();

    abstract IGeoResultParser<AsyncResult> createResultParser();

    abstract ISyncGeoResultParser<SyncResult> createSyncResultParser();

    /**
     * Callback from the SDK-specific code to this base, carrying the raw result and the provider's
     * result code.
     */
    public interface AbsMJOnGeoSearchListener<Result> {
        void onGeocodeSearched(Result pResult, int pRCode);
    }
}
