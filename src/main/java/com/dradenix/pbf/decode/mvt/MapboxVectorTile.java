/*
 * Decodes a Mapbox Vector Tile protobuf into in-memory layers, then turns those layers into
 * GeoJson objects with latitude/longitude coordinates. decode() walks the tile with PbfReader and
 * reads each layer's name, keys, values, extent, version and features. Once the whole layer is
 * read, it replays each feature's command stream into LonLat ops, placing tile-local coordinates
 * on a 2^32-wide Web Mercator grid through the tile's x, y and zoom and then converting them to
 * degrees. layer2GeoJson() reads the shared layers list, resolves tag indices against keys and
 * values, and builds point, line or polygon geometries from the ops. decode() must run first,
 * because layer2GeoJson() only reads what decode() left in layers.
 */
package com.dradenix.pbf.decode.mvt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.pbf.decode.geojson.GeoJson;
import com.dradenix.pbf.decode.geojson.LineStringGeometry;
import com.dradenix.pbf.decode.geojson.MultiLineStringGeometry;
import com.dradenix.pbf.decode.geojson.MultiPointGeometry;
import com.dradenix.pbf.decode.geojson.MultiPolygonGeometry;
import com.dradenix.pbf.decode.geojson.PointGeometry;
import com.dradenix.pbf.decode.geojson.PolygonGeometry;
import com.dradenix.pbf.decode.mvt.entity.Feature;
import com.dradenix.pbf.decode.mvt.entity.Layer;
import com.dradenix.pbf.decode.mvt.entity.LonLat;
import com.dradenix.pbf.decode.mvt.entity.Value;
import com.dradenix.pbf.decode.reader.DataView;
import com.dradenix.pbf.decode.reader.PbfReader;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapbox Vector Tile
 */

public class MapboxVectorTile {

    /* Vector tile commands */
    public static final int MOVE_TO = 1;
    public static final int LINE_TO = 2;
    /**
     * These command ids are matched against the low three bits of each geometry integer in decode
     * and against the stored LonLat op in layer2GeoJson.
     */
    public static final int CLOSE_PATH = 7;

    //瓦片数据
    private final byte[] tileData;
    //图层数据
    private final List<Layer> layers;
    //瓦片X坐标
    private final int tileX;
    //瓦片Y坐标
    private final int tileY;
    //瓦片缩放级别
    private final int zoom;

    /**
     * 位移点转换为经纬度
     *
     * @param x     x坐标
     * @param y     y坐标
     * @param zoom  缩放级别
     * @param value 存放结果的数组，[0]为纬度，[1]为经度
     */
    private void toLatLon(long x, long y, int zoom, float[] value) {
        double mx = x;
        double my = y;
        // decode always passes zoom 32, so world is 2^32 and x, y are positions on a square grid
        // covering the whole map; for example x = y = 2^31 gives longitude 0 and latitude 0.
        double world = 1L << zoom;
        // Maps y = 0 to +pi (top edge) and y = world to -pi (bottom edge), so latitude falls as y
        // grows.
        double power = Math.PI * (1 - 2 * my / world);// 世界坐标映射到[-pi, pi]
        // Inverse Mercator: atan(sinh(power)) turns the mapped value into latitude, about 85.05
        // degrees at the top edge and -85.05 at the bottom.
        value[0] = (float) (Math.atan(Math.sinh(power)) * 180.0d / Math.PI);
        // Longitude is linear in x: x = 0 gives -180 and x = world gives 180.
        value[1] = (float) (mx * 360.0d / world - 180.0d);
    }


    /**
     * Only stores the arguments, and the array reference is kept rather than copied; x, y and z
     * must be the address of this tile because decode uses them to place every point.
     */
    public MapboxVectorTile(@NonNull byte[] tileData, int x, int y, int z) {
        this.tileData = tileData;
        this.layers = new ArrayList<>();
        this.tileX = x;
        this.tileY = y;
        this.zoom = z;
    }

    /**
     * Returns false only when a layer that has features with geometry reports extent 0; layers
     * finished before that remain in the list. Otherwise returns true.
     */
    public boolean decode() {

        Layer layer;
        // Clearing first means a repeated decode() does not append a second copy of every layer.
        layers.clear();

        PbfReader pbf = new PbfReader(tileData);
        while (pbf.next()) {//遍历数据包中的字段
            int tag = pbf.tag();
            switch (tag) {
                // Field 3 of the tile message is a layer; every other field is skipped in the
                // default branch.
                case 3://3 layer prop
                    PbfReader layerMessage = pbf.get_message();
                    layer = new Layer();
                    // Features and their raw geometry arrays are kept in parallel lists at the
                    // same index. Geometry is converted only after the layer ends because it needs
                    // extent, which may come after the features in the message.
                    List<Feature> pendingFeatures = new ArrayList<>();
                    List<int[]> pendingGeometries = new ArrayList<>();

                    while (layerMessage.next()) {
                        int layerTag = layerMessage.tag();
                        //每个图层里有若干要素features
                        switch (layerTag) {
                            case 1://图层名字
                                layer.name = layerMessage.get_string();
                                break;

                            case 2://要素、feature
                                PbfReader featureMessage = layerMessage.get_message();//读取具体要素内容
                                Feature feature = new Feature();
                                // Stays null when the feature has no field 4; such a feature is
                                // still added to layer.features but gets no ops.
                                int[] geometry = null;

                                while (featureMessage.next()) {//遍历这个要素
                                    int featureTag = featureMessage.tag();
                                    switch (featureTag) {
                                        case 1:// incoming params : uint64_value
                                            feature.id = featureMessage.get_uint64();
                                            feature.has_id = true;
                                            break;
                                        case 2:// incoming params : list,tag array := uint32 , see LAYER--key/values
                                            DataView tagView = featureMessage.get_packed_view();
                                            // The array is sized from the packed view before
                                            // get_packed_uint32 fills it.
                                            int[] tagData = new int[featureMessage.check_packed_int_length(tagView)];
                                            featureMessage.get_packed_uint32(tagView, tagData);
                                            // Tags form a flat list of (key index, value index)
                                            // pairs into layer.keys and layer.values, resolved
                                            // later in layer2GeoJson.
                                            feature.tags = tagData;
                                            break;
                                        case 3: // incoming params : enum_value-int32 //point/line/polygon
                                            feature.type = featureMessage.get_enum();
                                            break;
                                        case 4: // incoming params : field
                                            DataView geometryView = featureMessage.get_packed_view();
                                            geometry = new int[featureMessage.check_packed_int_length(geometryView)];//geometry := uint32
                                            featureMessage.get_packed_uint32(geometryView, geometry);
                                            break;
                                        default:
                                            featureMessage.skip();
                                            break;
                                    }
                                }
                                if (geometry != null) {
                                    pendingFeatures.add(feature);
                                    pendingGeometries.add(geometry);
                                }
                                // Every feature is appended in message order; ops are added later
                                // through the same object, which the pending list also holds.
                                layer.features.add(feature);
                                break;
                            case 3://keys
                                // Keys and values are appended in arrival order, so their list
                                // positions are the indices that feature tags refer to.
                                layer.keys.add(layerMessage.get_string());
                                break;
                            case 5://extent
                                layer.extent = layerMessage.get_uint32();
                                break;
                            case 4://values
                                PbfReader valueMessage = layerMessage.get_message();
                                // type is set to the protobuf field number read (1 string, 2
                                // float, 3 double, 4 int64, 5 uint64, 6 sint64, 7 bool); if
                                // several fields appear, the last one sets type, and all numeric
                                // kinds share numeric_value.
                                Value value = new Value();
                                while (valueMessage.next()) {
                                    int valueTag = valueMessage.tag();
                                    switch (valueTag) {
                                        case 7://bool
                                            value.type = 7;
                                            value.bool_value = valueMessage.get_bool();
                                            break;
                                        case 3://double
                                            value.type = 3;
                                            value.numeric_value = valueMessage.get_double();
                                            break;
                                        case 2://float
                                            value.type = 2;
                                            value.numeric_value = valueMessage.get_float();
                                            break;
                                        case 4://int64
                                            value.type = 4;
                                            value.numeric_value = valueMessage.get_int64();
                                            break;
                                        case 6://sint64
                                            value.type = 6;
                                            value.numeric_value = valueMessage.get_sint64();
                                            break;
                                        case 1://string
                                            value.type = 1;
                                            value.string_value = valueMessage.get_string();
                                            break;
                                        case 5://uint64
                                            value.type = 5;
                                            value.numeric_value = valueMessage.get_uint64();
                                            break;
                                        default:
                                            valueMessage.skip();
                                            break;
                                    }
                                }
                                layer.values.add(value);
                                break;
                            case 15: // 15 version
                                layer.version = layerMessage.get_uint32();
                                break;
                            default:
                                layerMessage.skip();
                                break;
                        }
                    }
                    // Runs only after the layer message is fully read, so extent is final.
                    for (int p = 0; p < pendingFeatures.size(); p++) {
                        Feature feature = pendingFeatures.get(p);
                        int[] geometry = pendingGeometries.get(p);
                        // Checked inside the loop, so a layer with extent 0 but no geometry still
                        // decodes; the division by extent below would otherwise divide by zero.
                        if (layer.extent == 0) {
                            MJLogger.e("MapboxVectorTile", "Error: layer extent is 0\n");
                            return false;
                        }
                        // The cursor is reset for each feature and carried across all its
                        // commands, because every parameter pair is a delta from the previous
                        // point.
                        long x = 0;
                        long y = 0;
                        float[] value = new float[2];//结果存放数组
                        for (int iterator = 0; iterator < geometry.length; iterator++) {
                            int command = geometry[iterator];
                            // Example: 9 = 1 | (1 << 3) is MoveTo once; 18 = 2 | (2 << 3) is
                            // LineTo twice.
                            int c = command & 0x7; //低3位为指令
                            int repeat = command >> 3;//其余位为指令重复次数

                            if (c == MOVE_TO || c == LINE_TO) {//moveTo 或 lineTo
                                for (int j = 0; j < repeat; j++) {
                                    //判断参数数量是否足够，每条指令对应两个参数坐标
                                    if (iterator + 2 >= geometry.length) {
                                        // When fewer than two parameters remain, the leftover
                                        // repeats are dropped and the outer loop reads the next
                                        // integer as a command.
                                        break;
                                    }

                                    iterator++;//每重复一次
                                    // Zigzag decoding maps 0, 1, 2, 3 to 0, -1, 1, -2, so small
                                    // negative deltas stay small.
                                    x += PbfReader.decode_zigzag32(geometry[iterator]);//前后两坐标差值
                                    iterator++;//每重复一次
                                    y += PbfReader.decode_zigzag32(geometry[iterator]);

                                    // 1L << 32 - zoom means 1L << (32 - zoom), the width of one
                                    // tile on the 2^32 grid, and it is divided by extent before
                                    // multiplying by x. Example: zoom 14, extent 4096 gives span
                                    // 262144 and step 64; tileX 8192 and x 2048 give tx = 2^31 +
                                    // 2^17, about 0.011 degrees east.
                                    long tx = tileX * (1L << 32 - zoom) + (1L << 32 - zoom) / layer.extent * x;
                                    long ty = tileY * (1L << 32 - zoom) + (1L << 32 - zoom) / layer.extent * y;
                                    value[0] = 0;
                                    value[1] = 0;

                                    toLatLon(tx, ty, 32, value);

                                    // Each op keeps its command id, longitude from value[1],
                                    // latitude from value[0] and the raw tile x, y; the raw values
                                    // are used later for ring areas.
                                    LonLat lonLat = new LonLat((byte) c, value[1], value[0], x, y);
                                    feature.ops.add(lonLat);
                                }
                            } else {//非上述指令都用0表示
                                // Any other command, ClosePath or an unknown id, becomes a single
                                // op at zero coordinates; its count bits are ignored and it
                                // consumes no parameters.
                                LonLat lonLat = new LonLat((byte) c, 0f, 0f, 0L, 0L);
                                feature.ops.add(lonLat);
                            }
                        }
                    }

                    // Builds a reverse lookup from each key string to its position in keys.
                    for (int i = 0; i < layer.keys.size(); i++) {
                        layer.key_map.put(layer.keys.get(i), i);
                    }


                    // Builds a reverse lookup from each Value to its position in values.
                    for (int i = 0; i < layer.values.size(); i++) {
                        layer.value_map.put(layer.values.get(i), i);
                    }

                    // A layer is added only after all of its geometry has been converted.
                    layers.add(layer);
                    break;

                default:
                    pbf.skip();
                    break;
            }
        }

        return true;
    }

    @Nullable
    public List<GeoJson> layer2GeoJson() {
        // Produces one GeoJson per layer in layer order. The whole call returns null on the first
        // out-of-range tag index, unknown value type or polygon without rings, discarding
        // everything built so far.
        List<GeoJson> geoJsons = new ArrayList<>();
        for (Layer layer : layers) {
            GeoJson geoJson = new GeoJson();
            for (Feature feature : layer.features) {
                com.dradenix.pbf.decode.geojson.Feature geoFeature = new com.dradenix.pbf.decode.geojson.Feature();

                //tags为成对的key/value下标
                for (int i = 0; i + 1 < feature.tags.length; i += 2) {

                    // Only the upper bound of each index is checked before the list lookups.
                    if (feature.tags[i] >= layer.keys.size()) {

                        MJLogger.e("MapboxVectorTile", "Error: out of bounds feature key (" + feature.tags[i] + " in " + layer.keys.size() + ")\n");
                        return null;
                    }
                    if (feature.tags[(i + 1)] >= layer.values.size()) {
                        MJLogger.e("MapboxVectorTile", "Error: out of bounds feature value (" + feature.tags[(i + 1)] + " in " + layer.values.size() + ")\n");
                        return null;

                    }
                    String key = layer.keys.get(feature.tags[i]);
                    Value value = layer.values.get(feature.tags[(i + 1)]);
                    // type holds the field number set in decode: 1 is a string, 2 to 6 are numeric
                    // and 7 is bool; 8 is written as the string "null".
                    if (value.type == 1) {//string

                        geoFeature.properties.put(key, value.string_value);

                    } else if (value.type == 4 || value.type == 3 ||

                            value.type == 2 || value.type == 6 ||

                            value.type == 5) {//数值

                        geoFeature.properties.put(key, value.numeric_value);

                    } else if (value.type == 7) {//bool

                        geoFeature.properties.put(key, value.bool_value);

                    } else if (value.type == 8) {//null

                        geoFeature.properties.put(key, "null");


                    } else {
                        MJLogger.e("MapboxVectorTile", "Internal error: property with unknown type\n");
                        return null;
                    }

                }

                //处理geometry
                List<LonLat> ops = feature.ops;
                // feature.type comes from field 3: 1 point, 2 line, 3 polygon. Any other type
                // leaves geoFeature.geometry unassigned by this method.
                if (feature.type == 1) {//点

                    // Exactly one op gives a point; any other count, zero included, gives a
                    // multipoint with that many entries.
                    if (ops.size() == 1) {
                        //点
                        geoFeature.geometry = new PointGeometry(ops.get(0).lat, ops.get(0).lon);
                    } else {
                        //多点
                        MultiPointGeometry geometry = new MultiPointGeometry();
                        geoFeature.geometry = geometry;
                        geometry.coordinates = new PointGeometry[ops.size()];
                        for (int w = 0; w < ops.size(); w++) {

                            geometry.coordinates[w] = new PointGeometry(ops.get(w).lat, ops.get(w).lon);
                        }
                    }
                } else if (feature.type == 2) {//线

                    //判断是线 还是 多条线
                    int movePointNumber = 0;
                    // The number of MoveTo ops decides between one line and several lines.
                    for (int i = 0; i < ops.size(); i++) {
                        if (ops.get(i).op == MOVE_TO) {
                            movePointNumber++;
                        }
                    }

                    // Zero or one MoveTo gives a single LineString holding lat, lon pairs for
                    // every op, so 3 ops give 6 floats.
                    if (movePointNumber < 2) {
                        LineStringGeometry geometry = new LineStringGeometry();
                        geoFeature.geometry = geometry;
                        geometry.coordinates = new float[ops.size() * 2];
                        for (int i = 0, j = 0; i < ops.size(); i++) {
                            geometry.coordinates[j++] = ops.get(i).lat;
                            geometry.coordinates[j++] = ops.get(i).lon;
                        }

                    } else {

                        MultiLineStringGeometry multiLineString = new MultiLineStringGeometry();
                        geoFeature.geometry = multiLineString;
                        int lineNumber = 1;
                        LineStringGeometry line = new LineStringGeometry();
                        // One slot per MoveTo, because each MoveTo starts a new line.
                        multiLineString.coordinates = new LineStringGeometry[movePointNumber];
                        multiLineString.coordinates[0] = line;
                        boolean newLine = true;

                        for (int i = 0, j = 0; i < ops.size(); i++) {
                            //点的数量
                            if (ops.get(i).op == MOVE_TO) {
                                // num counts the MoveTo plus the non-MoveTo ops up to the next
                                // MoveTo: ops M L L M L give 3 and then 2, so arrays of 6 and 4
                                // floats.
                                int num = 1;
                                for (int k = i + 1; k < ops.size(); k++) {
                                    if (ops.get(k).op != MOVE_TO) {
                                        num++;
                                    } else {
                                        break;
                                    }
                                }

                                // newLine is true only for the first MoveTo, which fills the line
                                // already placed in slot 0; later MoveTos create lines in slots 1,
                                // 2 and so on.
                                if (newLine) {
                                    line.coordinates = new float[num * 2];
                                    j = 0;
                                    line.coordinates[j++] = ops.get(i).lat;
                                    line.coordinates[j++] = ops.get(i).lon;
                                    newLine = false;

                                } else {

                                    line = new LineStringGeometry();
                                    line.coordinates = new float[num * 2];
                                    multiLineString.coordinates[lineNumber++] = line;
                                    j = 0;
                                    line.coordinates[j++] = ops.get(i).lat;
                                    line.coordinates[j++] = ops.get(i).lon;

                                }
                            } else {

                                // j continues from the start of the current line, so writes stay
                                // within that line's num * 2 floats.
                                line.coordinates[j++] = ops.get(i).lat;
                                line.coordinates[j++] = ops.get(i).lon;

                            }
                        }
                    }

                } else if (feature.type == 3) {//多边形

                    // Each MoveTo opens a new ring; areas is kept parallel to rings, one entry per
                    // ring.
                    List<List<LonLat>> rings = new ArrayList<>();
                    List<Double> areas = new ArrayList<>();
                    int ringSize;
                    for (int i = 0; i < ops.size(); i++) {//多边形个数
                        if (ops.get(i).op == MOVE_TO) {
                            rings.add(new ArrayList<LonLat>());
                            areas.add(0d);
                        }

                        // Ops before the first MoveTo are dropped because ringSize is then -1. A
                        // ClosePath appends the ring's first op object again, so each closed ring
                        // ends at its start.
                        ringSize = rings.size() - 1;
                        if (ringSize >= 0) {
                            if (ops.get(i).op == CLOSE_PATH) {
                                rings.get(ringSize).add(rings.get(ringSize).get(0));
                            } else {
                                rings.get(ringSize).add(ops.get(i));
                            }
                        }
                        // Only logs; the ring is still used. The size test short-circuits, so
                        // ops.get(i + 1) is never read past the end.
                        if (((i + 1) >= ops.size() || (ops.get(i + 1).op == MOVE_TO)) && (ops.get(i).op != CLOSE_PATH)) {
                            MJLogger.e("MapboxVectorTile", "Ring does not end with closepath (ends " + "with " + ops.get(i).op + ")\n");
                        }
                    }

                    // A polygon feature with no MoveTo fails the whole conversion.
                    if (rings.isEmpty()) {
                        MJLogger.e("MapboxVectorTile", "Error: polygon without rings\n");
                        return null;
                    }

                    //统计外环（面积非负）数量，第一个环总是计入
                    int area_sign = 0;
                    for (int i = 0; i < rings.size(); i++) {
                        double area = 0d;

                        for (int j = 0; j < rings.get(i).size(); j++) {
                            if (rings.get(i).get(j).op != CLOSE_PATH) {
                                // Shoelace sum over raw tile x, y; the term between the closing
                                // duplicate and the first point is zero. Example: square
                                // (0,0),(10,0),(10,10),(0,10) closed gives a sum of 200 and an
                                // area of 100, non-negative, so it counts as an outer ring.
                                area = area +
                                        (double) rings.get(i).get(j).x * (double) rings.get(i).get((j + 1) % rings.get(i).size()).y -
                                        (double) rings.get(i).get(j).y * (double) rings.get(i).get((j + 1) % rings.get(i).size()).x;
                            }
                        }
                        areas.set(i, area / 2.0);
                        // Ring 0 always counts, so area_sign equals 1 plus the number of later
                        // non-negative rings, which is how many polygons the loop below fills.
                        if (areas.get(i) >= 0 || i == 0) {
                            area_sign++;
                        }
                    }


                    int outside_ring = 0;
                    PolygonGeometry polygon;
                    MultiPolygonGeometry multiPolygonGeometry = null;

                    // More than one outer ring gives a multipolygon with exactly area_sign slots,
                    // the first filled by polygon.
                    if (area_sign > 1) {

                        polygon = new PolygonGeometry();
                        multiPolygonGeometry = new MultiPolygonGeometry();
                        geoFeature.geometry = multiPolygonGeometry;
                        multiPolygonGeometry.coordinates = new PolygonGeometry[area_sign];
                        multiPolygonGeometry.coordinates[0] = polygon;
                        outside_ring = 1;//true
                    } else {

                        polygon = new PolygonGeometry();
                        geoFeature.geometry = polygon;
                    }

                    // The first shell is sized from ring 0, closing duplicate included.
                    float[] coordinates = new float[rings.get(0).size() * 2];
                    polygon.coordinates = coordinates;
                    int t = 0;
                    int polygonIndex = 0;
                    //0: 尚未处理环，1: 当前为外环，2: 之后的环按内环处理
                    int ringState = 0;

                    // Each ring is copied into whichever coordinates array is current at offset t.
                    for (int i = 0; i < rings.size(); i++) {//多边形数量

                        // Only logs; ring 0 is still written as the first shell because ringState
                        // is 0.
                        if (i == 0 && areas.get(i) < 0) {
                            MJLogger.e("MapboxVectorTile", "Polygon begins with an inner ring\n");
                        }

                        // A non-negative ring after the first starts a new polygon in the next
                        // slot, with a fresh array sized to that ring and t reset.
                        if (areas.get(i) >= 0) {//外环
                            if (ringState != 0) {
                                //存在多个polygon
                                if (outside_ring != 0) {
                                    //创建新的polygon， 重新开始对多边形进行赋值
                                    polygonIndex++;
                                    polygon = new PolygonGeometry();
                                    multiPolygonGeometry.coordinates[polygonIndex] = polygon;
                                    coordinates = new float[rings.get(i).size() * 2];//创建数组赋值给polygon.coordinates
                                    polygon.coordinates = coordinates;
                                    t = 0;
                                } else {
                                    MJLogger.e("MapboxVectorTile", "Single Polygon can not create new polygon");
                                }
                            }
                            ringState = 1;
                        }


                        // State 2 here means a ring was already written and this ring's area is
                        // negative, so it becomes a hole of the current polygon; holeCoordinates
                        // is created on first use.
                        if (ringState == 2) {
                            coordinates = new float[rings.get(i).size() * 2];
                            if (polygon.holeCoordinates == null) {
                                polygon.holeCoordinates = new ArrayList<>();
                            }
                            polygon.holeCoordinates.add(coordinates);
                            t = 0;

                        }

                        // Writes lat, lon pairs; since the ring ends with a copy of its first
                        // point, each array ends where it began.
                        for (int j = 0; j < rings.get(i).size(); j++) {//遍历数组集合中单个数组
                            if (rings.get(i).get(j).op != CLOSE_PATH) {
                                coordinates[t++] = rings.get(i).get(j).lat;
                                coordinates[t++] = rings.get(i).get(j).lon;
                            } else {
                                //闭合路径使用环的首个点
                                coordinates[t++] = rings.get(i).get(0).lat;
                                coordinates[t++] = rings.get(i).get(0).lon;
                            }
                        }
                        // After any ring, later negative-area rings are treated as holes.
                        ringState = 2;
                    }
                }

                // Every feature is added, even one whose geometry was not set above.
                geoJson.features.add(geoFeature);
            }

            geoJsons.add(geoJson);
        }

        return geoJsons;
    }
}
