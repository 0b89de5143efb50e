/*
 * Template for reverse-geocoding providers, mirroring the forward-geocoding worker. A subclass
 * supplies a query parser, async and sync result parsers, and the two SDK calls. This base
 * converts an MJReGeoCodeQuery into the SDK query and the SDK result into a single
 * MJReGeoCodeAddress. Async results flow through an adapter listener that parses them and forwards
 * them with the result code; the sync call returns the parsed address or null. Parsers are created
 * anew for each call.
 */
package com.dradenix.location.worker;

import android.content.Context;

import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.geo.IReGeoQueryParser;
import com.dradenix.location.geo.IReGeoResultParser;
import com.dradenix.location.geo.ISyncReGeoResultParser;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeQuery;

/**
 * 将各个环节进行拆分，分为定位的接口函数，Request，Result，Listener，Parser几部分。
 * 使用者只需要关注定位接口函数和Listener接口即可，Parser结果解息器，Worker 负责将结果解析并回调。
 * 如果新加入有不同的定位提供商的SDK。
 * 只需要定义4个模块的对应关系，实现相应的解析器和Worker即可使用同样的接口函数
 * <p/>
 * 不同4个部分，可以理解为
 * 定位的接口函数：地图的请求API，如 mMapHelper.startReGeoQuery(this, query, listener)
 * Request：发起定位所需的Request 封装类，如NaviLatlng，
 * Result：定位的Result，用来解析结果，如高德ReGeoEntity
 * <p/>
 * 泛型说明：
 * GeoQuery：SDK的查询参数类，由 IReGeoQueryParser 从 MJReGeoCodeQuery 转换而来
 * AsyncResult &  SyncResult：结果类，如Amap的 public void onReGeocodeSearched(ReGeocodeResult result, int rCode);
 */
public abstract class AbsReGeoWorker<GeoQuery, AsyncResult, SyncResult> {
    public void startReGeoQuery(Context pActivity, final MJReGeoCodeQuery pQuery, final MJOnReGeoCodeSearchListener searchListener) {
        // Both parsers are validated before the SDK is touched; a null one throws
        // IllegalStateException.
        final IReGeoQueryParser<GeoQuery> queryParser = createQueryParser();
        if (queryParser == null) {
            throw new IllegalStateException(
                    "getQueryParser() should not return null");
        }

        final IReGeoResultParser<AsyncResult> resultParser = createResultParser();
        if (resultParser == null) {
            throw new IllegalStateException(
                    "getResultParser() should not return null");
        }

        doGeoQuery(pActivity, queryParser.parseQuery(pQuery),
                new AbsMJOnGeoSearchListener<AsyncResult>() {
                    @Override
                    public void onReGeocodeSearched(AsyncResult pResult, int pRCode) {
                        if (searchListener != null) {
                            searchListener.onReGeoCodeSearched(resultParser.parseResult(pResult), pRCode);
                        }
                    }
                });
    }

    public MJReGeoCodeAddress startSyncReGeoQuery(Context pActivity, final MJReGeoCodeQuery pQuery) {
        final IReGeoQueryParser<GeoQuery> queryParser = createQueryParser();
        if (queryParser == null) {
            throw new IllegalStateException(
                    "getQueryParser() should not return null");
        }

        final ISyncReGeoResultParser<SyncResult> resultParser = createSyncResultParser();
        if (resultParser == null) {
            throw new IllegalStateException(
                    "getResultParser() should not return null");
        }
        SyncResult pResult = doSyncGeoQuery(pActivity, queryParser.parseQuery(pQuery));
        // A null SDK result skips parsing and returns null.
        return pResult != null ? resultParser.parseResult(pResult) : null;
    }

    /**
     * These abstract members are package-private, so implementations must be in this package.
     */
    abstract void doGeoQuery(Context pActivity, GeoQuery pQuery,
                             AbsMJOnGeoSearchListener<AsyncResult> searchListener);

    abstract SyncResult doSyncGeoQuery(Context pActivity, GeoQuery pQuery);

    abstract IReGeoQueryParser<GeoQuery> createQueryParser();

    abstract IReGeoResultParser<AsyncResult> createResultParser();

    abstract ISyncReGeoResultParser<SyncResult> createSyncResultParser();

    /**
     * Raw-result callback from the subclass's SDK code to this base, with the provider's result
     * code.
     */
    public interface AbsMJOnGeoSearchListener<Result> {
        void onReGeocodeSearched(Result pResult, int pRCode);
    }
}
