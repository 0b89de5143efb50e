/*
 * Encodes ad requests and decodes ad responses in protobuf wire format through one table-driven
 * engine. A Field knows how to read, write, size and default one value of its kind. A Type lists
 * the Fields of a message by number and makes its instances and builders. Msg holds a finished
 * values array and serializes it by walking that table, while LiteBuilder fills a values array
 * through setters or by parsing a stream. Requests are assembled with their Builder subclasses and
 * written out; the response is parsed with AdResponse.parseFrom and read through typed getters
 * that each index into the array.
 */
package com.dradenix.launchserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Messages and enums of the ad server protocol (lite runtime). The app writes an AdRequest to the ad
 * socket and reads an AdResponse back; both are plain protobuf wire format.
 * <p>
 * Each message keeps its field values in an array indexed by field number, described by a
 * {@link Type}: field N of a message is the N-th kind passed to its Type. Only the accessors that
 * the app uses are declared; an absent field reads as its default (0, false, "", the first enum
 * constant or the empty message).
 */
public final class AdCommonInterface {

    /**
     * Holds only nested types and static helpers; the private constructor keeps it from being
     * instantiated.
     */
    private AdCommonInterface() {
    }

    /**
     * Kind codes used only inside this class. A Type's kind list mixes them, as bare Integers for
     * singular scalar fields, with Field objects. They never reach the wire: the switches in Field
     * turn each into a protobuf wire type and codec call, and any code outside I32 to ENUM falls
     * into the message branch.
     */
    private static final int I32 = 0, I64 = 1, BOOL = 2, FLOAT = 3, STR = 4, BYTES = 5, ENUM = 6, MSG = 7;

    /**
     * One declared field: its kind, whether it repeats, and the enum class or message type it
     * holds.
     */
    static final class Field {
        /**
         * Picks the branch of every switch in Field. Changing it changes both the wire type and
         * the boxed class the field must hold.
         */
        final int kind;
        /**
         * When true, the values slot holds a List and each element is written as its own tagged
         * entry. Only rep() makes such a Field; the element kind is the same as the singular one.
         */
        final boolean repeated;
        /**
         * Non-null only for ENUM fields. Its constants are scanned in declaration order, both to
         * match incoming numbers and to supply the default.
         */
        final Class<? extends Enum<?>> enumClass;
        /**
         * Non-null only for MSG fields. The Supplier delays reading the nested class's TYPE until
         * a value is read, defaulted or built, so message types can name ones declared further
         * down without depending on class initialisation order.
         */
        final Supplier<Type<?>> message;

        /**
         * Also used directly for singular scalars, as in new Field(I64, false, null, null), which
         * rep() then turns into a repeated long.
         */
        Field(int kind, boolean repeated, Class<? extends Enum<?>> enumClass, Supplier<Type<?>> message) {
            this.kind = kind;
            this.repeated = repeated;
            this.enumClass = enumClass;
            this.message = message;
        }

        /**
         * The wire type a well-formed tag for this field carries. FLOAT is fixed 32-bit (5);
         * strings, bytes and messages are length-delimited (2); I32, I64, BOOL and ENUM are
         * varints (0). mergeFrom compares a tag's low three bits with this to choose between
         * reading one value, unpacking a packed list or skipping.
         */
        int wireType() {
            switch (kind) {
                case FLOAT:
                    return WireFormat.WIRETYPE_FIXED32;
                case STR:
                case BYTES:
                case MSG:
                    return WireFormat.WIRETYPE_LENGTH_DELIMITED;
                default:
                    return WireFormat.WIRETYPE_VARINT;
            }
        }

        /**
         * The value a getter returns for an absent slot. Its boxed class must match what read
         * produces, because accessors cast it straight to their return type. For example, an
         * absent I64 gives 0L, which unboxes to long, where an Integer 0 would throw
         * ClassCastException at the accessor.
         */
        Object defaultValue() {
            switch (kind) {
                case I32:
                    return 0;
                case I64:
                    return 0L;
                case BOOL:
                    return false;
                case FLOAT:
                    return 0f;
                case STR:
                    return "";
                case BYTES:
                    return ByteString.EMPTY;
                case ENUM:
                    // The first constant in declaration order, which need not be the one numbered
                    // 0: AdPositionStat gives AD_UNAVAILABLE (0), while AdPosition gives
                    // POS_SPLASH (1).
                    return enumClass.getEnumConstants()[0];
                default:
                    // The shared all-absent instance of the nested type from Type.getDefault. A
                    // missing sub-message thus reads as one whose getters all return defaults, and
                    // chained getter calls never meet null.
                    return message.get().getDefault();
            }
        }

        /**
         * Reads one value; null for an enum number this side does not know, which is then dropped.
         */
        Object read(CodedInputStream in, ExtensionRegistryLite registry) throws IOException {
            // Each branch consumes exactly the bytes of one value. The caller has already read the
            // tag and checked its wire type, or has pushed the limit of a packed run.
            switch (kind) {
                case I32:
                    return in.readInt32();
                case I64:
                    return in.readInt64();
                case BOOL:
                    return in.readBool();
                case FLOAT:
                    return in.readFloat();
                case STR:
                    return in.readString();
                case BYTES:
                    return in.readBytes();
                case ENUM:
                    // Reads the enum number, then scans the constants. With AdPosition, 104 finds
                    // POS_NEW_WEATHER_BACKGROUND, while 999 matches nothing and yields null.
                    // mergeFrom drops that null, so a singular field stays absent and a list keeps
                    // only its known entries.
                    int number = in.readEnum();
                    for (Enum<?> e : enumClass.getEnumConstants()) {
                        if (((Internal.EnumLite) e).getNumber() == number) {
                            return e;
                        }
                    }
                    return null;
                default:
                    // For a nested message, the library's readMessage reads the length prefix,
                    // limits the stream to it and calls mergeFrom(CodedInputStream, ...) on a
                    // fresh builder of the nested type; buildPartial then freezes that builder.
                    LiteBuilder<?> builder = message.get().newBuilder();
                    in.readMessage(builder, registry);
                    return builder.buildPartial();
            }
        }

        /**
         * Writes one tag and one value for the given field number. The value must have the boxed
         * class of the kind (Integer for I32, Long for I64, Float for FLOAT, an EnumLite constant
         * for ENUM, a Msg for MSG), or the cast throws ClassCastException. Repeated fields call
         * this once per element, so lists always go out unpacked.
         */
        void write(CodedOutputStream out, int number, Object value) throws IOException {
            switch (kind) {
                case I32:
                    out.writeInt32(number, (Integer) value);
                    break;
                case I64:
                    out.writeInt64(number, (Long) value);
                    break;
                case BOOL:
                    out.writeBool(number, (Boolean) value);
                    break;
                case FLOAT:
                    out.writeFloat(number, (Float) value);
                    break;
                case STR:
                    out.writeString(number, (String) value);
                    break;
                case BYTES:
                    out.writeBytes(number, (ByteString) value);
                    break;
                case ENUM:
                    out.writeEnum(number, ((Internal.EnumLite) value).getNumber());
                    break;
                default:
                    out.writeMessage(number, (MessageLite) value);
            }
        }

        /**
         * The encoded size of exactly what write emits for the same number and value, tag
         * included. An I64 value 5 at field 2 costs one tag byte plus one varint byte, 2 in all; a
         * STR "ab" at field 3 costs 1 + 1 + 2 = 4.
         */
        int size(int number, Object value) {
            switch (kind) {
                case I32:
                    return CodedOutputStream.computeInt32Size(number, (Integer) value);
                case I64:
                    return CodedOutputStream.computeInt64Size(number, (Long) value);
                case BOOL:
                    return CodedOutputStream.computeBoolSize(number, (Boolean) value);
                case FLOAT:
                    return CodedOutputStream.computeFloatSize(number, (Float) value);
                case STR:
                    return CodedOutputStream.computeStringSize(number, (String) value);
                case BYTES:
                    return CodedOutputStream.computeBytesSize(number, (ByteString) value);
                case ENUM:
                    return CodedOutputStream.computeEnumSize(number, ((Internal.EnumLite) value).getNumber());
                default:
                    return CodedOutputStream.computeMessageSize(number, (MessageLite) value);
            }
        }
    }

    /**
     * Makes the repeated twin of f. For example, rep(en(AdPosition.class)) declares a list of
     * AdPosition, and rep(msg(...)) a list of messages.
     */
    private static Field rep(Field f) {
        return new Field(f.kind, true, f.enumClass, f.message);
    }

    /**
     * Makes a singular enum field of the given class.
     */
    private static Field en(Class<? extends Enum<?>> enumClass) {
        return new Field(ENUM, false, enumClass, null);
    }

    /**
     * Makes a singular nested-message field whose supplier is resolved only when first needed.
     */
    private static Field msg(Supplier<Type<?>> message) {
        return new Field(MSG, false, null, message);
    }

    /**
     * The fields of one message type, field number = position from 1, and how to make its
     * instances and builders.
     */
    static final class Type<M extends Msg> {
        /**
         * Indexed by field number, with slot 0 left null so that fields[n] is field n. Its length,
         * the number of kinds plus one, is also the length of every values array of this type, in
         * messages and builders alike.
         */
        final Field[] fields;
        /**
         * Wraps a finished values array in the concrete class, in practice through its private
         * constructor.
         */
        private final Function<Object[], M> messages;
        /**
         * Null for types the app only reads, in which case newBuilder falls back to a plain
         * LiteBuilder. Types the app builds pass their Builder constructor, so parsing, toBuilder
         * and clone hand back the subclass with its typed setters.
         */
        private final Supplier<? extends LiteBuilder<M>> builders;
        /**
         * Created on the first getDefault call and reused afterwards, under this Type's lock.
         */
        private M defaultInstance;

        /**
         * Entry i of kinds becomes field i + 1: a Field is stored as given, and a bare Integer
         * becomes a singular Field of that kind. For example, Type(..., I64, STR) gives fields[1]
         * of kind I64, fields[2] of kind STR and values arrays of length 3. Any other object in
         * kinds throws ClassCastException here, while the message class initialises.
         */
        Type(Function<Object[], M> messages, Supplier<? extends LiteBuilder<M>> builders, Object... kinds) {
            this.messages = messages;
            this.builders = builders;
            fields = new Field[kinds.length + 1];
            for (int i = 0; i < kinds.length; i++) {
                fields[i + 1] = kinds[i] instanceof Field ? (Field) kinds[i] : new Field((Integer) kinds[i], false, null, null);
            }
        }

        /**
         * Synchronized so that first callers on several threads all share one instance. Its array
         * is all null, so on the default every getter returns its field default and every has
         * method returns false.
         */
        synchronized M getDefault() {
            if (defaultInstance == null) {
                defaultInstance = messages.apply(new Object[fields.length]);
            }
            return defaultInstance;
        }

        /**
         * Called by parsing, toBuilder and clone, and by the public static newBuilder of types
         * without a Builder subclass.
         */
        LiteBuilder<M> newBuilder() {
            return builders != null ? builders.get() : new LiteBuilder<>(this);
        }

        /**
         * Wraps values without copying; LiteBuilder.buildPartial passes a fresh array that nothing
         * else holds.
         */
        M create(Object[] values) {
            return messages.apply(values);
        }
    }

    /**
     * A null slot means absent, and the field's default is returned instead, worked out anew on
     * each call. The cast is unchecked here and is only tested at the accessor's return, so a slot
     * or default of the wrong boxed class fails there.
     */
    @SuppressWarnings("unchecked")
    static <T> T value(Type<?> type, Object[] values, int number) {
        return (T) (values[number] != null ? values[number] : type.fields[number].defaultValue());
    }

    /**
     * For repeated fields: returns the stored List, or a shared immutable empty list when nothing
     * was set or parsed, so callers never see null. A built message's list is unmodifiable, while
     * a builder's list is its live working list.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> list(Object[] values, int number) {
        return values[number] != null ? (List<T>) values[number] : Collections.<T>emptyList();
    }

    /**
     * Immutable message: the values array is never changed after construction.
     */
    abstract static class Msg extends GeneratedMessageLite {
        /**
         * Supplies the field kinds and defaults used by get, has and serialization.
         */
        final Type<?> type;
        /**
         * Has the same length as type.fields. A null slot is absent, a repeated field holds a
         * List, and anything else holds a boxed value. Nothing changes it after construction,
         * which lets getSerializedSize keep its result.
         */
        final Object[] values;
        /**
         * Negative until first computed. A message with every field absent stores 0, which is
         * reused, since only a negative value triggers a recount.
         */
        private int serializedSize = -1;

        Msg(Type<?> type, Object[] values) {
            this.type = type;
            this.values = values;
        }

        /**
         * A typed read of the field with the default as fallback. The number must lie between 1
         * and the type's last field, or the array access throws.
         */
        final <T> T get(int number) {
            return value(type, values, number);
        }

        /**
         * True when the field was set or parsed, even if its value equals the default, such as an
         * explicit 0 or an empty string; this is the only way to tell those from absence.
         */
        final boolean has(int number) {
            return values[number] != null;
        }

        /**
         * A list view of a repeated field, empty when the field is absent.
         */
        final <T> List<T> list(int number) {
            return AdCommonInterface.list(values, number);
        }

        /**
         * Writes fields in ascending number and skips absent slots. A present field is written
         * even when it equals its default, so setting 0 still puts bytes on the wire, while an
         * empty list writes nothing.
         */
        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            for (int n = 1; n < values.length; n++) {
                if (values[n] == null) {
                    continue;
                }
                Field f = type.fields[n];
                if (f.repeated) {
                    for (Object o : (List<?>) values[n]) {
                        f.write(out, n, o);
                    }
                } else {
                    f.write(out, n, values[n]);
                }
            }
        }

        /**
         * Sums Field.size over the same slots that writeTo walks, in the same way, so the total
         * matches the bytes written. The library relies on this to size length prefixes of nested
         * messages.
         */
        @Override
        public int getSerializedSize() {
            if (serializedSize < 0) {
                int size = 0;
                for (int n = 1; n < values.length; n++) {
                    if (values[n] == null) {
                        continue;
                    }
                    Field f = type.fields[n];
                    if (f.repeated) {
                        for (Object o : (List<?>) values[n]) {
                            size += f.size(n, o);
                        }
                    } else {
                        size += f.size(n, values[n]);
                    }
                }
                serializedSize = size;
            }
            return serializedSize;
        }

        /**
         * No field is modelled as required, so every message counts as complete.
         */
        @Override
        public boolean isInitialized() {
            return true;
        }

        /**
         * Returns the shared all-absent instance of this message's type.
         */
        @Override
        public MessageLite getDefaultInstanceForType() {
            return type.getDefault();
        }

        /**
         * Returns an empty builder of this message's type, as the Builder subclass when the type
         * registers one.
         */
        @Override
        public LiteBuilder<?> newBuilderForType() {
            return type.newBuilder();
        }

        /**
         * Copies this message into a fresh builder. Repeated fields get new mutable lists through
         * addAll, while singular values, nested messages included, are shared, since messages
         * never change.
         */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public LiteBuilder<?> toBuilder() {
            LiteBuilder builder = type.newBuilder();
            return builder.mergeFrom(this);
        }
    }

    /**
     * Builder shared by all messages. A repeated field holds a mutable list here, copied into an
     * unmodifiable one by {@link #buildPartial()}.
     */
    static class LiteBuilder<M extends Msg> extends GeneratedMessageLite.Builder<M, LiteBuilder<M>> {
        /**
         * Gives the field kinds for set, add and parsing, and the length of the values array.
         */
        final Type<M> type;
        /**
         * The working copy, of length type.fields.length, following the same slot rules as
         * Msg.values. clear replaces it whole, and buildPartial copies it, so a builder can keep
         * going after building.
         */
        Object[] values;

        LiteBuilder(Type<M> type) {
            this.type = type;
            values = new Object[type.fields.length];
        }

        /**
         * Builders read with the same defaults as messages. AdRequest.Builder.getSessionId uses
         * this and returns an empty string before setSessionId is called.
         */
        final <T> T get(int number) {
            return value(type, values, number);
        }

        /**
         * The live list of a repeated field while building, or an empty list when none exists yet.
         */
        final <T> List<T> list(int number) {
            return AdCommonInterface.list(values, number);
        }

        /**
         * Stores or overwrites a singular value. Null is rejected because a null slot means
         * absent. The primitive setters autobox and can never pass null, so only object setters
         * such as setUrl(null) reach this throw.
         */
        final void set(int number, Object value) {
            if (value == null) {
                throw new NullPointerException();
            }
            values[number] = value;
        }

        /**
         * Appends to the field's list, creating the list on first use; null is rejected as in set.
         * Duplicates are kept, so adding the same ad id twice sends it twice, and the list keeps
         * the order of the calls.
         */
        @SuppressWarnings("unchecked")
        final void add(int number, Object value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (values[number] == null) {
                values[number] = new ArrayList<>();
            }
            ((List<Object>) values[number]).add(value);
        }

        /**
         * Adds item by item, so a null inside items throws only after the earlier items were
         * added, which leaves the builder partly filled.
         */
        final void addAll(int number, Iterable<?> items) {
            for (Object item : items) {
                add(number, item);
            }
        }

        /**
         * Drops every value by swapping in a fresh array. Lists obtained earlier through list()
         * keep their old contents, since the builder no longer refers to them.
         */
        @Override
        public LiteBuilder<M> clear() {
            values = new Object[type.fields.length];
            return this;
        }

        /**
         * Goes through buildPartial, so the copy gets its own lists. type.newBuilder makes the
         * copy of the same Builder subclass when one is registered, so cloning an
         * AdRequest.Builder yields an AdRequest.Builder.
         */
        @Override
        public LiteBuilder<M> clone() {
            LiteBuilder<M> copy = type.newBuilder();
            copy.mergeFrom(buildPartial());
            return copy;
        }

        @Override
        public M getDefaultInstanceForType() {
            return type.getDefault();
        }

        /**
         * The same as buildPartial, since isInitialized never reports anything missing.
         */
        @Override
        public M build() {
            return buildPartial();
        }

        /**
         * Shallow-clones the array, then copies each present repeated list and wraps it as
         * unmodifiable, so the message does not change when this builder later adds to the same
         * field. For example, after addPosition(POS_SPLASH), build, then
         * addPosition(POS_TAB_PAGE), the built message still has one position and the builder has
         * two. Singular values are shared as they are.
         */
        @Override
        public M buildPartial() {
            Object[] copy = values.clone();
            for (int n = 1; n < copy.length; n++) {
                if (copy[n] != null && type.fields[n].repeated) {
                    copy[n] = Collections.unmodifiableList(new ArrayList<>((List<?>) copy[n]));
                }
            }
            return type.create(copy);
        }

        /**
         * Mirrors Msg.isInitialized; no field is ever reported missing.
         */
        @Override
        public boolean isInitialized() {
            return true;
        }

        /**
         * For each field present in other: repeated elements are appended after this builder's
         * own, and singular values, nested messages included, replace this builder's whole instead
         * of being merged field by field. Fields absent in other are left unchanged.
         */
        @Override
        public LiteBuilder<M> mergeFrom(M other) {
            for (int n = 1; n < values.length; n++) {
                if (other.values[n] == null) {
                    continue;
                }
                if (type.fields[n].repeated) {
                    addAll(n, (List<?>) other.values[n]);
                } else {
                    values[n] = other.values[n];
                }
            }
            return this;
        }

        /**
         * Loops over tags until readTag returns 0, at the end of input or of a limit pushed for an
         * enclosing message, and then returns normally. A later occurrence of a singular field
         * replaces the earlier one, and repeated fields build up in arrival order. Truncated or
         * malformed input throws from the library's read calls.
         */
        @Override
        public LiteBuilder<M> mergeFrom(CodedInputStream in, ExtensionRegistryLite registry) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) {
                    return this;
                }
                // The field number is the tag shifted right by three bits.
                int number = WireFormat.getTagFieldNumber(tag);
                // Numbers past this type's last field have no Field and are skipped, and so is 0,
                // since fields[0] is null; fields this side does not declare are thus passed over.
                Field f = number < values.length ? type.fields[number] : null;
                // The wire type is the low three bits. For example, tag 141 is field 17 with wire
                // type 5, the fixed 32-bit latitude of AdRequest.
                int wireType = tag & 7;
                if (f == null) {
                    // skipField returns false only at an end-group tag, so reading stops there and
                    // keeps what was already read.
                    if (!in.skipField(tag)) {
                        return this;
                    }
                } else if (wireType == f.wireType()) {
                    Object value = f.read(in, registry);
                    if (value != null) {
                        if (f.repeated) {
                            add(number, value);
                        } else {
                            values[number] = value;
                        }
                    }
                } else if (f.repeated && wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    // packed repeated scalars
                    int limit = in.pushLimit(in.readRawVarint32());
                    // A packed list of scalars: the varint length just read bounds a run of
                    // values, read until the limit is used up. For AdPosition field 10, tag 82
                    // (wire type 2) takes this path, while tag 80 (wire type 0) takes the
                    // single-value one. Repeated strings and messages never arrive here, because
                    // their own wire type is already 2.
                    while (in.getBytesUntilLimit() > 0) {
                        Object value = f.read(in, registry);
                        if (value != null) {
                            add(number, value);
                        }
                    }
                    // Restores the enclosing limit so the rest of the message can be read.
                    in.popLimit(limit);
                } else if (!in.skipField(tag)) {
                    // Any other mismatch, such as a string arriving as a varint, is skipped like
                    // an unknown field instead of failing the parse.
                    return this;
                }
            }
        }
    }

    /**
     * Ad slot numbers used in requests and responses. The numbering has gaps, so only getNumber,
     * never the ordinal, reaches the wire and is matched by Field.read.
     */
    public enum AdPosition implements Internal.EnumLite {
        POS_SPLASH(1), POS_FEED_CLICK(9), POS_WEATHER_BACKGROUND(101), POS_WEATHER_TOP_ICON(102),
        POS_WEATHER_INDEX_COLOR_EGG(103), POS_NEW_WEATHER_BACKGROUND(104), POS_DRESS_ASSISTANT(201),
        POS_DISCOURSE_DARD(202), POS_DRESS_ASSISTANT_CARD_ONE(203),
        POS_DRESS_ASSISTANT_CARD_TWO(204), POS_DRESS_ASSISTANT_CARD_THREE(205),
        POS_DISPLAY_WINDOW_CARD(206), POS_AVATAR_LONG_PRESS_LIST(207), POS_AVATAR_ASSIST_LIST(208),
        POS_AVATAR_STAR_RESOURCE(209), POS_ASSIST_REPLACE(210), POS_AVATAR_SUIT_CLOTHES(211),
        POS_AVATAR_DOWNLOAD_STATISTICS(212), POS_DISASTER_SPECIAL_BLOCKING(216),
        POS_FRONT_PAGE_UNDER_WORD_LINK(218), POS_HOME_INDEX_WORD_LINK(220), POS_GAME_GATE(301),
        POS_DISCOUNT_ENTRY(302), POS_VOICE_BROADCAST_ABOVE(303), POS_VOICE_BROADCAST_UNDER(304),
        POS_WEATHER_FRONT_PAGE_TOP(305), POS_WEATHER_FRONT_PAGE_MIDDLE(306),
        POS_WEATHER_FRONT_PAGE_BOTTOM(307), POS_WEATHER_HOME_INDEX_ENTRY(308),
        POS_SHARE_ENTRANCE(309), POS_FIFTEEN_DAY_FORECAST_TOP_BANNER(310),
        POS_TWENTY_FOUR_FORECAST_TOP_BANNER(311), POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON(312),
        POS_BELOW_CITY_SELECTION(1001), POS_LIVE_DETAILS_BOTTOM(1002), POS_DRESSING_INDEX(1003),
        POS_LOWER_DAILY_DETAILS(1004), POS_INDEX_H5_BELOW(1005), POS_LITTLE_INK_SISTER_TIPS(1006),
        POS_AIR_INDEX_REVIEW_LIST(1007), POS_TIME_VIEW_COMMENTS_LIST(1009), POS_LIVE_DETAIDLS(1012),
        POS_AIR_INDEX_MIDDLE_BANNER(1013), POS_INDEX_ARTICLE_UPPER_BANNER(1015),
        POS_INDEX_ARTICLE_RECOMMENDATION(1016), POS_TIME_SCENE_BANNER_TOP(1017),
        POS_TIME_SCENE_BANNER_BOTTOM(1018), POS_TIME_SCENE_ICON(1019),
        POS_TIME_CITY_CLASSIFCATION(1020), POS_THEMATIC_COMMENT_BANNER(1021),
        POS_MESSAGE_BOTTOM(1031), POS_TIME_SCENE_DETAIL_ICON(1032), POS_MESSAGE_BOARD(1033),
        POS_MY_PAGE_DYNAMIC_MENU(2002), POS_MY_PAGE_DYNAMIC_MENU_TWO(2003),
        POS_MY_PAGE_DYNAMIC_MENU_LOCAL(2004), POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT(2005),
        POS_MY_PAGE_DYNAMIC_MENU_RELAX(2006), POS_MY_PAGE_DYNAMIC_MENU_GAME(2007),
        POS_MY_PAGE_OPERATE_BANNER(2008), POS_FEED_STREAM_MIDDLE_ARTICLE(3003),
        POS_FEED_STREAM_INFORMATION(4004), POS_FEED_STREAM_DETAILS(4007),
        POS_FEED_ARTICLE_STREAM(4008), POS_FEED_TOP_BANNER(4010),
        POS_FEED_STREAM_FLOTAGE_ICON(4011), POS_FRONT_PAGE_FEED_STAY_CORD(4013),
        POS_FRONT_PAGE_FEED_STREAM_TOP(4014), POS_TAB_PAGE(5001), POS_BLOCKING_TAB_TIME_PAGE(5002),
        POS_BLOCKING_TAB_MY_PAGE(5003), POS_TIME_VIEW_COMMENTS_LIST_NEW(5004),
        POS_BLOCKING_TAB_HOME_PAGE(5005), POS_SHORT_VIDEO(6001), POS_LOCK_SCREEN_STREAM(7001);

        private final int value;

        AdPosition(int value) {
            this.value = value;
        }

        /**
         * The number written by Field.write and matched by Field.read.
         */
        @Override
        public int getNumber() {
            return value;
        }

        /**
         * The constant with this number, or null for a number this side does not know.
         */
        public static AdPosition valueOf(int value) {
            // The same linear match Field.read does for parsed values; for example, 5001 gives
            // POS_TAB_PAGE and 0 gives null.
            for (AdPosition p : values()) {
                if (p.value == value) {
                    return p;
                }
            }
            return null;
        }
    }

    /**
     * Sent as AdRequest field 25. Numbering starts at 1, and an unset field reads back as SPLASH.
     */
    public enum AdType implements Internal.EnumLite {
        SPLASH(1), BGAVATAR(2), OTHERS_TYPE(3), TAB_TYPE(4), RESOURCE_IMAGE(5), AVATAR_MERGE(6),
        DISPLAY_WINDOW(7);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * The slot status in the response details. An absent value reads as AD_UNAVAILABLE, the
     * constant numbered 0, so without a has method an unset status and an explicit unavailable one
     * look the same.
     */
    public enum AdPositionStat implements Internal.EnumLite {
        AD_UNAVAILABLE(0), AD_SELF_PRIORITY(1), AD_THIRD_SDK_PRIORITY(2), AD_THIRD_API_PRIORITY(3);

        private final int value;

        AdPositionStat(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * An absent value reads as SKIPIN, the constant numbered 0.
     */
    public enum SkipType implements Internal.EnumLite {
        SKIPIN(0), SKIPOUT(1);

        private final int value;

        SkipType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Used only by AdUtilDescription field 26; AdSplashDescription carries its page type as a
     * plain int instead.
     */
    public enum PageType implements Internal.EnumLite {
        NONE(0), DOWNLOAD(1), HTML(2);

        private final int value;

        PageType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * The single constant. An unset osType sends nothing on the wire, yet reading the field would
     * still yield ANDROID as its default.
     */
    public enum Platform implements Internal.EnumLite {
        ANDROID(1);

        private final int value;

        Platform(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * The single constant, numbered 0, sent as AdRequest field 27.
     */
    public enum IsShortPrediction implements Internal.EnumLite {
        NO(0);

        private final int value;

        IsShortPrediction(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Its constants are lower-case; sent as Action field 3.
     */
    public enum ContentType implements Internal.EnumLite {
        text(1), video(2);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Sent as AdRequestCommon field 11; an unset value reads as LANG_OTHERS.
     */
    public enum Language implements Internal.EnumLite {
        LANG_OTHERS(0), SIMPLIFIED_CH(1), TRADITIONAL_TW_CH(2), TRADITIONAL_HK_CH(3), ENGLISH(4);

        private final int value;

        Language(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Sent as AdRequestCommon field 24; an unset value reads as CARRIER_OTHERS.
     */
    public enum CarrierType implements Internal.EnumLite {
        CARRIER_OTHERS(0), CARRIER_MOBILE(1), CARRIER_UNION(2), CARRIER_TELECOM(3);

        private final int value;

        CarrierType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Sent as AdRequest field 26; an unset value reads as DAY.
     */
    public enum DayOrNight implements Internal.EnumLite {
        DAY(0), NIGHT(1);

        private final int value;

        DayOrNight(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Read from AdUtilDescription field 35; an absent value reads as CLOSE_WHILE_AD.
     */
    public enum CloseType implements Internal.EnumLite {
        CLOSE_WHILE_AD(0), CLOSE_ONE_DAY(1), NO_CLOSE(2);

        private final int value;

        CloseType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Read from background and splash descriptions; an absent value reads as ONLY_WIFI.
     */
    public enum NetTypeDownload implements Internal.EnumLite {
        ONLY_WIFI(0), ALL_NETTYPE(1);

        private final int value;

        NetTypeDownload(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * An absent value reads as HTTP, the first constant, numbered 1.
     */
    public enum MonitorSend implements Internal.EnumLite {
        HTTP(1), MMA(2);

        private final int value;

        MonitorSend(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Numbered 1 to 13 with no gaps; an absent value reads as SPLASH_IMAGE.
     */
    public enum AdShowType implements Internal.EnumLite {
        SPLASH_IMAGE(1), SPLASH_VIDEO(2), BG_IMAGE(3), BG_ANIMATION(4), AVATAR_CLOTHING(5),
        AVATAR_PROPERTY(6), AVATAR_ANIMATION(7), UTIL_ONLY_IMAGE(8), UTIL_IMAGE_WORDS(9),
        UTIL_ONLY_WORDS(10), UTIL_ONLY_ICON(11), UTIL_ICON_WORDS(12), UTIL_MP3(13);

        private final int value;

        AdShowType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Read from ThirdAdControl field 2; an absent value reads as PARTENER_NONE.
     */
    public enum AdPartener implements Internal.EnumLite {
        PARTENER_NONE(0), PARTENER_GDT(1), PARTENER_BAIDU(2), PARTENER_SXYJ(6), PARTENER_TOUTIAO(7),
        PARTENER_XIAOMI(8);

        private final int value;

        AdPartener(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * The single constant, sent as Action field 2.
     */
    public enum ActionType implements Internal.EnumLite {
        content_click(1);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }

    /**
     * Tab bar artwork read from AdTabDetail field 1; no Builder is registered, since the app only
     * parses it.
     */
    public static final class ADTabDescription extends Msg {
        /**
         * Field order: 1 to 12 are ImageInfo, 13 the id, 14 to 17 statistic strings, and 18 and 19
         * ints. An absent image reads as the empty ImageInfo with an empty URL, so the matching
         * has method is what tells whether one was sent.
         */
        static final Type<ADTabDescription> TYPE = new Type<>(ADTabDescription::new, null,
                msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE),
                msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE),
                msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE),
                msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), I64, STR,
                STR, STR, STR, I32, I32);

        private ADTabDescription(Object[] values) {
            super(TYPE, values);
        }

        public ImageInfo getNavTopImg() { return get(1); }
        public boolean hasNavTopImg() { return has(1); }
        public ImageInfo getNavBottomImg() { return get(2); }
        public boolean hasNavBottomImg() { return has(2); }
        public ImageInfo getHomeUnselect() { return get(3); }
        public boolean hasHomeUnselect() { return has(3); }
        public ImageInfo getHomeSelect() { return get(4); }
        public boolean hasHomeSelect() { return has(4); }
        public ImageInfo getLiveSelect() { return get(5); }
        public boolean hasLiveSelect() { return has(5); }
        public ImageInfo getLiveUnselect() { return get(6); }
        public boolean hasLiveUnselect() { return has(6); }
        public ImageInfo getVideoSelect() { return get(7); }
        public boolean hasVideoSelect() { return has(7); }
        public ImageInfo getVideoUnselect() { return get(8); }
        public boolean hasVideoUnselect() { return has(8); }
        public ImageInfo getVipSelect() { return get(9); }
        public boolean hasVipSelect() { return has(9); }
        public ImageInfo getVipUnselect() { return get(10); }
        public boolean hasVipUnselect() { return has(10); }
        public ImageInfo getMeSelect() { return get(11); }
        public boolean hasMeSelect() { return has(11); }
        public ImageInfo getMeUnselect() { return get(12); }
        public boolean hasMeUnselect() { return has(12); }
        public long getId() { return get(13); }
        public boolean hasId() { return has(13); }
        public String getAdStatShowParams() { return get(14); }
        public boolean hasAdStatShowParams() { return has(14); }
        public String getAdStatClickParams() { return get(15); }
        public boolean hasAdStatClickParams() { return has(15); }
        public String getShowStaticsUrl() { return get(16); }
        public boolean hasShowStaticsUrl() { return has(16); }
        public String getClickStaticsUrl() { return get(17); }
        public boolean hasClickStaticsUrl() { return has(17); }
        public int getAddCoordinate() { return get(18); }
        public boolean hasAddCoordinate() { return has(18); }
        public int getPropertyType() { return get(19); }
        public boolean hasPropertyType() { return has(19); }
    }

    /**
     * Request side only: built through Builder and nested in FeedClick field 2, so it declares
     * setters and no getters.
     */
    public static final class Action extends Msg {
        /**
         * Field 1 is the URL, 2 the ActionType and 3 the ContentType; the setters below store by
         * these numbers, whatever order they are listed in.
         */
        static final Type<Action> TYPE = new Type<>(Action::new, Builder::new,
                STR, en(ActionType.class), en(ContentType.class));

        private Action(Object[] values) {
            super(TYPE, values);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<Action> {
            private Builder() {
                super(TYPE);
            }

            public Builder setActionType(ActionType value) { set(2, value); return this; }
            public Builder setContentType(ContentType value) { set(3, value); return this; }
            public Builder setUrl(String value) { set(1, value); return this; }
        }
    }

    /**
     * Read from AdResponse field 1; it gathers the sentences, clothes, assist detail and props for
     * one position.
     */
    public static final class AdAssistReplaceDetail extends Msg {
        /**
         * Field 1 is a list of AssistSentenseAdvert; 8, 9 and 12 are single nested messages; 10 is
         * a list of int32 replace ids, which parsing accepts packed or one tag per element.
         */
        static final Type<AdAssistReplaceDetail> TYPE = new Type<>(AdAssistReplaceDetail::new, null,
                rep(msg(() -> AssistSentenseAdvert.TYPE)), I64, en(AdPosition.class),
                en(AdPositionStat.class), I64, STR, STR, msg(() -> AssistClothesAdvert.TYPE),
                msg(() -> AssistDetail.TYPE), rep(new Field(I32, false, null, null)), I32,
                msg(() -> AssistPropsAdvert.TYPE));

        private AdAssistReplaceDetail(Object[] values) {
            super(TYPE, values);
        }

        public List<AssistSentenseAdvert> getSentenseList() { return list(1); }
        public long getAdId() { return get(2); }
        public AdPosition getPosition() { return get(3); }
        public AdPositionStat getPosStat() { return get(4); }
        public long getAdvertId() { return get(5); }
        public String getGlobalBootText() { return get(6); }
        public String getGlobalButtonText() { return get(7); }
        public AssistClothesAdvert getClothes() { return get(8); }
        public AssistDetail getAssistDetail() { return get(9); }
        public List<Integer> getReplaceIdList() { return list(10); }
        public int getPropertyType() { return get(11); }
        public boolean hasPropertyType() { return has(11); }
        public AssistPropsAdvert getAssistProps() { return get(12); }
        public boolean hasAssistProps() { return has(12); }
    }

    /**
     * One card, read from AdAvatarCardDetail field 1. Fields other than 7 to 9 have no has method,
     * so for them 0, false or an empty string also stands for absent.
     */
    public static final class AdAvatarCardDescription extends Msg {
        /**
         * 28 fields in number order: 3, 21 and 24 to 28 are longs; 9, 16 and 22 booleans; 8, 11,
         * 13 and 14 nested messages; 10 a SkipType.
         */
        static final Type<AdAvatarCardDescription> TYPE = new Type<>(AdAvatarCardDescription::new, null,
                I32, I32, I64, I32, STR, STR, STR, msg(() -> WeChatMiniApps.TYPE), BOOL, en(SkipType.class),
                msg(() -> ImageInfo.TYPE), STR, msg(() -> IconInfo.TYPE), msg(() -> ImageInfo.TYPE), STR,
                BOOL, STR, STR, STR, STR, I64, BOOL, I32, I64, I64, I64, I64, I64);

        private AdAvatarCardDescription(Object[] values) {
            super(TYPE, values);
        }

        public int getAddCoordinate() { return get(1); }
        public int getPropertyType() { return get(2); }
        public long getAdId() { return get(3); }
        public int getShowType() { return get(4); }
        public String getWordsContent() { return get(5); }
        public String getWordsCol() { return get(6); }
        public String getClickUrl() { return get(7); }
        public boolean hasClickUrl() { return has(7); }
        public WeChatMiniApps getWeChatMiniApps() { return get(8); }
        public boolean hasWeChatMiniApps() { return has(8); }
        public boolean getShowAlert() { return get(9); }
        public boolean hasShowAlert() { return has(9); }
        public SkipType getSkipType() { return get(10); }
        public ImageInfo getWordsImg() { return get(11); }
        public String getButtonContent() { return get(12); }
        public IconInfo getIconInfo() { return get(13); }
        public ImageInfo getButtonImg() { return get(14); }
        public String getButtonCol() { return get(15); }
        public boolean getIsEject() { return get(16); }
        public String getClickStaticsUrl() { return get(17); }
        public String getShowStaticsUrl() { return get(18); }
        public String getAdStatShowParams() { return get(19); }
        public String getAdStatClickParams() { return get(20); }
        public long getIntervalTime() { return get(21); }
        public boolean getIsCarousel() { return get(22); }
        public int getCardShowTime() { return get(23); }
        public long getPopQueueStart() { return get(24); }
        public long getPopQueueLimit() { return get(25); }
        public long getManualQueueStart() { return get(26); }
        public long getManualQueueLimit() { return get(27); }
        public long getEndTime() { return get(28); }
    }

    /**
     * Repeated in AdResponse field 2: one card plus its position and status.
     */
    public static final class AdAvatarCardDetail extends Msg {
        static final Type<AdAvatarCardDetail> TYPE = new Type<>(AdAvatarCardDetail::new, null,
                msg(() -> AdAvatarCardDescription.TYPE), en(AdPosition.class), en(AdPositionStat.class));

        private AdAvatarCardDetail(Object[] values) {
            super(TYPE, values);
        }

        public AdAvatarCardDescription getAdAvatarCardDescription() { return get(1); }
        public boolean hasAdAvatarCardDescription() { return has(1); }
        public AdPosition getPositionId() { return get(2); }
        public AdPositionStat getPosStat() { return get(3); }
    }

    /**
     * Read from AdResponse field 16: a slot status and a list of background descriptions, empty
     * when none were sent.
     */
    public static final class AdBackgroundDetail extends Msg {
        static final Type<AdBackgroundDetail> TYPE = new Type<>(AdBackgroundDetail::new, null,
                en(AdPositionStat.class), rep(msg(() -> AdNewBackgroundDescription.TYPE)));

        private AdBackgroundDetail(Object[] values) {
            super(TYPE, values);
        }

        public AdPositionStat getPosStat() { return get(1); }
        public List<AdNewBackgroundDescription> getAdBackgroundDescriptionList() { return list(2); }
    }

    /**
     * The blocking ad's content, read from AdBlockingDetail field 11.
     */
    public static final class AdBlockingDescription extends Msg {
        /**
         * 35 fields: 1 is an AdShowType, 21 a SkipType, and 22 to 35 are strings apart from 27, an
         * int. Every field has a has method except 1, 17, 18 and 21.
         */
        static final Type<AdBlockingDescription> TYPE = new Type<>(AdBlockingDescription::new, null,
                en(AdShowType.class), I32, msg(() -> ImageInfo.TYPE), BOOL, msg(() -> DownloadMonitors.TYPE),
                msg(() -> PageMonitors.TYPE), msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE),
                msg(() -> IconInfo.TYPE), STR, msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), I32, I32,
                msg(() -> ImageInfo.TYPE), I32, BOOL, I32, STR, msg(() -> WeChatMiniApps.TYPE),
                en(SkipType.class), STR, STR, STR, STR, STR, I32, STR, STR, STR, STR, STR, STR, STR, STR);

        private AdBlockingDescription(Object[] values) {
            super(TYPE, values);
        }

        public AdShowType getShowType() { return get(1); }
        public int getTabType() { return get(2); }
        public boolean hasTabType() { return has(2); }
        public ImageInfo getSelectImageInfo() { return get(3); }
        public boolean hasSelectImageInfo() { return has(3); }
        public boolean getShowAlert() { return get(4); }
        public boolean hasShowAlert() { return has(4); }
        public DownloadMonitors getDownloadMonitors() { return get(5); }
        public boolean hasDownloadMonitors() { return has(5); }
        public PageMonitors getPageMonitors() { return get(6); }
        public boolean hasPageMonitors() { return has(6); }
        public ImageInfo getUnselectImageInfo() { return get(7); }
        public boolean hasUnselectImageInfo() { return has(7); }
        public ImageInfo getBlockingImageInfo() { return get(8); }
        public boolean hasBlockingImageInfo() { return has(8); }
        public IconInfo getIconInfo() { return get(9); }
        public boolean hasIconInfo() { return has(9); }
        public String getIconTitle() { return get(10); }
        public boolean hasIconTitle() { return has(10); }
        public ImageInfo getAnimation() { return get(11); }
        public boolean hasAnimation() { return has(11); }
        public ImageInfo getCloseButton() { return get(12); }
        public boolean hasCloseButton() { return has(12); }
        public int getCloseButtonPosition() { return get(13); }
        public boolean hasCloseButtonPosition() { return has(13); }
        public int getAddCoordinate() { return get(14); }
        public boolean hasAddCoordinate() { return has(14); }
        public ImageInfo getAdLogo() { return get(15); }
        public boolean hasAdLogo() { return has(15); }
        public int getIsShowLogo() { return get(16); }
        public boolean hasIsShowLogo() { return has(16); }
        public boolean getIsShowAdSign() { return get(17); }
        public int getLogoStyle() { return get(18); }
        public String getClickUrl() { return get(19); }
        public boolean hasClickUrl() { return has(19); }
        public WeChatMiniApps getWeChatMiniApps() { return get(20); }
        public boolean hasWeChatMiniApps() { return has(20); }
        public SkipType getSkipType() { return get(21); }
        public String getBlockClickMonitor() { return get(22); }
        public boolean hasBlockClickMonitor() { return has(22); }
        public String getAdStatBlockClickParams() { return get(23); }
        public boolean hasAdStatBlockClickParams() { return has(23); }
        public String getBlockShowMonitor() { return get(24); }
        public boolean hasBlockShowMonitor() { return has(24); }
        public String getAdStatBlockShowParams() { return get(25); }
        public boolean hasAdStatBlockShowParams() { return has(25); }
        public String getCloseStaticsUrl() { return get(26); }
        public boolean hasCloseStaticsUrl() { return has(26); }
        public int getPropertyType() { return get(27); }
        public boolean hasPropertyType() { return has(27); }
        public String getIconClickMonitor() { return get(28); }
        public boolean hasIconClickMonitor() { return has(28); }
        public String getAdStatIconClickParams() { return get(29); }
        public boolean hasAdStatIconClickParams() { return has(29); }
        public String getIconShowMonitor() { return get(30); }
        public boolean hasIconShowMonitor() { return has(30); }
        public String getAdStatIconShowParams() { return get(31); }
        public boolean hasAdStatIconShowParams() { return has(31); }
        public String getTabClickMonitor() { return get(32); }
        public boolean hasTabClickMonitor() { return has(32); }
        public String getAdStatTabClickParams() { return get(33); }
        public boolean hasAdStatTabClickParams() { return has(33); }
        public String getTabShowMonitor() { return get(34); }
        public boolean hasTabShowMonitor() { return has(34); }
        public String getAdStatTabShowParams() { return get(35); }
        public boolean hasAdStatTabShowParams() { return has(35); }
    }

    /**
     * Repeated in AdResponse field 9: one blocking ad with its third-party control and frequency
     * caps.
     */
    public static final class AdBlockingDetail extends Msg {
        static final Type<AdBlockingDetail> TYPE = new Type<>(AdBlockingDetail::new, null,
                msg(() -> ThirdAdControl.TYPE), BOOL, en(AdPosition.class), STR, en(AdPositionStat.class),
                I64, STR, STR, msg(() -> BlockingFrequency.TYPE), BOOL,
                msg(() -> AdBlockingDescription.TYPE));

        private AdBlockingDetail(Object[] values) {
            super(TYPE, values);
        }

        public ThirdAdControl getController() { return get(1); }
        public boolean hasController() { return has(1); }
        public boolean getUploadSdktime() { return get(2); }
        public AdPosition getPositionId() { return get(3); }
        public boolean hasPositionId() { return has(3); }
        public String getPositionName() { return get(4); }
        public boolean hasPositionName() { return has(4); }
        public AdPositionStat getPosStat() { return get(5); }
        public long getAdId() { return get(6); }
        public String getTitle() { return get(7); }
        public boolean hasTitle() { return has(7); }
        public String getAdUtilDescription() { return get(8); }
        public boolean hasAdUtilDescription() { return has(8); }
        public BlockingFrequency getBlockingFrequency() { return get(9); }
        public boolean hasBlockingFrequency() { return has(9); }
        public boolean getIsPopup() { return get(10); }
        public boolean hasIsPopup() { return has(10); }
        public AdBlockingDescription getAdBlockingDescription() { return get(11); }
        public boolean hasAdBlockingDescription() { return has(11); }
    }

    /**
     * One background ad, read from AdNewBackgroundDetail field 1 and listed in AdBackgroundDetail
     * field 2.
     */
    public static final class AdNewBackgroundDescription extends Msg {
        /**
         * 30 fields: click coordinates 21 and 22 arrive as strings; 16 to 20 are ints without has
         * methods, so 0 stands for absent too.
         */
        static final Type<AdNewBackgroundDescription> TYPE = new Type<>(AdNewBackgroundDescription::new, null,
                I64, BOOL, I64, en(AdShowType.class), msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE),
                en(NetTypeDownload.class), STR, STR, STR, BOOL, STR, STR, en(SkipType.class), STR, I32, I32,
                I32, I32, I32, STR, STR, STR, STR, msg(() -> WeChatMiniApps.TYPE), I32, STR, STR, I64, I32);

        private AdNewBackgroundDescription(Object[] values) {
            super(TYPE, values);
        }

        public long getAdId() { return get(1); }
        public boolean getShowAlert() { return get(2); }
        public long getAdvertId() { return get(3); }
        public AdShowType getShowType() { return get(4); }
        public ImageInfo getClearImageInfo() { return get(5); }
        public ImageInfo getFoggyImageInfo() { return get(6); }
        public NetTypeDownload getNetType() { return get(7); }
        public boolean hasNetType() { return has(7); }
        public String getShowStaticsUrl() { return get(8); }
        public String getAdStatShowParams() { return get(9); }
        public String getAdStatClickParams() { return get(10); }
        public boolean getIsShowAdSign() { return get(11); }
        public String getClickMonitorUrl() { return get(12); }
        public String getShowZip() { return get(13); }
        public SkipType getSkipType() { return get(14); }
        public String getIgnoreMonitorUrl() { return get(15); }
        public int getAddCoordinate() { return get(16); }
        public int getPropertyType() { return get(17); }
        public int getIsDisappear() { return get(18); }
        public int getIsCycle() { return get(19); }
        public int getIsClickable() { return get(20); }
        public String getClickX() { return get(21); }
        public String getClickY() { return get(22); }
        public String getTagCopy() { return get(23); }
        public String getClickUrl() { return get(24); }
        public boolean hasClickUrl() { return has(24); }
        public WeChatMiniApps getWeChatMiniApps() { return get(25); }
        public boolean hasWeChatMiniApps() { return has(25); }
        public int getDynamicType() { return get(26); }
        public String getDynamicZipUrl() { return get(27); }
        public String getDynamicWeatherZipUrl() { return get(28); }
        public long getEndTime() { return get(29); }
        public int getAvatarStatus() { return get(30); }
    }

    /**
     * Read from AdResponse field 14: one background, its status and its publish entries.
     */
    public static final class AdNewBackgroundDetail extends Msg {
        static final Type<AdNewBackgroundDetail> TYPE = new Type<>(AdNewBackgroundDetail::new, null,
                msg(() -> AdNewBackgroundDescription.TYPE), en(AdPositionStat.class),
                rep(msg(() -> AdPublish.TYPE)));

        private AdNewBackgroundDetail(Object[] values) {
            super(TYPE, values);
        }

        public AdNewBackgroundDescription getAdNewBackgroundDescription() { return get(1); }
        public boolean hasAdNewBackgroundDescription() { return has(1); }
        public AdPositionStat getPosStat() { return get(2); }
        /**
         * The size of field 3's list, 0 when absent.
         */
        public int getAdPublishCount() { return list(3).size(); }
        public List<AdPublish> getAdPublishList() { return list(3); }
    }

    /**
     * A timed entry listed in background, suit and util details. Its start and end are longs
     * without has methods, so an unset time reads as 0.
     */
    public static final class AdPublish extends Msg {
        static final Type<AdPublish> TYPE = new Type<>(AdPublish::new, null,
                STR, I64, I64, I64, I32, STR);

        private AdPublish(Object[] values) {
            super(TYPE, values);
        }

        public String getUrl() { return get(1); }
        public long getStartTime() { return get(2); }
        public long getEndTime() { return get(3); }
        public long getAdId() { return get(4); }
        public int getType() { return get(5); }
        public String getCacheLabeling() { return get(6); }
        public boolean hasCacheLabeling() { return has(6); }
    }

    /**
     * The top-level request: built through Builder and written out by Msg.writeTo. The message
     * itself declares no getters.
     */
    public static final class AdRequest extends Msg {
        /**
         * 27 fields in number order: 2, 11 and 19 are lists of nested messages; 4, 7 and 13 lists
         * of longs; 10 a list of AdPosition; 9, 21 and 23 single nested messages; 17 and 18
         * floats; 25 to 27 enums. The Builder methods use these numbers.
         */
        static final Type<AdRequest> TYPE = new Type<>(AdRequest::new, Builder::new,
                I32, rep(msg(() -> BlockingFrequency.TYPE)), STR, rep(new Field(I64, false, null, null)), I64,
                I32, rep(new Field(I64, false, null, null)), I32, msg(() -> FeedClick.TYPE),
                rep(en(AdPosition.class)), rep(msg(() -> FeedInterval.TYPE)), I32,
                rep(new Field(I64, false, null, null)), I32, I32, BOOL, FLOAT, FLOAT,
                rep(msg(() -> PositionAdHandle.TYPE)), I32, msg(() -> AdRequestCommon.TYPE), I32,
                msg(() -> AdSuitClothesReqMsg.TYPE), STR, en(AdType.class), en(DayOrNight.class),
                en(IsShortPrediction.class));

        private AdRequest(Object[] values) {
            super(TYPE, values);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Typed setters over LiteBuilder.set and add; each returns this for chaining.
         */
        public static final class Builder extends LiteBuilder<AdRequest> {
            private Builder() {
                super(TYPE);
            }

            /**
             * Appends to field 13. The Iterable is walked at once, so later changes to it are not
             * sent.
             */
            public Builder addAllAdvertIds(Iterable<? extends Long> values) { addAll(13, values); return this; }
            public Builder addAllExsitedAdIds(Iterable<? extends Long> values) { addAll(4, values); return this; }
            public Builder addAllLastAdIds(Iterable<? extends Long> values) { addAll(7, values); return this; }
            public Builder addAllPosition(Iterable<? extends AdPosition> values) { addAll(10, values); return this; }
            /**
             * Takes a finished message, while the adders beside it take a Builder and build it on
             * the spot.
             */
            public Builder addCachePositionAds(PositionAdHandle value) { add(19, value); return this; }
            /**
             * value.build() takes a snapshot of the builder now; changes to it after this call do
             * not reach the request.
             */
            public Builder addCompatibleBlockingFrequencys(BlockingFrequency.Builder value) { add(2, value.build()); return this; }
            public Builder addFeedInterval(FeedInterval.Builder value) { add(11, value.build()); return this; }
            public Builder addPosition(AdPosition value) { add(10, value); return this; }
            /**
             * Counts the live list of field 10 as added so far, duplicates included.
             */
            public int getPositionCount() { return list(10).size(); }
            public List<AdPosition> getPositionList() { return list(10); }
            public String getSessionId() { return get(24); }
            public Builder setAdSuitClothesReqMsg(AdSuitClothesReqMsg.Builder value) { set(23, value.build()); return this; }
            public Builder setAlreadyShowId(long value) { set(5, value); return this; }
            public Builder setCommentNumber(int value) { set(14, value); return this; }
            public Builder setDayOrNight(DayOrNight value) { set(26, value); return this; }
            public Builder setDisplayTimes(int value) { set(6, value); return this; }
            public Builder setFeedClick(FeedClick.Builder value) { set(9, value.build()); return this; }
            public Builder setFeedTab(int value) { set(12, value); return this; }
            public Builder setFeedtopRquestFrequency(int value) { set(15, value); return this; }
            public Builder setFrequencyType(int value) { set(1, value); return this; }
            public Builder setImageName(String value) { set(3, value); return this; }
            public Builder setIsFeedFirstScreen(boolean value) { set(16, value); return this; }
            public Builder setIsMember(int value) { set(20, value); return this; }
            public Builder setIsShortPrediction(IsShortPrediction value) { set(27, value); return this; }
            /**
             * Field 17 is FLOAT, so the value is boxed as Float, the class Field.write casts to.
             */
            public Builder setLatitude(float value) { set(17, value); return this; }
            public Builder setLongitude(float value) { set(18, value); return this; }
            public Builder setPhoneModel(int value) { set(8, value); return this; }
            public Builder setRequestCommon(AdRequestCommon.Builder value) { set(21, value.build()); return this; }
            public Builder setSessionId(String value) { set(24, value); return this; }
            public Builder setType(AdType value) { set(25, value); return this; }
            public Builder setVersion(int value) { set(22, value); return this; }
        }
    }

    /**
     * Device, user and app context, nested in AdRequest field 21 through setRequestCommon.
     */
    public static final class AdRequestCommon extends Msg {
        /**
         * 33 fields: 1 is a list of RedDotStatus; 2, 5 and 6 are longs; 3, 4, 25 and 33 booleans;
         * 11, 24 and 32 enums; the rest ints and strings. Each setter below names its number.
         */
        static final Type<AdRequestCommon> TYPE = new Type<>(AdRequestCommon::new, Builder::new,
                rep(msg(() -> RedDotStatus.TYPE)), I64, BOOL, BOOL, I64, I64, I32, I32, I32, I32,
                en(Language.class), STR, I32, STR, STR, STR, STR, STR, STR, STR, STR, I32, I32,
                en(CarrierType.class), BOOL, STR, STR, STR, I32, I32, I32, en(Platform.class), BOOL);

        private AdRequestCommon(Object[] values) {
            super(TYPE, values);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<AdRequestCommon> {
            private Builder() {
                super(TYPE);
            }

            /**
             * Builds the given builder now and appends the result to field 1.
             */
            public Builder addRedDotStatus(RedDotStatus.Builder value) { add(1, value.build()); return this; }
            public Builder setAndroidId(String value) { set(20, value); return this; }
            public Builder setAndroidOsVersion(String value) { set(28, value); return this; }
            public Builder setAppVersion(int value) { set(10, value); return this; }
            public Builder setAvatarId(int value) { set(9, value); return this; }
            public Builder setBrand(String value) { set(17, value); return this; }
            public Builder setCarrier(CarrierType value) { set(24, value); return this; }
            public Builder setChannelId(int value) { set(13, value); return this; }
            public Builder setCityId(int value) { set(8, value); return this; }
            public Builder setIdentifier(String value) { set(18, value); return this; }
            public Builder setIsAvatarShow(boolean value) { set(4, value); return this; }
            public Builder setIsLocation(boolean value) { set(25, value); return this; }
            public Builder setIsUserAvatarShow(boolean value) { set(3, value); return this; }
            public Builder setIsWifi(boolean value) { set(33, value); return this; }
            public Builder setLang(Language value) { set(11, value); return this; }
            public Builder setLocationCityId(int value) { set(7, value); return this; }
            public Builder setMcc(int value) { set(22, value); return this; }
            public Builder setMnc(int value) { set(23, value); return this; }
            public Builder setNetType(String value) { set(27, value); return this; }
            public Builder setOsType(Platform value) { set(32, value); return this; }
            public Builder setOsVersion(String value) { set(15, value); return this; }
            public Builder setPhoneType(String value) { set(16, value); return this; }
            public Builder setPkgname(String value) { set(21, value); return this; }
            public Builder setRegisterChannelId(String value) { set(14, value); return this; }
            /**
             * Field 6 is a long, so the value is boxed as Long.
             */
            public Builder setRegisterTime(long value) { set(6, value); return this; }
            public Builder setScreenHeight(int value) { set(31, value); return this; }
            public Builder setScreenWidth(int value) { set(30, value); return this; }
            public Builder setSecurityRequest(int value) { set(29, value); return this; }
            public Builder setSnsId(String value) { set(12, value); return this; }
            public Builder setUa(String value) { set(26, value); return this; }
            public Builder setUid(long value) { set(2, value); return this; }
            public Builder setUninstallRegisterTime(long value) { set(5, value); return this; }
            public Builder setWma(String value) { set(19, value); return this; }
        }
    }

    /**
     * The top-level response. It has no Builder subclass, is made by parseFrom, and is read
     * through getters that each index into the values array.
     */
    public static final class AdResponse extends Msg {
        /**
         * 16 fields: 2, 9, 12 and 13 are lists of messages; 7 a list of longs; 11 raw bytes; 15 a
         * string; the rest single nested details. Any field number above 16 in the payload is
         * skipped.
         */
        static final Type<AdResponse> TYPE = new Type<>(AdResponse::new, null,
                msg(() -> AdAssistReplaceDetail.TYPE), rep(msg(() -> AdAvatarCardDetail.TYPE)),
                msg(() -> AdSuitClothesDetail.TYPE), msg(() -> AvatarMergeStarDetail.TYPE),
                msg(() -> AvataStarResourceDetail.TYPE), msg(() -> AvatarSuitDetail.TYPE),
                rep(new Field(I64, false, null, null)), msg(() -> AdSplashDetail.TYPE),
                rep(msg(() -> AdBlockingDetail.TYPE)), msg(() -> AdTabDetail.TYPE), BYTES,
                rep(msg(() -> AdUtilDetail.TYPE)), rep(msg(() -> PositionAdHandle.TYPE)),
                msg(() -> AdNewBackgroundDetail.TYPE), STR, msg(() -> AdBackgroundDetail.TYPE));

        private AdResponse(Object[] values) {
            super(TYPE, values);
        }


        /**
         * Runs the library's byte-array merge on the plain LiteBuilder of this type, which feeds
         * mergeFrom(CodedInputStream, ...), and then freezes the result. An empty array gives a
         * message with every field absent; truncated or malformed bytes throw
         * InvalidProtocolBufferException.
         */
        public static AdResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return TYPE.newBuilder().mergeFrom(data).build();
        }
        public AdAssistReplaceDetail getAdAssistReplaceDetail() { return get(1); }
        public boolean hasAdAssistReplaceDetail() { return has(1); }
        /**
         * The size of field 2's list, 0 when absent.
         */
        public int getAdAvatarCardDetailCount() { return list(2).size(); }
        public List<AdAvatarCardDetail> getAdAvatarCardDetailList() { return list(2); }
        public AdSuitClothesDetail getAdSuitClothesDetail() { return get(3); }
        public boolean hasAdSuitClothesDetail() { return has(3); }
        public AvatarMergeStarDetail getAvatarMergeStarDetail() { return get(4); }
        public AvataStarResourceDetail getAvataStarResourceDetail() { return get(5); }
        public AvatarSuitDetail getAvatarSuitDetail() { return get(6); }
        public int getInvalidAdvertIdCount() { return list(7).size(); }
        public List<Long> getInvalidAdvertIdList() { return list(7); }
        public AdSplashDetail getAdSplashDetail() { return get(8); }
        public boolean hasAdSplashDetail() { return has(8); }
        public int getAdBlockingDetailCount() { return list(9).size(); }
        public List<AdBlockingDetail> getAdBlockingDetailList() { return list(9); }
        public AdTabDetail getAdTabDetail() { return get(10); }
        public boolean hasAdTabDetail() { return has(10); }
        /**
         * The raw bytes of field 11, or ByteString.EMPTY when absent.
         */
        public ByteString getBase64Img() { return get(11); }
        public boolean hasBase64Img() { return has(11); }
        public int getAdUtilDetailCount() { return list(12).size(); }
        public List<AdUtilDetail> getAdUtilDetailList() { return list(12); }
        /**
         * The list of field 13; this type has no count method for it, so callers use the list's
         * size.
         */
        public List<PositionAdHandle> getValidPositionAdsList() { return list(13); }
        public AdNewBackgroundDetail getAdNewBackgroundDetail() { return get(14); }
        public boolean hasAdNewBackgroundDetail() { return has(14); }
        /**
         * An empty string when the response carries no session id.
         */
        public String getSessionId() { return get(15); }
        public AdBackgroundDetail getAdBackgroundDetail() { return get(16); }
        public boolean hasAdBackgroundDetail() { return has(16); }
    }

    /**
     * One splash ad, listed in AdSplashDetail field 4.
     */
    public static final class AdSplashDescription extends Msg {
        /**
         * 35 fields: 6 and 35 are lists; 3, 14 and 17 enums; 2, 18 and 19 longs; 25 a plain int.
         */
        static final Type<AdSplashDescription> TYPE = new Type<>(AdSplashDescription::new, null,
                BOOL, I64, en(AdShowType.class), I32, STR, rep(msg(() -> SplashShake.TYPE)), STR,
                msg(() -> WeChatMiniApps.TYPE), I32, msg(() -> ImageInfo.TYPE), STR, STR, STR,
                en(MonitorSend.class), STR, STR, en(NetTypeDownload.class), I64, I64, I32, I32, I32, STR, I32,
                I32, BOOL, I32, msg(() -> ImageInfo.TYPE), I32, STR, STR, msg(() -> DownloadMonitors.TYPE),
                msg(() -> LocationRule.TYPE), STR, rep(msg(() -> SkipMode.TYPE)));

        private AdSplashDescription(Object[] values) {
            super(TYPE, values);
        }

        public boolean getShowAlert() { return get(1); }
        public boolean hasShowAlert() { return has(1); }
        public long getAdId() { return get(2); }
        public AdShowType getShowType() { return get(3); }
        public int getShowTime() { return get(4); }
        public String getMaterialMd5() { return get(5); }
        public boolean hasMaterialMd5() { return has(5); }
        public int getSplashShakeCount() { return list(6).size(); }
        public List<SplashShake> getSplashShakeList() { return list(6); }
        public String getClickUrl() { return get(7); }
        public boolean hasClickUrl() { return has(7); }
        public WeChatMiniApps getWeChatMiniApps() { return get(8); }
        public boolean hasWeChatMiniApps() { return has(8); }
        public int getClickArea() { return get(9); }
        public ImageInfo getImageInfo() { return get(10); }
        public String getClickStaticsUrl() { return get(11); }
        public String getShowStaticsUrl() { return get(12); }
        public String getCloseStaticsUrl() { return get(13); }
        public MonitorSend getMonitorSend() { return get(14); }
        public boolean hasMonitorSend() { return has(14); }
        public String getAdStatShowParams() { return get(15); }
        public String getAdStatClickParams() { return get(16); }
        public NetTypeDownload getNetType() { return get(17); }
        public long getStartTime() { return get(18); }
        public long getEndTime() { return get(19); }
        public int getType() { return get(20); }
        public int getAddCoordinate() { return get(21); }
        public int getSplashShowType() { return get(22); }
        public String getDesc() { return get(23); }
        public boolean hasDesc() { return has(23); }
        public int getAppStar() { return get(24); }
        /**
         * A plain int in field 25, not the PageType enum.
         */
        public int getPageType() { return get(25); }
        public boolean getIsShowAdSign() { return get(26); }
        public int getIsShowLogo() { return get(27); }
        public ImageInfo getLogo() { return get(28); }
        public int getPropertyType() { return get(29); }
        public String getAdvertiser() { return get(30); }
        public boolean hasAdvertiser() { return has(30); }
        public String getConversionUrl() { return get(31); }
        public boolean hasConversionUrl() { return has(31); }
        public DownloadMonitors getDownloadMonitors() { return get(32); }
        public boolean hasDownloadMonitors() { return has(32); }
        public LocationRule getLocationRule() { return get(33); }
        public boolean hasLocationRule() { return has(33); }
        public String getSkipListShowMonitoring() { return get(34); }
        public boolean hasSkipListShowMonitoring() { return has(34); }
        public List<SkipMode> getSkipModeList() { return list(35); }
    }

    /**
     * Read from AdResponse field 8: status, third-party control, descriptions and timing ints.
     * Every field has a has method except 1 and the list in 4.
     */
    public static final class AdSplashDetail extends Msg {
        static final Type<AdSplashDetail> TYPE = new Type<>(AdSplashDetail::new, null,
                en(AdPositionStat.class), msg(() -> ThirdAdControl.TYPE), BOOL,
                rep(msg(() -> AdSplashDescription.TYPE)), BOOL, BOOL, I32, I32, I32, I32);

        private AdSplashDetail(Object[] values) {
            super(TYPE, values);
        }

        public AdPositionStat getPosStat() { return get(1); }
        public ThirdAdControl getController() { return get(2); }
        public boolean hasController() { return has(2); }
        public boolean getUploadSdktime() { return get(3); }
        public boolean hasUploadSdktime() { return has(3); }
        public List<AdSplashDescription> getAdSplashDescriptionList() { return list(4); }
        public boolean getIsShowAd() { return get(5); }
        public boolean hasIsShowAd() { return has(5); }
        public boolean getIsClearLastIds() { return get(6); }
        public boolean hasIsClearLastIds() { return has(6); }
        public int getAdSplashWaitTime() { return get(7); }
        public boolean hasAdSplashWaitTime() { return has(7); }
        public int getSdkAllowance() { return get(8); }
        public boolean hasSdkAllowance() { return has(8); }
        public int getHotstartIntervalTime() { return get(9); }
        public boolean hasHotstartIntervalTime() { return has(9); }
        public int getShadeStatus() { return get(10); }
        public boolean hasShadeStatus() { return has(10); }
    }

    /**
     * The card part of a suit ad, from AdSuitClothes field 7.
     */
    public static final class AdSuitAvatarCardDescription extends Msg {
        /**
         * 34 fields: 28 and 29 are images, 33 a list of CardNativeInfo, and 34 an int.
         */
        static final Type<AdSuitAvatarCardDescription> TYPE = new Type<>(AdSuitAvatarCardDescription::new, null,
                I64, I32, BOOL, STR, STR, STR, en(MonitorSend.class), msg(() -> WeChatMiniApps.TYPE),
                en(SkipType.class), msg(() -> ImageInfo.TYPE), STR, msg(() -> IconInfo.TYPE),
                msg(() -> ImageInfo.TYPE), STR, BOOL, STR, STR, STR, STR, I64, BOOL, I32, I64, I64, I64, I64,
                I64, msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), I32, I32, I64,
                rep(msg(() -> CardNativeInfo.TYPE)), I32);

        private AdSuitAvatarCardDescription(Object[] values) {
            super(TYPE, values);
        }

        public long getAdId() { return get(1); }
        public int getShowType() { return get(2); }
        public boolean getShowAlert() { return get(3); }
        public boolean hasShowAlert() { return has(3); }
        public String getWordsContent() { return get(4); }
        public String getWordsCol() { return get(5); }
        public String getClickUrl() { return get(6); }
        public boolean hasClickUrl() { return has(6); }
        public MonitorSend getMonitorSend() { return get(7); }
        public boolean hasMonitorSend() { return has(7); }
        public WeChatMiniApps getWeChatMiniApps() { return get(8); }
        public boolean hasWeChatMiniApps() { return has(8); }
        public SkipType getSkipType() { return get(9); }
        public ImageInfo getWordsImg() { return get(10); }
        public String getButtonContent() { return get(11); }
        public IconInfo getIconInfo() { return get(12); }
        public ImageInfo getButtonImg() { return get(13); }
        public String getButtonCol() { return get(14); }
        public boolean getIsEject() { return get(15); }
        public String getClickStaticsUrl() { return get(16); }
        public String getShowStaticsUrl() { return get(17); }
        public String getAdStatShowParams() { return get(18); }
        public String getAdStatClickParams() { return get(19); }
        public long getIntervalTime() { return get(20); }
        public boolean getIsCarousel() { return get(21); }
        public int getCardShowTime() { return get(22); }
        public long getPopQueueStart() { return get(23); }
        public long getPopQueueLimit() { return get(24); }
        public long getManualQueueStart() { return get(25); }
        public long getManualQueueLimit() { return get(26); }
        public long getEndTime() { return get(27); }
        public ImageInfo getVedio() { return get(28); }
        public ImageInfo getVedioCover() { return get(29); }
        public int getIsAutoPlay() { return get(30); }
        public int getPlayValidTime() { return get(31); }
        public long getDuration() { return get(32); }
        public List<CardNativeInfo> getNativeInfoList() { return list(33); }
        public int getAddCoordinate() { return get(34); }
    }

    /**
     * The clothes part of a suit ad, from AdSuitClothes field 5; its animation is the Dynamic in
     * field 6.
     */
    public static final class AdSuitAvatarClothesDescription extends Msg {
        static final Type<AdSuitAvatarClothesDescription> TYPE = new Type<>(AdSuitAvatarClothesDescription::new, null,
                STR, BOOL, I64, I64, en(MonitorSend.class), msg(() -> Dynamic.TYPE), I64,
                msg(() -> ImageInfo.TYPE), STR, STR);

        private AdSuitAvatarClothesDescription(Object[] values) {
            super(TYPE, values);
        }

        public String getDynamicZipUrl() { return get(1); }
        public boolean hasDynamicZipUrl() { return has(1); }
        public boolean getShowAlert() { return get(2); }
        public boolean hasShowAlert() { return has(2); }
        public long getStartTime() { return get(3); }
        public boolean hasStartTime() { return has(3); }
        public long getEndTime() { return get(4); }
        public boolean hasEndTime() { return has(4); }
        public MonitorSend getMonitorSend() { return get(5); }
        public boolean hasMonitorSend() { return has(5); }
        public Dynamic getDynamic() { return get(6); }
        public boolean hasDynamic() { return has(6); }
        public long getAdId() { return get(7); }
        public ImageInfo getImageInfo() { return get(8); }
        public boolean hasImageInfo() { return has(8); }
        public String getShowMonitorUrl() { return get(9); }
        public String getAdStatShowParams() { return get(10); }
    }

    /**
     * The props part of a suit ad, from AdSuitClothes field 6; fields 12 and 13 are floats.
     */
    public static final class AdSuitAvatarPropsDescription extends Msg {
        static final Type<AdSuitAvatarPropsDescription> TYPE = new Type<>(AdSuitAvatarPropsDescription::new, null,
                I64, I32, I32, I32, I32, STR, en(MonitorSend.class), msg(() -> WeChatMiniApps.TYPE),
                en(SkipType.class), msg(() -> ImageInfo.TYPE), BOOL, FLOAT, FLOAT, I32, STR, STR, STR, STR,
                I32);

        private AdSuitAvatarPropsDescription(Object[] values) {
            super(TYPE, values);
        }

        public long getAdId() { return get(1); }
        public int getClickX() { return get(2); }
        public int getClickY() { return get(3); }
        public int getClickWidth() { return get(4); }
        public int getClickHeight() { return get(5); }
        public String getClickUrl() { return get(6); }
        public boolean hasClickUrl() { return has(6); }
        public MonitorSend getMonitorSend() { return get(7); }
        public boolean hasMonitorSend() { return has(7); }
        public WeChatMiniApps getWeChatMiniApps() { return get(8); }
        public boolean hasWeChatMiniApps() { return has(8); }
        public SkipType getSkipType() { return get(9); }
        public ImageInfo getImageInfo() { return get(10); }
        public boolean getShowAlert() { return get(11); }
        public boolean hasShowAlert() { return has(11); }
        /**
         * Field 12 is FLOAT, read as a Float and unboxed; 0.0 when absent.
         */
        public float getLayerX() { return get(12); }
        public float getLayerY() { return get(13); }
        public int getLayerType() { return get(14); }
        public String getClickStaticsUrl() { return get(15); }
        public String getShowStaticsUrl() { return get(16); }
        public String getAdStatShowParams() { return get(17); }
        public String getAdStatClickParams() { return get(18); }
        public int getAddCoordinate() { return get(19); }
    }

    /**
     * Read from AdSuitClothesDetail field 1: a clear flag, an index, an id and the three content
     * parts, each with a has method.
     */
    public static final class AdSuitClothes extends Msg {
        static final Type<AdSuitClothes> TYPE = new Type<>(AdSuitClothes::new, null,
                BOOL, I32, I64, I32, msg(() -> AdSuitAvatarClothesDescription.TYPE),
                msg(() -> AdSuitAvatarPropsDescription.TYPE), msg(() -> AdSuitAvatarCardDescription.TYPE),
                rep(msg(() -> AdPublish.TYPE)));

        private AdSuitClothes(Object[] values) {
            super(TYPE, values);
        }

        public boolean getIsNeedClear() { return get(1); }
        public boolean hasIsNeedClear() { return has(1); }
        public int getShowAdIndex() { return get(2); }
        public boolean hasShowAdIndex() { return has(2); }
        public long getAdId() { return get(3); }
        public boolean hasAdId() { return has(3); }
        public int getPropertyType() { return get(4); }
        public boolean hasPropertyType() { return has(4); }
        public AdSuitAvatarClothesDescription getAdSuitAvatarClothes() { return get(5); }
        public boolean hasAdSuitAvatarClothes() { return has(5); }
        public AdSuitAvatarPropsDescription getAdSuitAvatarProps() { return get(6); }
        public boolean hasAdSuitAvatarProps() { return has(6); }
        public AdSuitAvatarCardDescription getAdSuitAvatarCard() { return get(7); }
        public boolean hasAdSuitAvatarCard() { return has(7); }
        public List<AdPublish> getAdPublishList() { return list(8); }
    }

    /**
     * Read from AdResponse field 3.
     */
    public static final class AdSuitClothesDetail extends Msg {
        static final Type<AdSuitClothesDetail> TYPE = new Type<>(AdSuitClothesDetail::new, null,
                msg(() -> AdSuitClothes.TYPE), en(AdPositionStat.class));

        private AdSuitClothesDetail(Object[] values) {
            super(TYPE, values);
        }

        public AdSuitClothes getAdSuitClothes() { return get(1); }
        public boolean hasAdSuitClothes() { return has(1); }
        public AdPositionStat getPosStat() { return get(2); }
    }

    /**
     * Request side: nested in AdRequest field 23 through setAdSuitClothesReqMsg, which builds it
     * there.
     */
    public static final class AdSuitClothesReqMsg extends Msg {
        /**
         * Field 1 is a list of longs, 2 a long, 3 a boolean, and 4 and 5 ints.
         */
        static final Type<AdSuitClothesReqMsg> TYPE = new Type<>(AdSuitClothesReqMsg::new, Builder::new,
                rep(new Field(I64, false, null, null)), I64, BOOL, I32, I32);

        private AdSuitClothesReqMsg(Object[] values) {
            super(TYPE, values);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<AdSuitClothesReqMsg> {
            private Builder() {
                super(TYPE);
            }

            public Builder addAllShowAdIds(Iterable<? extends Long> values) { addAll(1, values); return this; }
            public Builder setIsRollPoling(boolean value) { set(3, value); return this; }
            public Builder setShowAdIndex(int value) { set(5, value); return this; }
            public Builder setShowId(long value) { set(2, value); return this; }
            public Builder setShowTimes(int value) { set(4, value); return this; }
        }
    }

    /**
     * Read from AdResponse field 10.
     */
    public static final class AdTabDetail extends Msg {
        static final Type<AdTabDetail> TYPE = new Type<>(AdTabDetail::new, null,
                msg(() -> ADTabDescription.TYPE), msg(() -> RedDot.TYPE), en(AdPositionStat.class),
                en(AdPosition.class));

        private AdTabDetail(Object[] values) {
            super(TYPE, values);
        }

        public ADTabDescription getAdTabDescription() { return get(1); }
        public boolean hasAdTabDescription() { return has(1); }
        public RedDot getRedDot() { return get(2); }
        public boolean hasRedDot() { return has(2); }
        public AdPositionStat getPosStat() { return get(3); }
        public AdPosition getPositionId() { return get(4); }
    }

    /**
     * The largest message here, read from AdUtilDetail field 7. Every singular field has a has
     * method, so absence can always be told from a default.
     */
    public static final class AdUtilDescription extends Msg {
        /**
         * 80 fields, so values arrays are 81 long. The lists are 30, 52, 54, 67 and 80; the enums
         * 18, 20, 22, 26, 35 and 43; coordinates 50 and 51 are strings.
         */
        static final Type<AdUtilDescription> TYPE = new Type<>(AdUtilDescription::new, null,
                BOOL, STR, STR, STR, STR, STR, STR, STR, STR, I32, I32, I32, STR, BOOL, I32, I32, BOOL,
                en(AdPosition.class), I64, en(AdShowType.class), STR, en(SkipType.class), I32, STR, STR,
                en(PageType.class), STR, I32, I32, rep(msg(() -> SkipMode.TYPE)),
                msg(() -> DownloadMonitors.TYPE), msg(() -> PageMonitors.TYPE), STR,
                msg(() -> WeChatMiniApps.TYPE), en(CloseType.class), STR, STR, msg(() -> ImageInfo.TYPE),
                msg(() -> IconInfo.TYPE), STR, STR, STR, en(MonitorSend.class), I64, I32, I32, STR, STR, STR,
                STR, STR, rep(msg(() -> FeedInterval.TYPE)), I64, rep(msg(() -> ImageInfo.TYPE)),
                msg(() -> ImageInfo.TYPE), I32, I64, I32, I32, STR, I64, I64, BOOL, I32,
                msg(() -> AdVideoExtendInfo.TYPE), STR, rep(msg(() -> AdPublish.TYPE)), I32,
                msg(() -> ImageInfo.TYPE), I32, msg(() -> RedDot.TYPE), I32, I32, BOOL, I32, I32, STR, I32,
                I32, rep(msg(() -> CardNativeInfo.TYPE)));

        private AdUtilDescription(Object[] values) {
            super(TYPE, values);
        }

        public boolean getIsRoll() { return get(1); }
        public boolean hasIsRoll() { return has(1); }
        public String getGamesdkappId() { return get(2); }
        public boolean hasGamesdkappId() { return has(2); }
        public String getGamesdkId() { return get(3); }
        public boolean hasGamesdkId() { return has(3); }
        public String getGamesdkHost() { return get(4); }
        public boolean hasGamesdkHost() { return has(4); }
        public String getRewardvideoId() { return get(5); }
        public boolean hasRewardvideoId() { return has(5); }
        public String getFullvideoId() { return get(6); }
        public boolean hasFullvideoId() { return has(6); }
        public String getExpressbannerId() { return get(7); }
        public boolean hasExpressbannerId() { return has(7); }
        public String getExpressInteractionId() { return get(8); }
        public boolean hasExpressInteractionId() { return has(8); }
        public String getLoadingnativeId() { return get(9); }
        public boolean hasLoadingnativeId() { return has(9); }
        public int getShowDuration() { return get(10); }
        public boolean hasShowDuration() { return has(10); }
        public int getLockFrequency() { return get(11); }
        public boolean hasLockFrequency() { return has(11); }
        public int getDieDuration() { return get(12); }
        public boolean hasDieDuration() { return has(12); }
        public String getRedirectDesc() { return get(13); }
        public boolean hasRedirectDesc() { return has(13); }
        public boolean getShowAlert() { return get(14); }
        public boolean hasShowAlert() { return has(14); }
        public int getAdPrice() { return get(15); }
        public boolean hasAdPrice() { return has(15); }
        public int getBlockHeight() { return get(16); }
        public boolean hasBlockHeight() { return has(16); }
        public boolean getIsShowAdSign() { return get(17); }
        public boolean hasIsShowAdSign() { return has(17); }
        public AdPosition getPosition() { return get(18); }
        public boolean hasPosition() { return has(18); }
        public long getAdId() { return get(19); }
        public boolean hasAdId() { return has(19); }
        public AdShowType getShowType() { return get(20); }
        public boolean hasShowType() { return has(20); }
        public String getPositionName() { return get(21); }
        public boolean hasPositionName() { return has(21); }
        public SkipType getSkipType() { return get(22); }
        public boolean hasSkipType() { return has(22); }
        public int getAddCoordinate() { return get(23); }
        public boolean hasAddCoordinate() { return has(23); }
        public String getAdvertiser() { return get(24); }
        public boolean hasAdvertiser() { return has(24); }
        public String getConversionUrl() { return get(25); }
        public boolean hasConversionUrl() { return has(25); }
        public PageType getPageType() { return get(26); }
        public boolean hasPageType() { return has(26); }
        public String getSkipListShowMonitoring() { return get(27); }
        public boolean hasSkipListShowMonitoring() { return has(27); }
        public int getIconPosition() { return get(28); }
        public boolean hasIconPosition() { return has(28); }
        public int getIsVideoControl() { return get(29); }
        public boolean hasIsVideoControl() { return has(29); }
        public List<SkipMode> getSkipModeList() { return list(30); }
        public DownloadMonitors getDownloadMonitors() { return get(31); }
        public boolean hasDownloadMonitors() { return has(31); }
        public PageMonitors getPageMonitors() { return get(32); }
        public boolean hasPageMonitors() { return has(32); }
        public String getClickUrl() { return get(33); }
        public boolean hasClickUrl() { return has(33); }
        public WeChatMiniApps getWeChatMiniApps() { return get(34); }
        public boolean hasWeChatMiniApps() { return has(34); }
        public CloseType getCloseType() { return get(35); }
        public boolean hasCloseType() { return has(35); }
        public String getTitle() { return get(36); }
        public boolean hasTitle() { return has(36); }
        public String getAdUtilDescription() { return get(37); }
        public boolean hasAdUtilDescription() { return has(37); }
        public ImageInfo getImageInfo() { return get(38); }
        public boolean hasImageInfo() { return has(38); }
        public IconInfo getIconInfo() { return get(39); }
        public boolean hasIconInfo() { return has(39); }
        public String getClickStaticsUrl() { return get(40); }
        public boolean hasClickStaticsUrl() { return has(40); }
        public String getShowStaticsUrl() { return get(41); }
        public boolean hasShowStaticsUrl() { return has(41); }
        public String getCloseStaticsUrl() { return get(42); }
        public boolean hasCloseStaticsUrl() { return has(42); }
        public MonitorSend getMonitorSend() { return get(43); }
        public boolean hasMonitorSend() { return has(43); }
        public long getIndex() { return get(44); }
        public boolean hasIndex() { return has(44); }
        public int getAdStyle() { return get(45); }
        public boolean hasAdStyle() { return has(45); }
        public int getIndexType() { return get(46); }
        public boolean hasIndexType() { return has(46); }
        public String getAdStatShowParams() { return get(47); }
        public boolean hasAdStatShowParams() { return has(47); }
        public String getAdStatClickParams() { return get(48); }
        public boolean hasAdStatClickParams() { return has(48); }
        public String getAddress() { return get(49); }
        public boolean hasAddress() { return has(49); }
        public String getLat() { return get(50); }
        public boolean hasLat() { return has(50); }
        public String getLon() { return get(51); }
        public boolean hasLon() { return has(51); }
        public int getFeedIntervalCount() { return list(52).size(); }
        public List<FeedInterval> getFeedIntervalList() { return list(52); }
        public long getAdvertId() { return get(53); }
        public boolean hasAdvertId() { return has(53); }
        public int getFeedImagesCount() { return list(54).size(); }
        public List<ImageInfo> getFeedImagesList() { return list(54); }
        public ImageInfo getVideoImageInfo() { return get(55); }
        public boolean hasVideoImageInfo() { return has(55); }
        public int getPlayValidTime() { return get(56); }
        public boolean hasPlayValidTime() { return has(56); }
        public long getDuration() { return get(57); }
        public boolean hasDuration() { return has(57); }
        public int getType() { return get(58); }
        public boolean hasType() { return has(58); }
        public int getIsAutoPlay() { return get(59); }
        public boolean hasIsAutoPlay() { return has(59); }
        public String getVideoTitle() { return get(60); }
        public boolean hasVideoTitle() { return has(60); }
        public long getStartTime() { return get(61); }
        public boolean hasStartTime() { return has(61); }
        public long getEndTime() { return get(62); }
        public boolean hasEndTime() { return has(62); }
        public boolean getAutoRotate() { return get(63); }
        public boolean hasAutoRotate() { return has(63); }
        public int getPropertyType() { return get(64); }
        public boolean hasPropertyType() { return has(64); }
        public AdVideoExtendInfo getVideoInfo() { return get(65); }
        public boolean hasVideoInfo() { return has(65); }
        public String getIconDescription() { return get(66); }
        public boolean hasIconDescription() { return has(66); }
        public List<AdPublish> getAdPublishList() { return list(67); }
        public int getIsShowLogo() { return get(68); }
        public boolean hasIsShowLogo() { return has(68); }
        public ImageInfo getLogo() { return get(69); }
        public boolean hasLogo() { return has(69); }
        public int getLogoStyle() { return get(70); }
        public boolean hasLogoStyle() { return has(70); }
        public RedDot getRedDot() { return get(71); }
        public boolean hasRedDot() { return has(71); }
        public int getCloseBtnWidth() { return get(72); }
        public boolean hasCloseBtnWidth() { return has(72); }
        public int getCloseBtnHeight() { return get(73); }
        public boolean hasCloseBtnHeight() { return has(73); }
        public boolean getCloseBtnShow() { return get(74); }
        public boolean hasCloseBtnShow() { return has(74); }
        public int getModuleIndex() { return get(75); }
        public boolean hasModuleIndex() { return has(75); }
        public int getFormat() { return get(76); }
        public boolean hasFormat() { return has(76); }
        public String getDynamicZipUrl() { return get(77); }
        public boolean hasDynamicZipUrl() { return has(77); }
        public int getIsCycle() { return get(78); }
        public boolean hasIsCycle() { return has(78); }
        public int getIsDisappear() { return get(79); }
        public boolean hasIsDisappear() { return has(79); }
        public int getNativeInfoCount() { return list(80).size(); }
        public List<CardNativeInfo> getNativeInfoList() { return list(80); }
    }

    /**
     * Repeated in AdResponse field 12: the slot settings plus one util description and a
     * third-party control.
     */
    public static final class AdUtilDetail extends Msg {
        static final Type<AdUtilDetail> TYPE = new Type<>(AdUtilDetail::new, null,
                en(AdPositionStat.class), en(AdPosition.class), I32, BOOL, BOOL, I32,
                msg(() -> AdUtilDescription.TYPE), I32, BOOL, msg(() -> ThirdAdControl.TYPE));

        private AdUtilDetail(Object[] values) {
            super(TYPE, values);
        }

        public AdPositionStat getPosStat() { return get(1); }
        public AdPosition getPositionId() { return get(2); }
        public boolean hasPositionId() { return has(2); }
        public int getSdkTimeout() { return get(3); }
        public boolean hasSdkTimeout() { return has(3); }
        public boolean getUploadSdktimeoutad() { return get(4); }
        public boolean hasUploadSdktimeoutad() { return has(4); }
        public boolean getUploadSdktime() { return get(5); }
        public boolean hasUploadSdktime() { return has(5); }
        public int getPriority() { return get(6); }
        public boolean hasPriority() { return has(6); }
        public AdUtilDescription getAdUtilDescription() { return get(7); }
        public boolean hasAdUtilDescription() { return has(7); }
        public int getShade() { return get(8); }
        public boolean hasShade() { return has(8); }
        public boolean getIsShowCloseBtn() { return get(9); }
        public boolean hasIsShowCloseBtn() { return has(9); }
        public ThirdAdControl getController() { return get(10); }
        public boolean hasController() { return has(10); }
    }

    /**
     * Video extras, from AdUtilDescription field 65 and CardNativeInfo field 13.
     */
    public static final class AdVideoExtendInfo extends Msg {
        static final Type<AdVideoExtendInfo> TYPE = new Type<>(AdVideoExtendInfo::new, null,
                FLOAT, msg(() -> ImageInfo.TYPE), STR, STR, BOOL, STR,
                rep(msg(() -> VideoProgressMonitors.TYPE)));

        private AdVideoExtendInfo(Object[] values) {
            super(TYPE, values);
        }

        /**
         * Field 1 is FLOAT; 0.0 when absent.
         */
        public float getFileSize() { return get(1); }
        public boolean hasFileSize() { return has(1); }
        public ImageInfo getLastFrameIcon() { return get(2); }
        public boolean hasLastFrameIcon() { return has(2); }
        public String getLastFrameText() { return get(3); }
        public boolean hasLastFrameText() { return has(3); }
        public String getLastFrameClickUrl() { return get(4); }
        public boolean hasLastFrameClickUrl() { return has(4); }
        public boolean getIsRepeat() { return get(5); }
        public boolean hasIsRepeat() { return has(5); }
        public String getLinkContent() { return get(6); }
        public boolean hasLinkContent() { return has(6); }
        public int getVideoProgressMonitorsCount() { return list(7).size(); }
        public List<VideoProgressMonitors> getVideoProgressMonitorsList() { return list(7); }
    }

    /**
     * One card image, listed in AssistDetail field 7.
     */
    public static final class AssistCardAdvert extends Msg {
        static final Type<AssistCardAdvert> TYPE = new Type<>(AssistCardAdvert::new, null,
                msg(() -> ImageInfo.TYPE));

        private AssistCardAdvert(Object[] values) {
            super(TYPE, values);
        }

        public ImageInfo getCardImage() { return get(1); }
    }

    /**
     * Read from AdAssistReplaceDetail field 8.
     */
    public static final class AssistClothesAdvert extends Msg {
        static final Type<AssistClothesAdvert> TYPE = new Type<>(AssistClothesAdvert::new, null,
                msg(() -> ImageInfo.TYPE), STR, STR);

        private AssistClothesAdvert(Object[] values) {
            super(TYPE, values);
        }

        public ImageInfo getImageInfo() { return get(1); }
        public String getAdStatShowParams() { return get(2); }
        public String getShowMonitorUrl() { return get(3); }

        /**
         * Called by reflection when a serialized AvatarSuitAdInfo is read back.
         */
        public static LiteBuilder<AssistClothesAdvert> newBuilder() {
            // Returns a plain LiteBuilder, since this type registers no Builder subclass.
            return TYPE.newBuilder();
        }
    }

    /**
     * Read from AdAssistReplaceDetail field 9.
     */
    public static final class AssistDetail extends Msg {
        static final Type<AssistDetail> TYPE = new Type<>(AssistDetail::new, null,
                I32, STR, STR, STR, msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE),
                rep(msg(() -> AssistCardAdvert.TYPE)), msg(() -> ImageInfo.TYPE), I64, I32, I32, STR, STR,
                BOOL, I32);

        private AssistDetail(Object[] values) {
            super(TYPE, values);
        }

        public int getType() { return get(1); }
        public String getName() { return get(2); }
        public String getBrief() { return get(3); }
        public String getDesc() { return get(4); }
        public ImageInfo getIcon() { return get(5); }
        public ImageInfo getCardBg() { return get(6); }
        public List<AssistCardAdvert> getAssistCardList() { return list(7); }
        public ImageInfo getDefaultImg() { return get(8); }
        public long getNum() { return get(9); }
        public int getIsNew() { return get(10); }
        public int getSex() { return get(11); }
        public String getVoiceAudition() { return get(12); }
        public String getVoiceZip() { return get(13); }
        public boolean getIsShowAdSign() { return get(14); }
        public int getIndex() { return get(15); }

        /**
         * Called by reflection when a serialized AvatarSuitAdInfo is read back.
         */
        public static LiteBuilder<AssistDetail> newBuilder() {
            // The same plain LiteBuilder as AssistClothesAdvert.newBuilder, here for this type.
            return TYPE.newBuilder();
        }
    }

    /**
     * Read from AdAssistReplaceDetail field 12; fields 10 and 11 are floats.
     */
    public static final class AssistPropsAdvert extends Msg {
        static final Type<AssistPropsAdvert> TYPE = new Type<>(AssistPropsAdvert::new, null,
                I64, I32, I32, I32, I32, STR, msg(() -> WeChatMiniApps.TYPE), en(SkipType.class),
                msg(() -> ImageInfo.TYPE), FLOAT, FLOAT, I32, STR, STR, STR, STR, BOOL);

        private AssistPropsAdvert(Object[] values) {
            super(TYPE, values);
        }

        public long getAdId() { return get(1); }
        public int getClickX() { return get(2); }
        public int getClickY() { return get(3); }
        public int getClickWidth() { return get(4); }
        public int getClickHeight() { return get(5); }
        public String getClickUrl() { return get(6); }
        public boolean hasClickUrl() { return has(6); }
        public WeChatMiniApps getWeChatMiniApps() { return get(7); }
        public boolean hasWeChatMiniApps() { return has(7); }
        public SkipType getSkipType() { return get(8); }
        public ImageInfo getImageInfo() { return get(9); }
        public float getLayerX() { return get(10); }
        public float getLayerY() { return get(11); }
        public int getLayerType() { return get(12); }
        public String getClickStaticsUrl() { return get(13); }
        public String getShowStaticsUrl() { return get(14); }
        public String getAdStatShowParams() { return get(15); }
        public String getAdStatClickParams() { return get(16); }
        public boolean getShowAlert() { return get(17); }
        public boolean hasShowAlert() { return has(17); }
    }

    /**
     * Listed in AdAssistReplaceDetail field 1.
     */
    public static final class AssistSentenseAdvert extends Msg {
        static final Type<AssistSentenseAdvert> TYPE = new Type<>(AssistSentenseAdvert::new, null,
                I32, I32, STR, STR, STR, msg(() -> WeChatMiniApps.TYPE), en(SkipType.class),
                msg(() -> ImageInfo.TYPE), STR, msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), STR,
                STR, STR, STR, STR, I32);

        private AssistSentenseAdvert(Object[] values) {
            super(TYPE, values);
        }

        public int getAddCoordinate() { return get(1); }
        public int getShowType() { return get(2); }
        public String getWordsContent() { return get(3); }
        public String getWordsCol() { return get(4); }
        public String getClickUrl() { return get(5); }
        public boolean hasClickUrl() { return has(5); }
        public WeChatMiniApps getWeChatMiniApps() { return get(6); }
        public boolean hasWeChatMiniApps() { return has(6); }
        public SkipType getSkipType() { return get(7); }
        public ImageInfo getWordsImg() { return get(8); }
        public String getButtonContent() { return get(9); }
        public ImageInfo getIconImg() { return get(10); }
        public ImageInfo getButtonImg() { return get(11); }
        public String getButtonCol() { return get(12); }
        public String getClickStaticsUrl() { return get(13); }
        public String getShowStaticsUrl() { return get(14); }
        public String getAdStatShowParams() { return get(15); }
        public String getAdStatClickParams() { return get(16); }
        public int getIndex() { return get(17); }
    }

    /**
     * Read from AdResponse field 5.
     */
    public static final class AvataStarResourceDetail extends Msg {
        static final Type<AvataStarResourceDetail> TYPE = new Type<>(AvataStarResourceDetail::new, null,
                I32, en(AdPosition.class), I64, msg(() -> ClothesModel.TYPE),
                rep(msg(() -> SentensesModel.TYPE)));

        private AvataStarResourceDetail(Object[] values) {
            super(TYPE, values);
        }

        public int getAvatarId() { return get(1); }
        public AdPosition getPositionId() { return get(2); }
        public long getUpdateTime() { return get(3); }
        public ClothesModel getClothesModel() { return get(4); }
        public List<SentensesModel> getSentensesModelList() { return list(5); }
    }

    /**
     * Listed in AvatarMergeStarDetail field 1; it wraps an AvatarDescription in field 3.
     */
    public static final class AvatarBannerDescription extends Msg {
        static final Type<AvatarBannerDescription> TYPE = new Type<>(AvatarBannerDescription::new, null,
                I32, STR, msg(() -> AvatarDescription.TYPE), I32, I32, STR);

        private AvatarBannerDescription(Object[] values) {
            super(TYPE, values);
        }

        public int getId() { return get(1); }
        public String getBannerUrl() { return get(2); }
        public AvatarDescription getAvatarDescription() { return get(3); }
        public int getAvatarId() { return get(4); }
        public int getJumpType() { return get(5); }
        public String getJumpUrl() { return get(6); }
    }

    /**
     * Shared by banner, merge and suit details. Dates arrive as strings, and field 10 is a long.
     */
    public static final class AvatarDescription extends Msg {
        static final Type<AvatarDescription> TYPE = new Type<>(AvatarDescription::new, null,
                I32, I32, STR, STR, STR, STR, STR, STR, STR, I64, BOOL, STR, STR, STR, STR, I32, I32, STR,
                STR, I32, STR);

        private AvatarDescription(Object[] values) {
            super(TYPE, values);
        }

        public int getId() { return get(1); }
        public int getType() { return get(2); }
        public String getName() { return get(3); }
        public String getKey() { return get(4); }
        public String getDetails() { return get(5); }
        public String getFaceurl() { return get(6); }
        public String getBkurl() { return get(7); }
        public String getCardurl() { return get(8); }
        public String getDurl() { return get(9); }
        public long getUseNum() { return get(10); }
        public boolean getIsNew() { return get(11); }
        public String getStrartDate() { return get(12); }
        public String getPrefix() { return get(13); }
        public String getEndDate() { return get(14); }
        public String getCardValidTimeDetails() { return get(15); }
        public int getSex() { return get(16); }
        public int getVoiceId() { return get(17); }
        public String getTrialUrl() { return get(18); }
        public String getVoiceUrl() { return get(19); }
        public int getRankDetail() { return get(20); }
        public String getStarVoiceInformation() { return get(21); }
    }

    /**
     * Read from AdResponse field 4; it holds two lists.
     */
    public static final class AvatarMergeStarDetail extends Msg {
        static final Type<AvatarMergeStarDetail> TYPE = new Type<>(AvatarMergeStarDetail::new, null,
                rep(msg(() -> AvatarBannerDescription.TYPE)), rep(msg(() -> AvatarDescription.TYPE)));

        private AvatarMergeStarDetail(Object[] values) {
            super(TYPE, values);
        }

        public List<AvatarBannerDescription> getAvatarBannerDescriptionList() { return list(1); }
        public List<AvatarDescription> getAvatarDescriptionList() { return list(2); }
    }

    /**
     * Read from AdResponse field 6.
     */
    public static final class AvatarSuitDetail extends Msg {
        static final Type<AvatarSuitDetail> TYPE = new Type<>(AvatarSuitDetail::new, null,
                BOOL, rep(msg(() -> AvatarDescription.TYPE)));

        private AvatarSuitDetail(Object[] values) {
            super(TYPE, values);
        }

        public boolean getIsShowMore() { return get(1); }
        public List<AvatarDescription> getAvatarDescriptionList() { return list(2); }
    }

    /**
     * Used in both directions: built into AdRequest field 2 and read from AdBlockingDetail field
     * 9.
     */
    public static final class BlockingFrequency extends Msg {
        static final Type<BlockingFrequency> TYPE = new Type<>(BlockingFrequency::new, Builder::new,
                I32, I32, I32, I32, I32);

        private BlockingFrequency(Object[] values) {
            super(TYPE, values);
        }

        public int getTotalFrequency() { return get(1); }
        public int getApiFrequency() { return get(2); }
        public int getBrandFrequency() { return get(3); }
        public int getSdkFrequency() { return get(4); }
        public int getPositionId() { return get(5); }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<BlockingFrequency> {
            private Builder() {
                super(TYPE);
            }

            public Builder setApiFrequency(int value) { set(2, value); return this; }
            public Builder setBrandFrequency(int value) { set(3, value); return this; }
            public Builder setPositionId(int value) { set(5, value); return this; }
            public Builder setSdkFrequency(int value) { set(4, value); return this; }
            public Builder setTotalFrequency(int value) { set(1, value); return this; }
        }
    }

    /**
     * Listed in AdSuitAvatarCardDescription field 33 and AdUtilDescription field 80.
     */
    public static final class CardNativeInfo extends Msg {
        static final Type<CardNativeInfo> TYPE = new Type<>(CardNativeInfo::new, null,
                I32, I32, STR, STR, msg(() -> ImageInfo.TYPE), msg(() -> ImageInfo.TYPE), STR, STR, STR,
                en(SkipType.class), STR, STR, msg(() -> AdVideoExtendInfo.TYPE), BOOL, BOOL);

        private CardNativeInfo(Object[] values) {
            super(TYPE, values);
        }

        public int getType() { return get(1); }
        public int getIndex() { return get(2); }
        public String getColor() { return get(3); }
        public String getText() { return get(4); }
        public ImageInfo getInfo() { return get(5); }
        public ImageInfo getVedioUrl() { return get(6); }
        public String getClickUrl() { return get(7); }
        public String getShowParams() { return get(8); }
        public String getClickParams() { return get(9); }
        public SkipType getSkipType() { return get(10); }
        public String getClickStaticsUrl() { return get(11); }
        public String getShowStaticsUrl() { return get(12); }
        public AdVideoExtendInfo getAdvideoInfo() { return get(13); }
        public boolean getRequestFocus() { return get(14); }
        public boolean getAutoRotate() { return get(15); }
    }

    /**
     * Read from AvataStarResourceDetail field 4.
     */
    public static final class ClothesModel extends Msg {
        static final Type<ClothesModel> TYPE = new Type<>(ClothesModel::new, null,
                I32, STR);

        private ClothesModel(Object[] values) {
            super(TYPE, values);
        }

        public int getPosition() { return get(1); }
        public String getUrl() { return get(2); }
    }

    /**
     * Ten monitor URL and parameter strings, each with a has method, nested in blocking, splash
     * and util descriptions.
     */
    public static final class DownloadMonitors extends Msg {
        static final Type<DownloadMonitors> TYPE = new Type<>(DownloadMonitors::new, null,
                STR, STR, STR, STR, STR, STR, STR, STR, STR, STR);

        private DownloadMonitors(Object[] values) {
            super(TYPE, values);
        }

        public String getAdStatDownStartUrl() { return get(1); }
        public boolean hasAdStatDownStartUrl() { return has(1); }
        public String getAdStatDownFinishUrl() { return get(2); }
        public boolean hasAdStatDownFinishUrl() { return has(2); }
        public String getAdStatInstallFinishUrl() { return get(3); }
        public boolean hasAdStatInstallFinishUrl() { return has(3); }
        public String getAdStatDownStartParams() { return get(4); }
        public boolean hasAdStatDownStartParams() { return has(4); }
        public String getAdStatDownFinishParams() { return get(5); }
        public boolean hasAdStatDownFinishParams() { return has(5); }
        public String getAdStatInstallFinishParams() { return get(6); }
        public boolean hasAdStatInstallFinishParams() { return has(6); }
        public String getAdStatActiveParams() { return get(7); }
        public boolean hasAdStatActiveParams() { return has(7); }
        public String getAdStatOpenUrl() { return get(8); }
        public boolean hasAdStatOpenUrl() { return has(8); }
        public String getAdStatOpenParams() { return get(9); }
        public boolean hasAdStatOpenParams() { return has(9); }
        public String getAdStatActiveUrl() { return get(10); }
        public boolean hasAdStatActiveUrl() { return has(10); }
    }

    /**
     * The animation description from AdSuitAvatarClothesDescription field 6, with lists of actions
     * and slots.
     */
    public static final class Dynamic extends Msg {
        static final Type<Dynamic> TYPE = new Type<>(Dynamic::new, null,
                STR, I32, I32, I32, rep(msg(() -> DynamicAction.TYPE)), rep(msg(() -> DynamicSlots.TYPE)));

        private Dynamic(Object[] values) {
            super(TYPE, values);
        }

        public String getSkinname() { return get(1); }
        public boolean hasSkinname() { return has(1); }
        public int getIsGroupAnimationsRepeat() { return get(2); }
        public boolean hasIsGroupAnimationsRepeat() { return has(2); }
        public int getGroupDelayTime() { return get(3); }
        public boolean hasGroupDelayTime() { return has(3); }
        public int getIsMask() { return get(4); }
        public boolean hasIsMask() { return has(4); }
        public List<DynamicAction> getActionList() { return list(5); }
        public List<DynamicSlots> getSlotsList() { return list(6); }
    }

    /**
     * Listed in Dynamic field 5.
     */
    public static final class DynamicAction extends Msg {
        static final Type<DynamicAction> TYPE = new Type<>(DynamicAction::new, null,
                STR, I32, I32, I32, I32);

        private DynamicAction(Object[] values) {
            super(TYPE, values);
        }

        public String getName() { return get(1); }
        public boolean hasName() { return has(1); }
        public int getRepeat() { return get(2); }
        public boolean hasRepeat() { return has(2); }
        public int getRandom() { return get(3); }
        public boolean hasRandom() { return has(3); }
        public int getIssurprise() { return get(4); }
        public boolean hasIssurprise() { return has(4); }
        public int getDelaytime() { return get(5); }
        public boolean hasDelaytime() { return has(5); }
    }

    /**
     * Listed in Dynamic field 6.
     */
    public static final class DynamicSlots extends Msg {
        static final Type<DynamicSlots> TYPE = new Type<>(DynamicSlots::new, null,
                STR, STR, STR);

        private DynamicSlots(Object[] values) {
            super(TYPE, values);
        }

        public String getSkin() { return get(1); }
        public boolean hasSkin() { return has(1); }
        public String getSlot() { return get(2); }
        public boolean hasSlot() { return has(2); }
        public String getName() { return get(3); }
        public boolean hasName() { return has(3); }
    }

    /**
     * Request side: nested in AdRequest field 9. setAction builds the given Action builder at the
     * call.
     */
    public static final class FeedClick extends Msg {
        static final Type<FeedClick> TYPE = new Type<>(FeedClick::new, Builder::new,
                I32, msg(() -> Action.TYPE), STR);

        private FeedClick(Object[] values) {
            super(TYPE, values);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<FeedClick> {
            private Builder() {
                super(TYPE);
            }

            public Builder setAction(Action.Builder value) { set(2, value.build()); return this; }
            public Builder setManufacturer(String value) { set(3, value); return this; }
            public Builder setPositionId(int value) { set(1, value); return this; }
        }
    }

    /**
     * Used in both directions: built into AdRequest field 11 and read from AdUtilDescription field
     * 52 and ThirdAdControl field 18.
     */
    public static final class FeedInterval extends Msg {
        static final Type<FeedInterval> TYPE = new Type<>(FeedInterval::new, Builder::new,
                I64, I32, I32);

        private FeedInterval(Object[] values) {
            super(TYPE, values);
        }

        public long getAdvertId() { return get(1); }
        public int getFeedSelfCount() { return get(2); }
        public int getFeedTab() { return get(3); }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<FeedInterval> {
            private Builder() {
                super(TYPE);
            }

            public Builder setAdvertId(long value) { set(1, value); return this; }
            public Builder setFeedSelfCount(int value) { set(2, value); return this; }
            public Builder setFeedTab(int value) { set(3, value); return this; }
        }
    }

    /**
     * The same layout as ImageInfo (id, URL, width, height) but a distinct type.
     */
    public static final class IconInfo extends Msg {
        static final Type<IconInfo> TYPE = new Type<>(IconInfo::new, null,
                I64, STR, I32, I32);

        private IconInfo(Object[] values) {
            super(TYPE, values);
        }

        public long getIconId() { return get(1); }
        public boolean hasIconId() { return has(1); }
        public String getIconUrl() { return get(2); }
        public boolean hasIconUrl() { return has(2); }
        public int getWidth() { return get(3); }
        public boolean hasWidth() { return has(3); }
        public int getHeight() { return get(4); }
        public boolean hasHeight() { return has(4); }
    }

    /**
     * Nested in many descriptions. An absent width or height reads as 0, so hasWidth and hasHeight
     * tell a missing size from a zero one.
     */
    public static final class ImageInfo extends Msg {
        static final Type<ImageInfo> TYPE = new Type<>(ImageInfo::new, null,
                I64, STR, I32, I32);

        private ImageInfo(Object[] values) {
            super(TYPE, values);
        }

        public long getImageId() { return get(1); }
        public boolean hasImageId() { return has(1); }
        public String getImageUrl() { return get(2); }
        public boolean hasImageUrl() { return has(2); }
        public int getWidth() { return get(3); }
        public boolean hasWidth() { return has(3); }
        public int getHeight() { return get(4); }
        public boolean hasHeight() { return has(4); }
    }

    /**
     * Listed in LocationRule field 2.
     */
    public static final class LocationInfo extends Msg {
        static final Type<LocationInfo> TYPE = new Type<>(LocationInfo::new, null,
                I32, I32);

        private LocationInfo(Object[] values) {
            super(TYPE, values);
        }

        public int getCityId() { return get(1); }
        public int getLevel() { return get(2); }
    }

    /**
     * Read from AdSplashDescription field 33.
     */
    public static final class LocationRule extends Msg {
        static final Type<LocationRule> TYPE = new Type<>(LocationRule::new, null,
                I32, rep(msg(() -> LocationInfo.TYPE)));

        private LocationRule(Object[] values) {
            super(TYPE, values);
        }

        public int getType() { return get(1); }
        public boolean hasType() { return has(1); }
        public int getLocationInfoCount() { return list(2).size(); }
        public List<LocationInfo> getLocationInfoList() { return list(2); }
    }

    /**
     * Nested in blocking and util descriptions.
     */
    public static final class PageMonitors extends Msg {
        static final Type<PageMonitors> TYPE = new Type<>(PageMonitors::new, null,
                STR, STR, STR);

        private PageMonitors(Object[] values) {
            super(TYPE, values);
        }

        public String getPageActionUrl() { return get(1); }
        public boolean hasPageActionUrl() { return has(1); }
        public String getPageCloseUrl() { return get(2); }
        public boolean hasPageCloseUrl() { return has(2); }
        public String getPageLoadUrl() { return get(3); }
        public boolean hasPageLoadUrl() { return has(3); }
    }

    /**
     * Used in both directions: built into AdRequest field 19 and read from AdResponse field 13;
     * field 2 is a list of ad ids.
     */
    public static final class PositionAdHandle extends Msg {
        static final Type<PositionAdHandle> TYPE = new Type<>(PositionAdHandle::new, Builder::new,
                en(AdPosition.class), rep(new Field(I64, false, null, null)));

        private PositionAdHandle(Object[] values) {
            super(TYPE, values);
        }

        public AdPosition getPosition() { return get(1); }
        public int getAdIdsCount() { return list(2).size(); }
        public List<Long> getAdIdsList() { return list(2); }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<PositionAdHandle> {
            private Builder() {
                super(TYPE);
            }

            public Builder addAllAdIds(Iterable<? extends Long> values) { addAll(2, values); return this; }
            public Builder setPosition(AdPosition value) { set(1, value); return this; }
        }
    }

    /**
     * Nested in AdTabDetail, AdUtilDescription and ThirdAdControl.
     */
    public static final class RedDot extends Msg {
        static final Type<RedDot> TYPE = new Type<>(RedDot::new, null,
                I32, BOOL, I64);

        private RedDot(Object[] values) {
            super(TYPE, values);
        }

        public int getRedDotID() { return get(1); }
        public boolean getIsShowRedDot() { return get(2); }
        public long getEndTime() { return get(3); }
    }

    /**
     * Request side: appended to AdRequestCommon field 1.
     */
    public static final class RedDotStatus extends Msg {
        static final Type<RedDotStatus> TYPE = new Type<>(RedDotStatus::new, Builder::new,
                en(AdPosition.class), BOOL, I32);

        private RedDotStatus(Object[] values) {
            super(TYPE, values);
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends LiteBuilder<RedDotStatus> {
            private Builder() {
                super(TYPE);
            }

            public Builder setIsClick(boolean value) { set(2, value); return this; }
            public Builder setPosition(AdPosition value) { set(1, value); return this; }
            public Builder setRedDotId(int value) { set(3, value); return this; }
        }
    }

    /**
     * Listed in AvataStarResourceDetail field 5.
     */
    public static final class SentensesModel extends Msg {
        static final Type<SentensesModel> TYPE = new Type<>(SentensesModel::new, null,
                STR, STR, STR, I32);

        private SentensesModel(Object[] values) {
            super(TYPE, values);
        }

        public String getContent() { return get(1); }
        public String getUrl() { return get(2); }
        public String getEntry() { return get(3); }
        public int getOrder() { return get(4); }
    }

    /**
     * Listed in splash and util descriptions.
     */
    public static final class SkipMode extends Msg {
        static final Type<SkipMode> TYPE = new Type<>(SkipMode::new, null,
                STR, I32, en(SkipType.class), STR, msg(() -> WeChatMiniApps.TYPE));

        private SkipMode(Object[] values) {
            super(TYPE, values);
        }

        public String getClickUrl() { return get(1); }
        public boolean hasClickUrl() { return has(1); }
        public int getPriority() { return get(2); }
        public boolean hasPriority() { return has(2); }
        public SkipType getSkipType() { return get(3); }
        public boolean hasSkipType() { return has(3); }
        public String getClickMonitoringConnection() { return get(4); }
        public WeChatMiniApps getWeChatMiniApps() { return get(5); }
        public boolean hasWeChatMiniApps() { return has(5); }
    }

    /**
     * Listed in AdSplashDescription field 6.
     */
    public static final class SplashShake extends Msg {
        static final Type<SplashShake> TYPE = new Type<>(SplashShake::new, null,
                I32, msg(() -> ImageInfo.TYPE), STR, STR);

        private SplashShake(Object[] values) {
            super(TYPE, values);
        }

        public int getImageIndex() { return get(1); }
        public boolean hasImageIndex() { return has(1); }
        public ImageInfo getImageInfo() { return get(2); }
        public boolean hasImageInfo() { return has(2); }
        public String getAdStatShowParams() { return get(3); }
        public String getShowStaticsUrl() { return get(4); }
    }

    /**
     * Third-party control settings, nested in blocking, splash and util details.
     */
    public static final class ThirdAdControl extends Msg {
        /**
         * 34 fields: 1 to 3 are enums, 8 and 13 longs, 18 a list of FeedInterval, and 15, 19, 26
         * and 33 nested messages.
         */
        static final Type<ThirdAdControl> TYPE = new Type<>(ThirdAdControl::new, null,
                en(AdPosition.class), en(AdPartener.class), en(AdShowType.class), STR, STR, STR, STR, I64,
                I32, BOOL, I32, I32, I64, I32, msg(() -> IconInfo.TYPE), I32, I32,
                rep(msg(() -> FeedInterval.TYPE)), msg(() -> RedDot.TYPE), I32, I32, BOOL, I32, I32, I32,
                msg(() -> ImageInfo.TYPE), I32, BOOL, I32, I32, I32, STR, msg(() -> ImageInfo.TYPE), I32);

        private ThirdAdControl(Object[] values) {
            super(TYPE, values);
        }

        public AdPosition getAdPosition() { return get(1); }
        public AdPartener getPartener() { return get(2); }
        public AdShowType getShowType() { return get(3); }
        public String getPartenerId() { return get(4); }
        public String getAppId() { return get(5); }
        public String getAdStatShowParams() { return get(6); }
        public String getAdStatClickParams() { return get(7); }
        public long getAdId() { return get(8); }
        public int getSplashShowType() { return get(9); }
        public boolean getIsShowAdSign() { return get(10); }
        public int getAddCoordinate() { return get(11); }
        public int getAdStyle() { return get(12); }
        public long getIndex() { return get(13); }
        public int getIndexType() { return get(14); }
        public IconInfo getMenuIcon() { return get(15); }
        public boolean hasMenuIcon() { return has(15); }
        public int getBlockHeight() { return get(16); }
        public boolean hasBlockHeight() { return has(16); }
        public int getShownum() { return get(17); }
        public boolean hasShownum() { return has(17); }
        public int getFeedIntervalCount() { return list(18).size(); }
        public List<FeedInterval> getFeedIntervalList() { return list(18); }
        public RedDot getRedDot() { return get(19); }
        public boolean hasRedDot() { return has(19); }
        public int getCloseBtnWidth() { return get(20); }
        public boolean hasCloseBtnWidth() { return has(20); }
        public int getCloseBtnHeight() { return get(21); }
        public boolean hasCloseBtnHeight() { return has(21); }
        public boolean getCloseBtnShow() { return get(22); }
        public boolean hasCloseBtnShow() { return has(22); }
        public int getModuleIndex() { return get(23); }
        public boolean hasModuleIndex() { return has(23); }
        public int getIsAutoPlay() { return get(24); }
        public boolean hasIsAutoPlay() { return has(24); }
        public int getIsShowLogo() { return get(25); }
        public boolean hasIsShowLogo() { return has(25); }
        public ImageInfo getLogo() { return get(26); }
        public boolean hasLogo() { return has(26); }
        public int getLogoStyle() { return get(27); }
        public boolean hasLogoStyle() { return has(27); }
        public boolean getIsRoll() { return get(28); }
        public boolean hasIsRoll() { return has(28); }
        public int getIconPosition() { return get(29); }
        public boolean hasIconPosition() { return has(29); }
        public int getShowDuration() { return get(30); }
        public boolean hasShowDuration() { return has(30); }
        public int getDieDuration() { return get(31); }
        public boolean hasDieDuration() { return has(31); }
        public String getRedirectDesc() { return get(32); }
        public boolean hasRedirectDesc() { return has(32); }
        public ImageInfo getBannerImage() { return get(33); }
        public boolean hasBannerImage() { return has(33); }
        public int getAdPrice() { return get(34); }
        public boolean hasAdPrice() { return has(34); }
    }

    /**
     * Listed in AdVideoExtendInfo field 7.
     */
    public static final class VideoProgressMonitors extends Msg {
        static final Type<VideoProgressMonitors> TYPE = new Type<>(VideoProgressMonitors::new, null,
                I32, STR);

        private VideoProgressMonitors(Object[] values) {
            super(TYPE, values);
        }

        public int getProgressPercent() { return get(1); }
        public boolean hasProgressPercent() { return has(1); }
        public String getVideoProgressUrl() { return get(2); }
        public boolean hasVideoProgressUrl() { return has(2); }
    }

    /**
     * A type number and a string id, nested in many descriptions beside their click URL.
     */
    public static final class WeChatMiniApps extends Msg {
        static final Type<WeChatMiniApps> TYPE = new Type<>(WeChatMiniApps::new, null,
                I32, STR);

        private WeChatMiniApps(Object[] values) {
            super(TYPE, values);
        }

        public int getType() { return get(1); }
        public String getMiniAppid() { return get(2); }
    }

}
