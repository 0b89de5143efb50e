/*
 * Decodes a weather response from protocol buffer bytes into a tree of messages without generated
 * message classes. Each Message subclass gives a SPEC array whose slot i describes field number i
 * + 1: a scalar kind marker, a Message subclass, or a Rep that wraps either one. readFrom walks
 * the tags of a CodedInputStream, looks each field up in SPEC and stores the decoded value in the
 * matching slot of values, reading nested messages recursively under a pushed length limit. The
 * typed getters read the slots back and give defaults for fields that never arrived.
 * Weather.parseFrom is where a read starts.
 */
package com.dradenix.weather.bean.protobuf;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages of the weather response, read from the protocol buffer wire format. Each message lists
 * its fields in SPEC; a field's number is its position there, starting at 1. Scalars are string,
 * int32, int64 and double; repeated scalars may come packed or not. Unknown fields are skipped.
 * An absent message field reads as an empty message, absent scalars as "" or 0, absent repeated
 * fields as an empty list.
 */
public final class GarveNia {
    /**
     * Kind markers are compared by reference with == in readFrom and read, so only these four
     * objects act as scalar kinds in a SPEC; their string contents are only labels.
     */
    private static final Object STR = "string";
    private static final Object I32 = "int32";
    private static final Object I64 = "int64";
    private static final Object DBL = "double";

    private GarveNia() {
    }

    /** A repeated field of the given kind */
    private static final class Rep {
        /**
         * Element kind of the list: one of the four markers or a Message subclass.
         */
        final Object kind;

        Rep(Object kind) {
            this.kind = kind;
        }
    }

    /**
     * Shorthand used inside the SPEC arrays.
     */
    private static Rep rep(Object kind) {
        return new Rep(kind);
    }

    /**
     * Base of every message: keeps the read values by field number.
     */
    public abstract static class Message {
        /**
         * Layout shared by every instance of a subclass; this class only reads it.
         */
        private final Object[] spec;
        /**
         * One slot per field number, null until that field is read; scalars hold boxed values,
         * message fields a Message, and repeated fields an ArrayList.
         */
        private final Object[] values;

        Message(Object[] spec) {
            this.spec = spec;
            this.values = new Object[spec.length];
        }

        /**
         * Reads fields in any order until the stream ends or the limit pushed by the caller is
         * reached; a field seen twice keeps the last scalar or message, while repeated fields
         * collect elements across all occurrences.
         */
        final void readFrom(CodedInputStream in) throws IOException {
            while (true) {
                int tag = in.readTag();
                // A tag of 0 marks the end of input or of the limit set by the enclosing read.
                if (tag == 0) {
                    return;
                }
                // The low three bits are the wire type and the rest is the field number: tag 42
                // gives field 5 with wire type 2.
                int number = tag >>> 3;
                int wireType = tag & 7;
                // A field number with no SPEC slot has no kind, so the field is skipped.
                Object kind = number >= 1 && number <= spec.length ? spec[number - 1] : null;
                if (kind == null) {
                    // skipField returns false on an end-group tag, and that ends this message's
                    // read.
                    if (!in.skipField(tag)) {
                        return;
                    }
                    continue;
                }
                if (kind instanceof Rep) {
                    Object element = ((Rep) kind).kind;
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) values[number - 1];
                    // The list is created on the first occurrence, so has() turns true even when a
                    // packed run has zero length and the list stays empty.
                    if (list == null) {
                        list = new ArrayList<>();
                        values[number - 1] = list;
                    }
                    // Numeric elements under wire type 2 form a packed run; strings and messages
                    // are always length-delimited, so for them wire type 2 means a single element,
                    // read in the else branch.
                    if (wireType == 2 && (element == I32 || element == I64 || element == DBL)) {
                        // The run's byte length becomes a temporary limit and elements are read
                        // until it is used up: a 3-byte run holding int32 values 1, 2 and 3 adds
                        // three entries.
                        int oldLimit = in.pushLimit(in.readRawVarint32());
                        while (in.getBytesUntilLimit() > 0) {
                            list.add(read(in, element));
                        }
                        // Each pushLimit needs this matching pop, or the rest of the parent
                        // message would stay capped at the end of the run.
                        in.popLimit(oldLimit);
                    } else {
                        list.add(read(in, element));
                    }
                } else {
                    // A repeated occurrence replaces the earlier value outright, for message
                    // fields too.
                    values[number - 1] = read(in, kind);
                }
            }
        }

        /**
         * Anything other than the four markers is taken to be a Message subclass; a SPEC entry of
         * any other type fails here with ClassCastException.
         */
        private static Object read(CodedInputStream in, Object kind) throws IOException {
            if (kind == STR) {
                return in.readString();
            } else if (kind == I32) {
                // readInt32 and readInt64 read varints; readDouble reads eight fixed bytes.
                return in.readInt32();
            } else if (kind == I64) {
                return in.readInt64();
            } else if (kind == DBL) {
                return in.readDouble();
            }
            Message message = newMessage((Class<?>) kind);
            // A nested message is length-prefixed; the pushed limit makes its readFrom stop at its
            // own end, and popLimit then lets the parent go on with its next tag.
            int oldLimit = in.pushLimit(in.readRawVarint32());
            message.readFrom(in);
            in.popLimit(oldLimit);
            return message;
        }

        /**
         * Needs a no-argument constructor, which every subclass here declares as public;
         * reflection failures are rethrown as IllegalStateException.
         */
        private static Message newMessage(Class<?> type) {
            try {
                return (Message) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Field numbers are 1-based like SPEC, and a number outside 1 to spec.length throws
         * ArrayIndexOutOfBoundsException. The result is true once the field was read, even if the
         * value sent was 0 or empty.
         */
        final boolean has(int number) {
            return values[number - 1] != null;
        }

        /**
         * Each getter must match the SPEC kind for its number, or the cast throws
         * ClassCastException; an absent string reads as "".
         */
        final String str(int number) {
            Object v = values[number - 1];
            return v == null ? "" : (String) v;
        }

        /**
         * Casts to Integer and unboxes; 0 when the field is absent.
         */
        final int i32(int number) {
            Object v = values[number - 1];
            return v == null ? 0 : (Integer) v;
        }

        final long i64(int number) {
            Object v = values[number - 1];
            return v == null ? 0L : (Long) v;
        }

        final double dbl(int number) {
            Object v = values[number - 1];
            return v == null ? 0d : (Double) v;
        }

        @SuppressWarnings("unchecked")
        final <T extends Message> T msg(int number) {
            // An absent message field yields a fresh empty instance on each call, and it is not
            // stored, so two calls return different objects and has() stays false.
            if (values[number - 1] == null) {
                // Casts the SPEC entry to Class, so calling msg on a scalar or repeated slot fails
                // here.
                return (T) newMessage((Class<?>) spec[number - 1]);
            }
            return (T) values[number - 1];
        }

        @SuppressWarnings("unchecked")
        final <T> List<T> list(int number) {
            Object v = values[number - 1];
            // Callers get a read-only view of the stored list, or an empty list when the field
            // never arrived.
            return v == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) v);
        }

        final int count(int number) {
            Object v = values[number - 1];
            // Size of the stored list without wrapping it, 0 when the field never arrived.
            return v == null ? 0 : ((List<?>) v).size();
        }
    }

    /**
     * 天气接口的响应
     */
    public static final class Weather extends Message {
        /**
         * Field 5 is a repeated string list, field 8 the repeated Detail list, and fields 9 to 12
         * single nested messages that read as empty instances when absent.
         */
        private static final Object[] SPEC = {I32, STR, STR, I64, rep(STR), I32, I32, rep(Detail.class),
                FestivalList.class, SplashList.class, Version.class, Radar.class};

        public Weather() {
            // Passes the static layout shared by all instances; the values array belongs to this
            // instance alone.
            super(SPEC);
        }

        public static Weather parseFrom(InputStream input) throws IOException {
            // Reads until the end of the stream; malformed input throws IOException from
            // CodedInputStream.
            Weather weather = new Weather();
            weather.readFrom(CodedInputStream.newInstance(input));
            return weather;
        }

        public int getCode() { return i32(1); }
        /**
         * Presence comes from the wire, so a message string sent empty still counts as present.
         */
        public boolean hasMessage() { return has(2); }
        public String getMessage() { return str(2); }
        public String getLanguage() { return str(3); }
        public long getUpdatetime() { return i64(4); }
        public List<String> getDomainList() { return list(5); }
        public int getUseThisAd() { return i32(6); }
        public boolean hasShowSearch() { return has(7); }
        /**
         * Returns 0 both when absent and when 0 was sent; hasShowSearch tells the two apart.
         */
        public int getShowSearch() { return i32(7); }
        public List<Detail> getDetailList() { return list(8); }
        /**
         * Counts without building the read-only list view.
         */
        public int getDetailCount() { return count(8); }
        /**
         * Throws IndexOutOfBoundsException unless index is below getDetailCount().
         */
        public Detail getDetail(int index) { return getDetailList().get(index); }
        public boolean hasFestivalList() { return has(9); }
        /**
         * Never null: an empty FestivalList comes back when field 9 is absent.
         */
        public FestivalList getFestivalList() { return msg(9); }
        public boolean hasSplashList() { return has(10); }
        public SplashList getSplashList() { return msg(10); }
        public boolean hasVersion() { return has(11); }
        public Version getVersion() { return msg(11); }
        public boolean hasRadar() { return has(12); }
        public Radar getRadar() { return msg(12); }

        public static final class Image extends Message {
            /**
             * Reused by Condition, Dressing.Item, Ad.Item and Splash through the Image.class
             * entries in their SPECs.
             */
            private static final Object[] SPEC = {STR, I32, I32, STR, STR};

            public Image() {
                super(SPEC);
            }

            public String getImage() { return str(1); }
            /**
             * Width and height read as 0 when absent.
             */
            public int getWidth() { return i32(2); }
            public int getHeight() { return i32(3); }
            public boolean hasCallback() { return has(4); }
            public String getCallback() { return str(4); }
            public boolean hasCallbackClose() { return has(5); }
            public String getCallbackClose() { return str(5); }
        }

        /**
         * 一个城市的天气
         */
        public static final class Detail extends Message {
            /**
             * 25 fields: numbers 1 to 7, 12 and 14 are nested messages, 8, 9 and 18 are int64, and
             * 22 and 23 are doubles.
             */
            private static final Object[] SPEC = {Condition.class, ForecastDayList.class, ForecastHourList.class,
                    IndexList.class, AlertList.class, AQI.class, Avatar.class, I64, I64, STR, I32, Advertisement.class,
                    STR, Voice.class, I32, I32, STR, I64, STR, I32, I32, DBL, DBL, STR, STR};

            public Detail() {
                super(SPEC);
            }

            public boolean hasCondition() { return has(1); }
            public Condition getCondition() { return msg(1); }
            /**
             * Field 2 has no presence check; an absent forecast comes back as an empty
             * ForecastDayList whose list is empty.
             */
            public ForecastDayList getForecast() { return msg(2); }
            public boolean hasForecastHourList() { return has(3); }
            public ForecastHourList getForecastHourList() { return msg(3); }
            public boolean hasIndexList() { return has(4); }
            public IndexList getIndexList() { return msg(4); }
            public boolean hasAlertList() { return has(5); }
            public AlertList getAlertList() { return msg(5); }
            public boolean hasAqi() { return has(6); }
            public AQI getAqi() { return msg(6); }
            public Avatar getAvatar() { return msg(7); }
            public long getTimestamp() { return i64(8); }
            public long getCityId() { return i64(9); }
            public String getCityName() { return str(10); }
            public int getTimezone() { return i32(11); }
            public boolean hasAdvertisement() { return has(12); }
            public Advertisement getAdvertisement() { return msg(12); }
            public String getWeatherShare() { return str(13); }
            public boolean hasVoice() { return has(14); }
            public Voice getVoice() { return msg(14); }
            public int getRetry() { return i32(15); }
            public boolean hasHasShort() { return has(16); }
            public int getHasShort() { return i32(16); }
            public String getCityBriefName() { return str(17); }
            public long getPCityId() { return i64(18); }
            public String getPCityName() { return str(19); }
            public int getIsSpot() { return i32(20); }
            public int getCountry() { return i32(21); }
            /**
             * Latitude and longitude arrive as eight-byte doubles and read as 0.0 when absent.
             */
            public double getLat() { return dbl(22); }
            public double getLon() { return dbl(23); }
            public String getIanaTimeZone() { return str(24); }
            public String getResType() { return str(25); }

            public static final class Condition extends Message {
                /**
                 * 27 fields: field 17 is a double, 10, 11 and 14 are int64, and 25 is an Image
                 * message.
                 */
                private static final Object[] SPEC = {I32, STR, I32, I32, I32, I32, I32, STR, STR, I64, I64, STR, I32,
                        I64, STR, I32, DBL, I32, STR, STR, STR, STR, STR, STR, Image.class, I32, I32};

                public Condition() {
                    super(SPEC);
                }

                public int getIcon() { return i32(1); }
                public String getCondition() { return str(2); }
                public int getTemperature() { return i32(3); }
                public int getRealFeel() { return i32(4); }
                public int getHumidity() { return i32(5); }
                public int getPressure() { return i32(6); }
                public int getWindLevel() { return i32(7); }
                public String getWindDir() { return str(8); }
                public String getUvi() { return str(9); }
                public boolean hasSunRise() { return has(10); }
                /**
                 * Returns 0 when absent, so hasSunRise is what separates a missing time from a
                 * zero one.
                 */
                public long getSunRise() { return i64(10); }
                public boolean hasSunSet() { return has(11); }
                public long getSunSet() { return i64(11); }
                public String getLunarDate() { return str(12); }
                public boolean hasDewPoint() { return has(13); }
                public int getDewPoint() { return i32(13); }
                public long getUpdatetime() { return i64(14); }
                public String getTips() { return str(15); }
                public int getSpecialWeather() { return i32(16); }
                public boolean hasWindSpeeds() { return has(17); }
                public double getWindSpeeds() { return dbl(17); }
                public boolean hasIsPort() { return has(18); }
                public int getIsPort() { return i32(18); }
                public boolean hasWarnIcon() { return has(19); }
                public String getWarnIcon() { return str(19); }
                public boolean hasWarnTitle() { return has(20); }
                public String getWarnTitle() { return str(20); }
                public boolean hasWarnDesc() { return has(21); }
                public String getWarnDesc() { return str(21); }
                public boolean hasWarnUrl() { return has(22); }
                public String getWarnUrl() { return str(22); }
                public boolean hasWarnCode() { return has(23); }
                public String getWarnCode() { return str(23); }
                public boolean hasWeatherPush() { return has(24); }
                public String getWeatherPush() { return str(24); }
                public boolean hasWidgetBg() { return has(25); }
                /**
                 * An empty Image when absent; hasWidgetBg tells the two cases apart.
                 */
                public Image getWidgetBg() { return msg(25); }
                public boolean hasWarnId() { return has(26); }
                public int getWarnId() { return i32(26); }
                public boolean hasComfortId() { return has(27); }
                public int getComfortId() { return i32(27); }
            }

            public static final class ForecastDayList extends Message {
                /**
                 * Field 2 repeats ForecastDay messages, one element per occurrence on the wire.
                 */
                private static final Object[] SPEC = {I64, rep(ForecastDay.class)};

                public ForecastDayList() {
                    super(SPEC);
                }

                public long getUpdatetime() { return i64(1); }
                /**
                 * Read-only list in wire order.
                 */
                public List<ForecastDay> getForecastDayList() { return list(2); }

                public static final class ForecastDay extends Message {
                    /**
                     * 28 fields: 11 to 13 are int64, 17 is a Dressing message, and 22 and 23 are
                     * doubles.
                     */
                    private static final Object[] SPEC = {I32, I32, STR, STR, I32, I32, STR, STR, STR, STR, I64, I64,
                            I64, I32, I32, STR, Dressing.class, I32, STR, STR, STR, DBL, DBL, STR, STR, I32, I32, STR};

                    public ForecastDay() {
                        super(SPEC);
                    }

                    public int getIconDay() { return i32(1); }
                    public int getIconNight() { return i32(2); }
                    public String getConditionDay() { return str(3); }
                    public String getConditionNight() { return str(4); }
                    public int getTemperatureHigh() { return i32(5); }
                    public int getTemperatureLow() { return i32(6); }
                    public String getWindLevelDay() { return str(7); }
                    public String getWindLevelNight() { return str(8); }
                    public String getWindDirDay() { return str(9); }
                    public String getWindDirNight() { return str(10); }
                    public boolean hasSunRise() { return has(11); }
                    public long getSunRise() { return i64(11); }
                    public boolean hasSunSet() { return has(12); }
                    public long getSunSet() { return i64(12); }
                    public long getPredictDate() { return i64(13); }
                    public int getWindSpeedDay() { return i32(14); }
                    public int getWindSpeedNight() { return i32(15); }
                    public boolean hasLimitTail() { return has(16); }
                    public String getLimitTail() { return str(16); }
                    public boolean hasDressing() { return has(17); }
                    public Dressing getDressing() { return msg(17); }
                    public boolean hasLimitType() { return has(18); }
                    public int getLimitType() { return i32(18); }
                    public boolean hasLimitNumber() { return has(19); }
                    public String getLimitNumber() { return str(19); }
                    public boolean hasWindLevelDesc() { return has(20); }
                    public String getWindLevelDesc() { return str(20); }
                    public boolean hasWindDirDesc() { return has(21); }
                    public String getWindDirDesc() { return str(21); }
                    public boolean hasWindSpeedDays() { return has(22); }
                    public double getWindSpeedDays() { return dbl(22); }
                    public boolean hasWindSpeedNights() { return has(23); }
                    public double getWindSpeedNights() { return dbl(23); }
                    public boolean hasLunarDate() { return has(24); }
                    public String getLunarDate() { return str(24); }
                    public boolean hasAqiDescription() { return has(25); }
                    public String getAqiDescription() { return str(25); }
                    public boolean hasAqiLevel() { return has(26); }
                    public int getAqiLevel() { return i32(26); }
                    public boolean hasAqiValue() { return has(27); }
                    public int getAqiValue() { return i32(27); }
                    public boolean hasAqiBriefDescription() { return has(28); }
                    public String getAqiBriefDescription() { return str(28); }

                    public static final class Dressing extends Message {
                        /**
                         * Item.class here names Dressing.Item, the nearest enclosing member of
                         * that name, not Advertisement.Ad.Item.
                         */
                        private static final Object[] SPEC = {STR, STR, rep(Item.class)};

                        public Dressing() {
                            super(SPEC);
                        }

                        public String getDescription() { return str(1); }
                        public boolean hasUrl() { return has(2); }
                        public String getUrl() { return str(2); }
                        public List<Item> getItemList() { return list(3); }

                        public static final class Item extends Message {
                            /**
                             * Field 3 resolves to Weather.Image.
                             */
                            private static final Object[] SPEC = {I32, STR, Image.class};

                            public Item() {
                                super(SPEC);
                            }

                            public int getIndex() { return i32(1); }
                            public String getWapUrl() { return str(2); }
                            public Image getImage() { return msg(3); }
                        }
                    }
                }
            }

            public static final class ForecastHourList extends Message {
                /**
                 * Field 3 holds the repeated ForecastHour list.
                 */
                private static final Object[] SPEC = {I64, I32, rep(ForecastHour.class)};

                public ForecastHourList() {
                    super(SPEC);
                }

                public long getUpdatetime() { return i64(1); }
                public int getHasAqi() { return i32(2); }
                public List<ForecastHour> getForecastHourList() { return list(3); }

                public static final class ForecastHour extends Message {
                    /**
                     * 19 fields, where 12 is the only int64; the wind level at field 7 is a string
                     * here, while Condition reads its field 7 as int32.
                     */
                    private static final Object[] SPEC = {I32, STR, I32, I32, I32, I32, STR, STR, STR, I32, I32, I64,
                            I32, STR, I32, I32, STR, STR, STR};

                    public ForecastHour() {
                        super(SPEC);
                    }

                    public int getIcon() { return i32(1); }
                    public String getCondition() { return str(2); }
                    public int getTemperature() { return i32(3); }
                    public int getRealFeel() { return i32(4); }
                    public int getHumidity() { return i32(5); }
                    public int getPressure() { return i32(6); }
                    public String getWindLevel() { return str(7); }
                    public String getWindDir() { return str(8); }
                    public String getUvi() { return str(9); }
                    public boolean hasDewPoint() { return has(10); }
                    public int getDewPoint() { return i32(10); }
                    public boolean hasCloudCover() { return has(11); }
                    public int getCloudCover() { return i32(11); }
                    public long getPredictTime() { return i64(12); }
                    public int getWindSpeed() { return i32(13); }
                    public String getAqiDesc() { return str(14); }
                    public int getAqiLevel() { return i32(15); }
                    public int getAqiValue() { return i32(16); }
                    public String getWindDesc() { return str(17); }
                    public String getTemperatureDesc() { return str(18); }
                    public String getHumidityDesc() { return str(19); }
                }
            }

            public static final class IndexList extends Message {
                private static final Object[] SPEC = {I64, rep(Index.class)};

                public IndexList() {
                    super(SPEC);
                }

                public long getUpdatetime() { return i64(1); }
                /**
                 * Read-only, in wire order.
                 */
                public List<Index> getIndexList() { return list(2); }

                public static final class Index extends Message {
                    /**
                     * Six fields, all strings except the int32 at field 3.
                     */
                    private static final Object[] SPEC = {STR, STR, I32, STR, STR, STR};

                    public Index() {
                        super(SPEC);
                    }

                    public String getDescription() { return str(1); }
                    public String getTitle() { return str(2); }
                    public int getCode() { return i32(3); }
                    public boolean hasUrl() { return has(4); }
                    public String getUrl() { return str(4); }
                    public boolean hasIconUrl() { return has(5); }
                    public String getIconUrl() { return str(5); }
                    public String getRecommend() { return str(6); }
                }
            }

            public static final class AlertList extends Message {
                private static final Object[] SPEC = {I64, I32, rep(Alert.class)};

                public AlertList() {
                    super(SPEC);
                }

                public long getUpdatetime() { return i64(1); }
                public int getForceUpdate() { return i32(2); }
                /**
                 * Read-only, in wire order.
                 */
                public List<Alert> getAlertList() { return list(3); }

                public static final class Alert extends Message {
                    /**
                     * Field 10 is a repeated int32, so it accepts a packed run as well as separate
                     * entries; 5, 6 and 9 are int64.
                     */
                    private static final Object[] SPEC = {STR, STR, STR, I32, I64, I64, STR, STR, I64, rep(I32), I32};

                    public Alert() {
                        super(SPEC);
                    }

                    public String getIcon() { return str(1); }
                    public String getContent() { return str(2); }
                    public String getName() { return str(3); }
                    public int getLevel() { return i32(4); }
                    public long getPublishTime() { return i64(5); }
                    public long getReliveTime() { return i64(6); }
                    public boolean hasPublishSector() { return has(7); }
                    public String getPublishSector() { return str(7); }
                    public String getIconDesc() { return str(8); }
                    public long getId() { return i64(9); }
                    /**
                     * Elements are boxed Integers from readInt32.
                     */
                    public List<Integer> getNoticesList() { return list(10); }
                    public int getAlertTypeId() { return i32(11); }
                }
            }

            public static final class AQI extends Message {
                private static final Object[] SPEC = {STR, I32, I32, I64, I32};

                public AQI() {
                    super(SPEC);
                }

                public String getDescription() { return str(1); }
                public int getForceUpdate() { return i32(2); }
                public int getLevel() { return i32(3); }
                public long getUpdatetime() { return i64(4); }
                public int getValue() { return i32(5); }
            }

            /**
             * 天气形象（小人）
             */
            public static final class Avatar extends Message {
                /**
                 * 16 fields: 5 to 8, 12, 14 and 16 repeat messages, 13 repeats int32 values
                 * (packed or not), and 9 is a single Equip.
                 */
                private static final Object[] SPEC = {I32, I32, I64, I64, rep(Layer.class), rep(Word.class),
                        rep(Animation.class), rep(Assist.class), Equip.class, STR, I32, rep(DynamicAnimations.class),
                        rep(I32), rep(Slots.class), I32, rep(Interaction.class)};

                public Avatar() {
                    super(SPEC);
                }

                public int getAvatarId() { return i32(1); }
                public boolean hasType() { return has(2); }
                public int getType() { return i32(2); }
                public long getUpdatetime() { return i64(3); }
                public boolean hasId() { return has(4); }
                public long getId() { return i64(4); }
                public List<Layer> getLayerList() { return list(5); }
                public List<Word> getWordList() { return list(6); }
                public List<Animation> getAnimationList() { return list(7); }
                public List<Assist> getAssistList() { return list(8); }
                public boolean hasEquip() { return has(9); }
                public Equip getEquip() { return msg(9); }
                public boolean hasSkinName() { return has(10); }
                public String getSkinName() { return str(10); }
                public boolean hasRepeat() { return has(11); }
                public int getRepeat() { return i32(11); }
                public List<DynamicAnimations> getDynamicAnimationsList() { return list(12); }
                /**
                 * A packed run and separate entries can mix in this one list.
                 */
                public List<Integer> getDelayList() { return list(13); }
                public List<Slots> getSlotsList() { return list(14); }
                public boolean hasDelayTime() { return has(15); }
                public int getDelayTime() { return i32(15); }
                public List<Interaction> getInteractionList() { return list(16); }
                /**
                 * Counts without building the list view.
                 */
                public int getInteractionCount() { return count(16); }

                public static final class Layer extends Message {
                    private static final Object[] SPEC = {I32, I32, STR, STR};

                    public Layer() {
                        super(SPEC);
                    }

                    public int getPosition() { return i32(1); }
                    public int getCode() { return i32(2); }
                    public boolean hasCallback() { return has(3); }
                    public String getCallback() { return str(3); }
                    public boolean hasClickCallback() { return has(4); }
                    public String getClickCallback() { return str(4); }
                }

                public static final class Word extends Message {
                    private static final Object[] SPEC = {STR, STR, STR, I32, I32, STR, STR};

                    public Word() {
                        super(SPEC);
                    }

                    public String getDescription() { return str(1); }
                    public boolean hasUrl() { return has(2); }
                    public String getUrl() { return str(2); }
                    public boolean hasEntry() { return has(3); }
                    public String getEntry() { return str(3); }
                    public boolean hasOrder() { return has(4); }
                    public int getOrder() { return i32(4); }
                    public boolean hasType() { return has(5); }
                    public int getType() { return i32(5); }
                    public boolean hasCallback() { return has(6); }
                    public String getCallback() { return str(6); }
                    public boolean hasWordCallback() { return has(7); }
                    public String getWordCallback() { return str(7); }
                }

                public static final class Animation extends Message {
                    /**
                     * Field 4 repeats AnimaStep messages in wire order; their order field is not
                     * used to sort them here.
                     */
                    private static final Object[] SPEC = {I32, I32, I32, rep(AnimaStep.class)};

                    public Animation() {
                        super(SPEC);
                    }

                    public int getPosition() { return i32(1); }
                    public int getDuration() { return i32(2); }
                    public int getInterval() { return i32(3); }
                    public List<AnimaStep> getAnimaStepList() { return list(4); }

                    public static final class AnimaStep extends Message {
                        private static final Object[] SPEC = {I32, I32};

                        public AnimaStep() {
                            super(SPEC);
                        }

                        public int getOrder() { return i32(1); }
                        public int getCode() { return i32(2); }
                    }
                }

                public static final class Assist extends Message {
                    private static final Object[] SPEC = {STR, I32, STR, STR, STR, I32};

                    public Assist() {
                        super(SPEC);
                    }

                    public boolean hasImage() { return has(1); }
                    public String getImage() { return str(1); }
                    public boolean hasSetting() { return has(2); }
                    public int getSetting() { return i32(2); }
                    public boolean hasUrl() { return has(3); }
                    public String getUrl() { return str(3); }
                    public boolean hasCallback() { return has(4); }
                    public String getCallback() { return str(4); }
                    public boolean hasImgCallback() { return has(5); }
                    public String getImgCallback() { return str(5); }
                    public boolean hasType() { return has(6); }
                    public int getType() { return i32(6); }
                }

                public static final class Equip extends Message {
                    private static final Object[] SPEC = {STR, STR, STR, STR, STR};

                    public Equip() {
                        super(SPEC);
                    }

                    public boolean hasHead() { return has(1); }
                    public String getHead() { return str(1); }
                    public boolean hasUpper() { return has(2); }
                    public String getUpper() { return str(2); }
                    public boolean hasHand() { return has(3); }
                    public String getHand() { return str(3); }
                    public boolean hasLower() { return has(4); }
                    public String getLower() { return str(4); }
                    public boolean hasFoot() { return has(5); }
                    public String getFoot() { return str(5); }
                }

                public static final class DynamicAnimations extends Message {
                    private static final Object[] SPEC = {STR, I32, I32, I32};

                    public DynamicAnimations() {
                        super(SPEC);
                    }

                    public boolean hasName() { return has(1); }
                    public String getName() { return str(1); }
                    public boolean hasRepeat() { return has(2); }
                    public int getRepeat() { return i32(2); }
                    public boolean hasRandom() { return has(3); }
                    public int getRandom() { return i32(3); }
                    public boolean hasIsSurprise() { return has(4); }
                    public int getIsSurprise() { return i32(4); }
                }

                public static final class Slots extends Message {
                    private static final Object[] SPEC = {STR, STR, STR};

                    public Slots() {
                        super(SPEC);
                    }

                    public boolean hasName() { return has(1); }
                    public String getName() { return str(1); }
                    public boolean hasSkin() { return has(2); }
                    public String getSkin() { return str(2); }
                    public boolean hasSlot() { return has(3); }
                    public String getSlot() { return str(3); }
                }

                public static final class Interaction extends Message {
                    /**
                     * Field 2 is a repeated string; each occurrence adds one element, since
                     * strings are never read as packed runs.
                     */
                    private static final Object[] SPEC = {STR, rep(STR)};

                    public Interaction() {
                        super(SPEC);
                    }

                    public boolean hasBoundName() { return has(1); }
                    public String getBoundName() { return str(1); }
                    public List<String> getBoundValueList() { return list(2); }
                    /**
                     * Counts without building the list view.
                     */
                    public int getBoundValueCount() { return count(2); }
                }
            }

            public static final class Advertisement extends Message {
                /**
                 * Avatar.class here is Detail.Avatar, and field 4 repeats Ad messages.
                 */
                private static final Object[] SPEC = {I64, I32, Avatar.class, rep(Ad.class)};

                public Advertisement() {
                    super(SPEC);
                }

                public long getUpdatetime() { return i64(1); }
                public int getAvatarForceUpdate() { return i32(2); }
                public Avatar getAvatar() { return msg(3); }
                /**
                 * Read-only, in wire order.
                 */
                public List<Ad> getAdList() { return list(4); }

                public static final class Ad extends Message {
                    /**
                     * Item.class here resolves to Ad.Item, the member of this class, not
                     * Dressing.Item.
                     */
                    private static final Object[] SPEC = {STR, I32, I64, I64, Item.class};

                    public Ad() {
                        super(SPEC);
                    }

                    public String getPosition() { return str(1); }
                    public int getForceUpdate() { return i32(2); }
                    public long getEndTime() { return i64(3); }
                    public long getStartTime() { return i64(4); }
                    public boolean hasItem() { return has(5); }
                    /**
                     * An empty Ad.Item when absent; hasItem separates that from a sent empty one.
                     */
                    public Item getItem() { return msg(5); }

                    public static final class Item extends Message {
                        /**
                         * Ten fields: 5 is an Image message and 8 the only int64.
                         */
                        private static final Object[] SPEC = {I32, STR, STR, STR, Image.class, STR, I32, I64, STR, STR};

                        public Item() {
                            super(SPEC);
                        }

                        public boolean hasType() { return has(1); }
                        public int getType() { return i32(1); }
                        public boolean hasTitle() { return has(2); }
                        public String getTitle() { return str(2); }
                        public boolean hasDescription() { return has(3); }
                        public String getDescription() { return str(3); }
                        public boolean hasIcon() { return has(4); }
                        public String getIcon() { return str(4); }
                        public boolean hasImage() { return has(5); }
                        public Image getImage() { return msg(5); }
                        public boolean hasUrl() { return has(6); }
                        public String getUrl() { return str(6); }
                        public boolean hasShowType() { return has(7); }
                        public int getShowType() { return i32(7); }
                        public long getId() { return i64(8); }
                        public boolean hasCallback() { return has(9); }
                        public String getCallback() { return str(9); }
                        public boolean hasIconCallback() { return has(10); }
                        public String getIconCallback() { return str(10); }
                    }
                }
            }

            public static final class Voice extends Message {
                private static final Object[] SPEC = {STR, STR, STR};

                public Voice() {
                    super(SPEC);
                }

                public String getSequence() { return str(1); }
                public String getBackground() { return str(2); }
                public String getDomain() { return str(3); }
            }
        }

        public static final class FestivalList extends Message {
            /**
             * Field 2 repeats Festival messages.
             */
            private static final Object[] SPEC = {I64, rep(Festival.class)};

            public FestivalList() {
                super(SPEC);
            }

            public long getUpdatetime() { return i64(1); }
            public List<Festival> getFestivalList() { return list(2); }

            public static final class Festival extends Message {
                /**
                 * Field 1 is int64, 6 to 8 are int32, and the rest are strings.
                 */
                private static final Object[] SPEC = {I64, STR, STR, STR, STR, I32, I32, I32, STR, STR};

                public Festival() {
                    super(SPEC);
                }

                public long getDate() { return i64(1); }
                public String getName() { return str(2); }
                public String getUrl() { return str(3); }
                public String getContent() { return str(4); }
                public String getIcon() { return str(5); }
                public int getType() { return i32(6); }
                public int getShow() { return i32(7); }
                public int getPush() { return i32(8); }
                public String getPushIcon() { return str(9); }
                public String getPushTitle() { return str(10); }
            }
        }

        public static final class SplashList extends Message {
            private static final Object[] SPEC = {I64, I32, rep(Splash.class)};

            public SplashList() {
                super(SPEC);
            }

            public long getUpdatetime() { return i64(1); }
            public int getForceUpdate() { return i32(2); }
            public List<Splash> getSplashList() { return list(3); }

            public static final class Splash extends Message {
                /**
                 * Field 1 is an Image that reads as empty when absent; 2, 3 and 12 are int64.
                 */
                private static final Object[] SPEC = {Image.class, I64, I64, I32, I32, I32, STR, STR, I32, STR, STR, I64};

                public Splash() {
                    super(SPEC);
                }

                public Image getImage() { return msg(1); }
                public long getTimeStart() { return i64(2); }
                public long getTimeEnd() { return i64(3); }
                public int getDuration() { return i32(4); }
                public int getPriority() { return i32(5); }
                public int getShowTimes() { return i32(6); }
                public String getName() { return str(7); }
                public String getUrl() { return str(8); }
                public int getType() { return i32(9); }
                public String getCallback() { return str(10); }
                public String getImgCallback() { return str(11); }
                public long getId() { return i64(12); }
            }
        }

        public static final class Version extends Message {
            /**
             * Fields 1 and 6 are int64, 5 is int32, and the rest are strings.
             */
            private static final Object[] SPEC = {I64, STR, STR, STR, I32, I64};

            public Version() {
                super(SPEC);
            }

            public long getCode() { return i64(1); }
            public String getUrl() { return str(2); }
            public String getTitle() { return str(3); }
            public String getDescription() { return str(4); }
            public int getForceUpdate() { return i32(5); }
            public boolean hasGrayCode() { return has(6); }
            /**
             * 0 when absent; hasGrayCode separates that from a sent 0.
             */
            public long getGrayCode() { return i64(6); }
        }

        /**
         * 短时降水（雷达）
         */
        public static final class Radar extends Message {
            /**
             * 14 fields: 4 and 5 are doubles, 11 is int64, 3 is a ConfirmInfo message, and 14 is a
             * repeated Percent list.
             */
            private static final Object[] SPEC = {STR, STR, ConfirmInfo.class, DBL, DBL, STR, STR, I32, I32, STR, I64,
                    I32, STR, rep(Percent.class)};

            public Radar() {
                super(SPEC);
            }

            public String getBanner() { return str(1); }
            public String getContent() { return str(2); }
            public boolean hasConfirmInfo() { return has(3); }
            /**
             * An empty ConfirmInfo when absent.
             */
            public ConfirmInfo getConfirmInfo() { return msg(3); }
            public double getNearRainLat() { return dbl(4); }
            public double getNearRainLon() { return dbl(5); }
            public String getNoRainBanner() { return str(6); }
            public String getNoRainContent() { return str(7); }
            public int getRain() { return i32(8); }
            public int getType() { return i32(9); }
            public String getTips() { return str(10); }
            public long getTimestamp() { return i64(11); }
            public int getRtCode() { return i32(12); }
            public String getRtMsg() { return str(13); }
            public List<Percent> getPercentList() { return list(14); }
            /**
             * Counts without building the list view.
             */
            public int getPercentCount() { return count(14); }

            public static final class ConfirmInfo extends Message {
                private static final Object[] SPEC = {I32, STR, I32, STR, I32};

                public ConfirmInfo() {
                    super(SPEC);
                }

                public int getConfirmIcon() { return i32(1); }
                public String getConfirmIconDesc() { return str(2); }
                public int getConfirmType() { return i32(3); }
                public String getTip() { return str(4); }
                public int getIsConfirm() { return i32(5); }
            }

            public static final class Percent extends Message {
                /**
                 * A double at field 1, read as eight fixed bytes, and an int64 at field 2.
                 */
                private static final Object[] SPEC = {DBL, I64};

                public Percent() {
                    super(SPEC);
                }

                public double getPercent() { return dbl(1); }
                public long getTimestamp() { return i64(2); }
            }
        }
    }
}
