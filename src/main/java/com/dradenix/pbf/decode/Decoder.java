/*
 * Turns protobuf vector-tile bytes into a list of GeoJson by passing them, with tile x, y and
 * zoom, to MapboxVectorTile. The constructors accept a path, File, file descriptor, stream or byte
 * array, and the latitude/longitude forms convert the centre point to tile numbers through
 * getTileNumber. parse reads the stream to its end unless a byte array was given, closes it only
 * when the decoder opened it itself, and returns null when reading fails, the data is too short or
 * decoding fails.
 */
package com.dradenix.pbf.decode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.pbf.decode.geojson.GeoJson;
import com.dradenix.pbf.decode.mvt.MapboxVectorTile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okio.Okio;

/**
 * protobuf反序列化工具类
 *
 */
public class Decoder {

    private final int tileX;
    private final int tileY;
    private final int zoom;
    private @Nullable
    InputStream inputStream = null;
    /**
     * True only for the File constructor and the path constructor that delegates to it; streams
     * from descriptors or callers are left open for their owner to close.
     */
    private boolean ownsStream = false;
    private @Nullable
    byte[] tileData = null;

    /**
     * @param filePath  tile file path
     * @param latCenter 中心点纬度 latitude
     * @param lonCenter 中心点经度 longitude
     * @param zoom      tile level
     */
    public Decoder(@NonNull String filePath, double latCenter, double lonCenter, int zoom) throws FileNotFoundException {
        this(new File(filePath), latCenter, lonCenter, zoom);
    }

    /**
     * @param pbf       tile data
     * @param latCenter 中心点纬度 latitude
     * @param lonCenter 中心点经度 longitude
     * @param zoom      tile level
     */
    public Decoder(@NonNull File pbf, double latCenter, double lonCenter, int zoom) throws FileNotFoundException {
        this(new FileInputStream(pbf), latCenter, lonCenter, zoom);
        // Set after delegation because this(...) must come first; the FileInputStream opened here
        // has no other owner, so parse must close it.
        this.ownsStream = true;
    }

    public Decoder(@NonNull FileDescriptor tilePbfNAFileDescriptor, double latCenter, double lonCenter, int zoom) {
        this(new FileInputStream(tilePbfNAFileDescriptor), latCenter, lonCenter, zoom);
    }

    public Decoder(@NonNull InputStream tilePbfInputStream, double latCenter, double lonCenter, int zoom) {
        this(tilePbfInputStream, getTileNumber(latCenter, lonCenter, zoom));
    }

    public Decoder(@NonNull InputStream tilePbfInputStream, TileNum tileNum) {
        this(tilePbfInputStream, tileNum.tileX, tileNum.tileY, tileNum.zoom);
    }

    /**
     * @param tilePbf tile data
     * @param tileX   tile x
     * @param tileY   tile y
     * @param zoom    tile level
     */
    public Decoder(@NonNull InputStream tilePbf, int tileX, int tileY, int zoom) {
        this.inputStream = tilePbf;
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
    }

    /**
     * @param tilePbf tile data
     * @param tileX   tile x
     * @param tileY   tile y
     * @param zoom    tile level
     */
    public Decoder(@NonNull byte[] tilePbf, int tileX, int tileY, int zoom) {
        this.tileData = tilePbf;
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
    }


    /**
     * Returns null on IOException, which parse then treats the same as missing data.
     */
    @Nullable
    private byte[] readBytes(@NonNull InputStream inputStream) {
        try {
            return Okio.buffer(Okio.source(inputStream)).readByteArray();
        } catch (IOException iox) {
            iox.printStackTrace();
            return null;
        }
    }

    /**
     * 根据坐标点获取所在tile的坐标编号
     *
     * @param lat  latitude
     * @param lon  longitude
     * @param zoom level
     * @return TileNum
     */
    public static TileNum getTileNumber(final double lat, final double lon, final int zoom) {
        // Web Mercator column: x = floor((lon + 180) / 360 * 2^zoom); for lon 0 at zoom 1 this
        // gives floor(0.5 * 2) = 1.
        int xtile = (int) Math.floor((lon + 180) / 360 * (1 << zoom));
        // Row from the Mercator projection of latitude; at lat 0, tan 0 + 1/cos 0 = 1 and log 1 =
        // 0, so y = 0.5 * 2^zoom, e.g. 1 at zoom 1.
        int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1 << zoom));
        // Clamps both numbers to 0..2^zoom - 1; lon 180 would otherwise give exactly 2^zoom, and
        // latitudes near the poles give rows outside the grid.
        if (xtile < 0)
            xtile = 0;
        if (xtile >= (1 << zoom))
            xtile = ((1 << zoom) - 1);
        if (ytile < 0)
            ytile = 0;
        if (ytile >= (1 << zoom))
            ytile = ((1 << zoom) - 1);
        return new TileNum(xtile, ytile, zoom);
    }

    /**
     * 解析protobuf数据为GeoJson
     */
    @Nullable
    public List<GeoJson> parse() {
        // 准备数据
        byte[] data = tileData == null ? readBytes(inputStream) : tileData;
        // Closed before the data check so an owned file is released on every path once it has been
        // read.
        if (ownsStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // 数据校验
        if (data != null && data.length > 10) {
            // 解析数据
            MapboxVectorTile mapboxVectorTile = new MapboxVectorTile(data, tileX, tileY, zoom);
            // A false result from decode falls through to the null return.
            if (mapboxVectorTile.decode()) {
                return mapboxVectorTile.layer2GeoJson();
            }
        }
        // Null covers a read failure, data of 10 bytes or fewer, and a failed decode.
        return null;
    }

    /**
     * Plain holder of tile column, row and zoom, as returned by getTileNumber.
     */
    public static class TileNum {
        public int tileX;
        public int tileY;
        public int zoom;

        public TileNum(int x, int y, int zoom) {
            tileX = x;
            tileY = y;
            this.zoom = zoom;
        }
    }

}
