/*
 * Downloads one vector tile over HTTP and turns its polygon features into OpenGlPolygon objects
 * for the radar renderer. fetchTile runs the request, decodes the body with Decoder while holding
 * a lock on this class, so only one decode runs at a time across all tasks even when downloads
 * overlap, and then toPolygons builds the polygons. Each feature's "value" property sets the fill
 * color and the z index, and its "idx" property sets the frame tag. Failed requests, null bodies
 * and null decode results give an empty list.
 */
package com.dradenix.mjweather.shorttime.moji;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.shorttime.cube.OpenGlPolygon;
import com.dradenix.mjweather.shorttime.cube.RadarColor;
import com.dradenix.pbf.decode.Decoder;
import com.dradenix.pbf.decode.geojson.Feature;
import com.dradenix.pbf.decode.geojson.GeoJson;
import com.dradenix.pbf.decode.geojson.MultiPolygonGeometry;
import com.dradenix.pbf.decode.geojson.PolygonGeometry;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs once per tile through an executor; zoom, x and y are passed to the decoder alongside the
 * bytes.
 */
public class DownloadTileTask implements Callable<List<OpenGlPolygon>> {
    String url;
    OkHttpClient client;
    int zoom;
    int x;
    int y;
    /**
     * Each task builds its own color map.
     */
    private final RadarColor radarColor = new RadarColor();


    public DownloadTileTask(OkHttpClient client, int zoom, int x, int y, String url) {
        this.client = client;
        this.zoom = zoom;
        this.x = x;
        this.y = y;
        this.url = url;
    }

    /**
     * A non-success status, a null body, a null decode result or an IOException falls through to
     * an empty list; an empty decode result instead gives the null that toPolygons returns.
     */
    private List<OpenGlPolygon> fetchTile() {
        MJLogger.d("DownloadTileTask", "start request " + url);
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                MJLogger.d("DownloadTileTask", "request success " + url);
                long decodeStart = System.currentTimeMillis();
                List<GeoJson> geoJsons = null;
                ResponseBody body = response.body();
                if (body != null) {
                    byte[] bytes = body.bytes();
                    // Only decoding is serialized; the network read above runs in parallel with
                    // other tasks.
                    synchronized (DownloadTileTask.class) {
                        MJLogger.d("DownloadTileTask", "request finish  " + url);
                        Decoder decoder = new Decoder(bytes, x, y, zoom);
                        geoJsons = decoder.parse();
                    }
                    if (geoJsons != null) {
                        MJLogger.d("DownloadTileTask", "parse geoJson " + geoJsons.size());
                        MJLogger.d("DownloadTileTask", "decode cost " + (System.currentTimeMillis() - decodeStart) + " " + url);
                        long timeToAmapStart = System.currentTimeMillis();
                        List<OpenGlPolygon> polygons = toPolygons(geoJsons);
                        MJLogger.d("DownloadTileTask", "to amap " + (System.currentTimeMillis() - timeToAmapStart));
                        return polygons;
                    } else {
                        MJLogger.d("DownloadTileTask", "geo json null " + url);
                    }
                } else {
                    MJLogger.d("DownloadTileTask", "request body null " + url);
                }

            }
        } catch (IOException e) {
            MJLogger.e("DownloadTileTask", e.toString());
        } finally {
            // Closing releases the connection; a response that is never closed keeps it held.
            if (response != null && response.body() != null) {
                response.close();
            }
        }
        return new ArrayList<>();
    }


    @Nullable
    private List<OpenGlPolygon> toPolygons(List<GeoJson> geoJson) {
        if (geoJson == null || geoJson.isEmpty()) {
            return null;
        }
        List<OpenGlPolygon> polygons = new ArrayList<>();
        PolygonGeometry[] polygonGeometry;
        for (GeoJson geoJsonItem : geoJson) {
            if (geoJsonItem != null && geoJsonItem.features != null && !geoJsonItem.features.isEmpty()) {
                for (Feature feature : geoJsonItem.features) {
                    if (feature == null) {
                        continue;
                    }
                    if (feature.geometry == null ||
                            !isPolygonType(feature.geometry.type)) {
                        continue;
                    }

                    // Both properties must be present as Long values; a missing one throws
                    // NullPointerException on unboxing, and any other type throws
                    // ClassCastException, and both propagate out of call.
                    long type = (long) feature.properties.get("value");
                    long idx = (long) feature.properties.get("idx");
                    // 6: multi polygon geometry
                    if (6 == feature.geometry.type) {
                        polygonGeometry = ((MultiPolygonGeometry) feature.geometry).coordinates;
                    } else {
                        polygonGeometry = new PolygonGeometry[1];
                        polygonGeometry[0] = (PolygonGeometry) feature.geometry;
                    }

                    // polygonGeometry is reused across features and always refers to the current
                    // feature's parts here.
                    for (PolygonGeometry polygonGeometryItem : polygonGeometry) {
                        float[] coordinates = polygonGeometryItem.coordinates;
                        List<float[]> holeCoordinates = polygonGeometryItem.holeCoordinates;
                        MJPolygonOptions options = new MJPolygonOptions();
                        options.fillColor(radarColor.getColorFromValue((int) type));
                        options.zIndex(type);

                        options.mPointsArray = coordinates;

                        // Builds the hole start offsets earcut needs. For example, an outer ring
                        // of 8 floats with holes of 6 and 8 floats gives mHoleIndex [8, 14] in
                        // float offsets, then [4, 7] as vertex indices after the halving below,
                        // and mHolePointsArray of 14 floats.
                        if (holeCoordinates != null && holeCoordinates.size() > 0) {
                            int hollLen = 0;
                            for (float[] floats : holeCoordinates) {
                                hollLen += floats.length;
                            }

                            options.mHoleIndex = new int[holeCoordinates.size()];
                            options.mHolePointsArray = new float[hollLen];
                            int index = 0;
                            int holeIndexIndex = 0;
                            int startIndex = options.mPointsArray.length;
                            options.mHoleIndex[holeIndexIndex] = startIndex;


                            for (float[] floats : holeCoordinates) {
                                for (float f : floats) {
                                    options.mHolePointsArray[index] = f;
                                    index++;
                                }
                                holeIndexIndex++;
                                // After the last hole there is no next hole to start, so the
                                // bounds check skips that write.
                                if (holeIndexIndex < options.mHoleIndex.length) {
                                    options.mHoleIndex[holeIndexIndex] = index + startIndex;
                                }
                            }

                            for (int i = 0; i < options.mHoleIndex.length; i++) {
                                //坐标数组下标转为顶点下标，每个顶点两个值，需要除以2
                                options.mHoleIndex[i] = options.mHoleIndex[i] / 2;
                            }
                        }
                        polygons.add(new OpenGlPolygon(options, (int) idx));

                    }
                }
            }

        }
        return polygons;
    }

    @Override
    public List<OpenGlPolygon> call() throws Exception {
        return fetchTile();
    }

    // 5: polygon, 6: multi polygon
    private boolean isPolygonType(byte type) {
        // The type codes follow the comment above: 5 is a polygon and 6 is a multi-polygon.
        return type == 6 || type == 5;
    }

}
