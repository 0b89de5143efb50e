/*
 * Defines three nested protocol-buffer-lite message types for a set of map spots. spot_maps
 * carries a required int32 code and an optional spot_map_list; that list holds repeated spot_map
 * entries, each with a required unsigned 64-bit id, a name, a latitude and a longitude. Messages
 * expose only getters; each type's Builder parses wire input through a tag-dispatch loop, takes
 * setters, and produces the message through buildPartial, while build and buildChecked reject
 * results whose required fields are unset. Field presence lives in per-object bit fields that
 * buildPartial copies over, and the messages cache their initialization check and serialized size
 * after first use.
 */
package com.dradenix.common.bean.spot;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pure holder for the nested message types; the private constructor keeps it from being
 * instantiated.
 */
public final class SpotMaps {
    private SpotMaps() {
    }

    /**
     * The body is empty, so passing a registry here leaves it unchanged; none of these messages
     * declares extensions.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by spot_maps and its Builder, so callers can inspect either one
     * through the same has/get pairs.
     */
    public interface spot_mapsOrBuilder extends
            MessageLiteOrBuilder {

        // required int32 code = 1;
        boolean hasCode();

        int getCode();

        // optional spot_map_list spotMapList = 2;
        boolean hasSpotMapList();

        spot_maps.spot_map_list getSpotMapList();
    }

    /**
     * Top-level message: a required result code plus an optional nested spot_map_list. Instances
     * come from Builder.buildPartial or from the static block, and nothing writes their fields
     * afterwards, which is what lets the size and initialization caches below stay valid.
     */
    public static final class spot_maps extends
            GeneratedMessageLite
            implements spot_mapsOrBuilder {
        // Use spot_maps.newBuilder() to construct.
        private spot_maps(Builder builder) {
            super(builder);
        }

        /**
         * Used only by the static block to make the shared default instance; its fields are filled
         * in afterwards by initFields, and its presence bits stay zero.
         */
        private spot_maps(boolean noInit) {
        }

        /**
         * Shared empty message; because its code bit is clear, this instance itself reports
         * isInitialized as false.
         */
        private static final spot_maps defaultInstance;

        public static spot_maps getDefaultInstance() {
            return defaultInstance;
        }

        public spot_maps getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Presence bits for this message: 0x1 means code was set, 0x2 means spotMapList was set. A
         * has-method reads only its bit, so a code explicitly set to 0 still reports present.
         */
        private int bitField0_;
        // required int32 code = 1;
        public static final int CODE_FIELD_NUMBER = 1;
        private int code_;

        public boolean hasCode() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getCode() {
            return code_;
        }

        // optional spot_map_list spotMapList = 2;
        public static final int SPOTMAPLIST_FIELD_NUMBER = 2;
        private spot_map_list spotMapList_;

        public boolean hasSpotMapList() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public spot_map_list getSpotMapList() {
            return spotMapList_;
        }

        private void initFields() {
            code_ = 0;
            // An absent nested list reads as the shared empty spot_map_list rather than null on
            // the default instance.
            spotMapList_ = spot_map_list.getDefaultInstance();
        }

        /**
         * Tri-state cache for isInitialized: -1 not yet computed, 0 false, 1 true.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Requires code to be present; the nested list is checked only when its bit is set, so a
         * message with just a code passes. The answer is stored in memoizedIsInitialized, so later
         * calls skip the checks.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasCode()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (hasSpotMapList()) {
                if (!getSpotMapList().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computes and caches the total size before any bytes are written, so size lookups
            // made during the write find it already computed.
            getSerializedSize();
            // Only fields whose presence bit is set go on the wire, so an unset field costs
            // nothing and parses back as absent.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, code_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, spotMapList_);
            }
        }

        /**
         * -1 marks the size as not yet computed; caching is sound because the message's fields are
         * fixed once buildPartial returns it.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Sums the encoded size of each present field. Example: code = 5 alone gives one tag byte
         * plus one varint byte, so 2; a negative code is sign-extended to a 10-byte varint, giving
         * 11.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt32Size(1, code_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeMessageSize(2, spotMapList_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Delegates Java serialization to the superclass replacement object rather than writing
         * these fields directly.
         */
        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom overload builds a fresh Builder, merges the input and finishes with
         * buildChecked, so a message missing its code surfaces as InvalidProtocolBufferException
         * rather than an unchecked exception.
         */
        public static spot_maps parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildChecked();
        }

        public static spot_maps parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildChecked();
        }

        public static spot_maps parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildChecked();
        }

        public static spot_maps parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildChecked();
        }

        public static spot_maps parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildChecked();
        }

        public static spot_maps parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildChecked();
        }

        /**
         * Reads one length-prefixed message; mergeDelimitedFrom returns false when the stream is
         * already at end of input, and in that case null is returned instead of an empty message.
         */
        public static spot_maps parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildChecked();
            } else {
                return null;
            }
        }

        public static spot_maps parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildChecked();
            } else {
                return null;
            }
        }

        public static spot_maps parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildChecked();
        }

        public static spot_maps parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildChecked();
        }

        /**
         * Every Builder starts empty: no presence bits set and the nested list at its default
         * instance.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Seeds a new Builder with the prototype's present fields through mergeFrom; fields absent
         * in the prototype stay unset.
         */
        public static Builder newBuilder(spot_maps prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Mutable counterpart of spot_maps. It keeps its own copies of the fields and presence
         * bits, and buildPartial copies them into a new message, so editing the Builder afterwards
         * does not change messages it already built.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        spot_maps, Builder>
                implements spot_mapsOrBuilder {
            // Construct using SpotMaps.spot_maps.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets each field to its default and clears its presence bit, so the Builder behaves
             * as if newly created.
             */
            public Builder clear() {
                super.clear();
                code_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                spotMapList_ = spot_map_list.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Snapshots the current state with buildPartial and merges it into a fresh Builder, so
             * unset required fields do not make cloning fail.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public spot_maps getDefaultInstanceForType() {
                return spot_maps.getDefaultInstance();
            }

            /**
             * Like buildPartial, but throws the library's unchecked uninitialized-message
             * exception when code is missing or a present nested list has an incomplete entry.
             */
            public spot_maps build() {
                spot_maps result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result);
                }
                return result;
            }

            /**
             * Same check as build, converted to the checked InvalidProtocolBufferException that
             * the parse methods declare.
             */
            private spot_maps buildChecked()
                    throws InvalidProtocolBufferException {
                spot_maps result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }

            /**
             * Copies each presence bit one at a time into a fresh word and copies values
             * regardless, so an unset field carries its default value with its bit clear. The
             * nested list is shared by reference, which holds because spot_map_list has no
             * setters.
             */
            public spot_maps buildPartial() {
                spot_maps result = new spot_maps(
                        this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.code_ = code_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.spotMapList_ = spotMapList_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Merge rules: a present code in other overwrites this one, and a present nested list
             * is merged through mergeSpotMapList, so entries accumulate. The identity check skips
             * the default instance, whose bits are all clear anyway.
             */
            public Builder mergeFrom(spot_maps other) {
                if (other == spot_maps
                        .getDefaultInstance())
                    return this;
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasSpotMapList()) {
                    mergeSpotMapList(other.getSpotMapList());
                }
                return this;
            }

            /**
             * Same rules as the message's isInitialized, but recomputed on every call because the
             * Builder can still change.
             */
            public final boolean isInitialized() {
                if (!hasCode()) {

                    return false;
                }
                if (hasSpotMapList()) {
                    if (!getSpotMapList().isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            /**
             * Reads tags until the input ends. Tag 0 is what readTag returns at end of input; a
             * false return from parseUnknownField, as for an end-group tag, also stops the loop,
             * and each other unrecognised tag is handed to parseUnknownField.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {

                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:

                            return this;
                        default: {
                            if (!parseUnknownField(input, extensionRegistry, tag)) {

                                return this;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with varint wire type (1 << 3 | 0); the presence bit is
                        // set before the value is read.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            code_ = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited (2 << 3 | 2). A second occurrence is
                        // merged with the list already read, not a replacement: two field-2
                        // records holding one spot each leave a list of two spots.
                        case 18: {
                            spot_map_list.Builder subBuilder
                                    = spot_map_list.newBuilder();
                            if (hasSpotMapList()) {
                                subBuilder.mergeFrom(getSpotMapList());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            // buildPartial is used so incomplete entries do not abort the read;
                            // missing required fields are caught later by buildChecked or build.
                            setSpotMapList(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }

            /**
             * Builder-side presence bits, with the same layout as the message: 0x1 code, 0x2
             * spotMapList.
             */
            private int bitField0_;

            // required int32 code = 1;
            private int code_;

            public boolean hasCode() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public int getCode() {
                return code_;
            }

            /**
             * Marks code present even for 0, so isInitialized then passes the code check.
             */
            public Builder setCode(int value) {
                bitField0_ |= 0x00000001;
                code_ = value;

                return this;
            }

            public Builder clearCode() {
                bitField0_ = (bitField0_ & ~0x00000001);
                code_ = 0;

                return this;
            }

            // optional spot_map_list spotMapList = 2;
            private spot_map_list spotMapList_ = spot_map_list.getDefaultInstance();

            public boolean hasSpotMapList() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public spot_map_list getSpotMapList() {
                return spotMapList_;
            }

            /**
             * Null is rejected up front so the list field can't be left holding null while its
             * presence bit is set.
             */
            public Builder setSpotMapList(spot_map_list value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                spotMapList_ = value;

                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * builderForValue.build() throws when any spot in that builder lacks a required field,
             * leaving this Builder unchanged.
             */
            public Builder setSpotMapList(
                    spot_map_list.Builder builderForValue) {
                spotMapList_ = builderForValue.build();

                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Merges only when a real list is already present; otherwise value replaces it
             * outright. Example: present list [A] merged with [B] goes through a new list Builder
             * seeded with [A], which copies before adding and gives [A, B], leaving the original
             * list message untouched.
             */
            public Builder mergeSpotMapList(spot_map_list value) {
                if (((bitField0_ & 0x00000002) == 0x00000002) &&
                        spotMapList_ != spot_map_list.getDefaultInstance()) {
                    spotMapList_ =
                            spot_map_list.newBuilder(spotMapList_).mergeFrom(value).buildPartial();
                } else {
                    spotMapList_ = value;
                }

                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Restores the shared empty list and clears bit 0x2, so hasSpotMapList reports false.
             */
            public Builder clearSpotMapList() {
                spotMapList_ = spot_map_list.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000002);

                return this;
            }
        }


        static {
            // Runs once when the class loads, giving getDefaultInstance its shared value before
            // any parse or build can ask for it.
            defaultInstance = new spot_maps(true);
            defaultInstance.initFields();
        }

        /**
         * Read-only view of the repeated spot list, shared by spot_map_list and its Builder.
         */
        public interface spot_map_listOrBuilder extends
                MessageLiteOrBuilder {

            // repeated spot_map spotMap = 1;
            List<spot_map> getSpotMapList();

            spot_map getSpotMap(int index);

            int getSpotMapCount();
        }

        /**
         * Read-only view of one spot's four fields, shared by spot_map and its Builder.
         */
        public interface spot_mapOrBuilder extends
                MessageLiteOrBuilder {

            // required uint64 spotId = 1;
            boolean hasSpotId();

            long getSpotId();

            // required string spotName = 2;
            boolean hasSpotName();

            String getSpotName();

            // required double lat = 3;
            boolean hasLat();

            double getLat();

            // required double lon = 4;
            boolean hasLon();

            double getLon();
        }

        /**
         * Message holding an ordered list of spots under field 1. It has no presence bit of its
         * own; an empty list simply writes nothing.
         */
        public static final class spot_map_list extends
                GeneratedMessageLite
                implements spot_map_listOrBuilder {
            // Use spot_map_list.newBuilder() to construct.
            private spot_map_list(Builder builder) {
                super(builder);
            }

            private spot_map_list(boolean noInit) {
            }

            private static final spot_map_list defaultInstance;

            public static spot_map_list getDefaultInstance() {
                return defaultInstance;
            }

            public spot_map_list getDefaultInstanceForType() {
                return defaultInstance;
            }


            // repeated spot_map spotMap = 1;
            public static final int SPOTMAP_FIELD_NUMBER = 1;
            /**
             * Either the shared empty list or a list frozen as unmodifiable by the Builder's
             * buildPartial, so callers of the getters below cannot change it.
             */
            private List<spot_map> spotMap_;

            /**
             * Returns the stored list itself rather than a copy; buildPartial has already wrapped
             * it as unmodifiable.
             */
            public List<spot_map> getSpotMapList() {
                return spotMap_;
            }

            /**
             * Same list typed as the read-only interface, for code that handles messages and
             * builders alike.
             */
            public List<? extends spot_mapOrBuilder>
            getSpotMapOrBuilderList() {
                return spotMap_;
            }

            public int getSpotMapCount() {
                return spotMap_.size();
            }

            /**
             * Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
             */
            public spot_map getSpotMap(int index) {
                return spotMap_.get(index);
            }

            public spot_mapOrBuilder getSpotMapOrBuilder(
                    int index) {
                return spotMap_.get(index);
            }

            private void initFields() {
                // The default instance starts with the immutable empty list.
                spotMap_ = Collections.emptyList();
            }

            private byte memoizedIsInitialized = -1;

            /**
             * Passes only when every entry has all four required fields; an empty list passes. The
             * result is cached in memoizedIsInitialized.
             */
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;

                for (int i = 0; i < getSpotMapCount(); i++) {
                    if (!getSpotMap(i).isInitialized()) {
                        memoizedIsInitialized = 0;
                        return false;
                    }
                }
                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes each spot as its own length-delimited field-1 record in list order, which
             * mergeFrom reads back into the same order.
             */
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                getSerializedSize();
                for (int i = 0; i < spotMap_.size(); i++) {
                    output.writeMessage(1, spotMap_.get(i));
                }
            }

            private int memoizedSerializedSize = -1;

            /**
             * Sums one record per spot. Example: two spots of 26 encoded bytes each cost 1 tag
             * byte, 1 length byte and 26 bytes apiece, so 56 in total.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                for (int i = 0; i < spotMap_.size(); i++) {
                    size += CodedOutputStream
                            .computeMessageSize(1, spotMap_.get(i));
                }
                memoizedSerializedSize = size;
                return size;
            }

            private static final long serialVersionUID = 0L;

            @java.lang.Override
            protected Object writeReplace()
                    throws ObjectStreamException {
                return super.writeReplace();
            }

            /**
             * Parse overloads follow the same pattern as spot_maps: fresh Builder, merge, then
             * buildChecked so an incomplete spot surfaces as InvalidProtocolBufferException.
             */
            public static spot_map_list parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildChecked();
            }

            public static spot_map_list parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry)
                        .buildChecked();
            }

            public static spot_map_list parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildChecked();
            }

            public static spot_map_list parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry)
                        .buildChecked();
            }

            public static spot_map_list parseFrom(InputStream input)
                    throws IOException {
                return newBuilder().mergeFrom(input).buildChecked();
            }

            public static spot_map_list parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildChecked();
            }

            /**
             * Returns null when the stream holds no further delimited message, as with the
             * spot_maps version.
             */
            public static spot_map_list parseDelimitedFrom(InputStream input)
                    throws IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildChecked();
                } else {
                    return null;
                }
            }

            public static spot_map_list parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                    return builder.buildChecked();
                } else {
                    return null;
                }
            }

            public static spot_map_list parseFrom(CodedInputStream input)
                    throws IOException {
                return newBuilder().mergeFrom(input).buildChecked();
            }

            public static spot_map_list parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildChecked();
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder(spot_map_list prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            /**
             * Builder for the list. Its bit 0x1 does not mean presence; it marks that spotMap_ is
             * a private ArrayList it may modify in place, which drives copy-on-write.
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                            spot_map_list, Builder>
                    implements spot_map_listOrBuilder {
                // Construct using SpotMaps.spot_maps.spot_map_list.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                }

                private static Builder create() {
                    return new Builder();
                }

                /**
                 * Drops back to the shared empty list and clears the ownership bit, so the next
                 * edit allocates a fresh ArrayList.
                 */
                public Builder clear() {
                    super.clear();
                    spotMap_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    return this;
                }

                /**
                 * Snapshots through buildPartial, which freezes the current list; the clone then
                 * shares it until either side edits and copies.
                 */
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                public spot_map_list getDefaultInstanceForType() {
                    return spot_map_list.getDefaultInstance();
                }

                public spot_map_list build() {
                    spot_map_list result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result);
                    }
                    return result;
                }

                private spot_map_list buildChecked()
                        throws InvalidProtocolBufferException {
                    spot_map_list result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }

                /**
                 * Hands the current list to the message; when the Builder owns it, it is wrapped
                 * unmodifiable first and the ownership bit is cleared.
                 */
                public spot_map_list buildPartial() {
                    spot_map_list result = new spot_map_list(
                            this);
                    if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        // Clearing the bit is what protects the built message: a later add on this
                        // Builder goes through ensureSpotMapIsMutable and copies instead of
                        // altering the list now shared with the result.
                        spotMap_ = Collections.unmodifiableList(spotMap_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.spotMap_ = spotMap_;
                    return result;
                }

                /**
                 * Appends other's spots after this Builder's own. When this Builder's list is
                 * empty it simply adopts other's list without copying; otherwise it copies if
                 * needed and appends.
                 */
                public Builder mergeFrom(spot_map_list other) {
                    if (other == spot_map_list
                            .getDefaultInstance())
                        return this;
                    if (!other.spotMap_.isEmpty()) {
                        if (spotMap_.isEmpty()) {
                            // The adopted list belongs to other, so the ownership bit is cleared
                            // to force a copy before any later edit.
                            spotMap_ = other.spotMap_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureSpotMapIsMutable();
                            spotMap_.addAll(other.spotMap_);
                        }

                    }
                    return this;
                }

                public final boolean isInitialized() {
                    for (int i = 0; i < getSpotMapCount(); i++) {
                        if (!getSpotMap(i).isInitialized()) {

                            return false;
                        }
                    }
                    return true;
                }

                /**
                 * Parse loop. Tag 0 or a false return from parseUnknownField ends it; unrecognised
                 * tags go to parseUnknownField.
                 */
                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {

                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:

                                return this;
                            default: {
                                if (!parseUnknownField(input, extensionRegistry, tag)) {

                                    return this;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2); each record
                            // becomes one appended spot, in input order.
                            case 10: {
                                spot_map.Builder subBuilder = spot_map.newBuilder();
                                input.readMessage(subBuilder, extensionRegistry);
                                // buildPartial is used so a spot missing a required field is still
                                // kept; the missing field is reported when the list or its parent
                                // is built with a check.
                                addSpotMap(subBuilder.buildPartial());
                                break;
                            }
                        }
                    }
                }

                private int bitField0_;

                // repeated spot_map spotMap = 1;
                private List<spot_map> spotMap_ =
                        Collections.emptyList();

                /**
                 * Copy-on-write step: copies the current list into a new ArrayList the first time
                 * an edit needs it, then sets the bit so further edits in the same session skip
                 * the copy.
                 */
                private void ensureSpotMapIsMutable() {
                    if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                        spotMap_ = new ArrayList<spot_map>(spotMap_);
                        bitField0_ |= 0x00000001;
                    }
                }


                /**
                 * Returns an unmodifiable view over the Builder's current list, so callers cannot
                 * bypass the copy-on-write rules.
                 */
                public List<spot_map> getSpotMapList() {
                    return Collections.unmodifiableList(spotMap_);
                }

                public int getSpotMapCount() {
                    return spotMap_.size();
                }

                public spot_map getSpotMap(int index) {
                    return spotMap_.get(index);
                }

                /**
                 * Replaces the spot at index; an index outside the current list throws
                 * IndexOutOfBoundsException from the list, after the list may already have been
                 * copied.
                 */
                public Builder setSpotMap(
                        int index, spot_map value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureSpotMapIsMutable();
                    spotMap_.set(index, value);

                    return this;
                }

                public Builder setSpotMap(
                        int index, spot_map.Builder builderForValue) {
                    // build() on the spot builder throws if that spot lacks a required field,
                    // before anything is stored.
                    ensureSpotMapIsMutable();
                    spotMap_.set(index, builderForValue.build());

                    return this;
                }

                /**
                 * Appends at the end after a null check; the list is copied first when this
                 * Builder does not own it.
                 */
                public Builder addSpotMap(spot_map value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureSpotMapIsMutable();
                    spotMap_.add(value);

                    return this;
                }

                /**
                 * Inserts at index, shifting later spots right; index may equal the count, which
                 * appends.
                 */
                public Builder addSpotMap(
                        int index, spot_map value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureSpotMapIsMutable();
                    spotMap_.add(index, value);

                    return this;
                }

                /**
                 * Builds the spot first, so an incomplete spot builder throws instead of being
                 * appended.
                 */
                public Builder addSpotMap(
                        spot_map.Builder builderForValue) {
                    ensureSpotMapIsMutable();
                    spotMap_.add(builderForValue.build());

                    return this;
                }

                public Builder addSpotMap(
                        int index, spot_map.Builder builderForValue) {
                    ensureSpotMapIsMutable();
                    spotMap_.add(index, builderForValue.build());

                    return this;
                }

                /**
                 * Takes ownership of the list, then appends the values in iteration order through
                 * the library helper.
                 */
                public Builder addAllSpotMap(
                        Iterable<? extends spot_map> values) {
                    ensureSpotMapIsMutable();
                    GeneratedMessageLite.Builder.addAll(
                            values, spotMap_);

                    return this;
                }

                /**
                 * Points at the shared empty list rather than clearing in place, since the current
                 * list may be shared with a built message.
                 */
                public Builder clearSpotMap() {
                    spotMap_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);

                    return this;
                }

                /**
                 * Removes the spot at index and shifts later ones left; an index out of range
                 * throws IndexOutOfBoundsException from the list.
                 */
                public Builder removeSpotMap(int index) {
                    ensureSpotMapIsMutable();
                    spotMap_.remove(index);

                    return this;
                }
            }


            static {
                // Creates the shared empty list message when the class loads.
                defaultInstance = new spot_map_list(true);
                defaultInstance.initFields();
            }
        }

        /**
         * One spot: unsigned 64-bit id, name, latitude and longitude, each required. The name is
         * stored lazily in either text or raw-byte form.
         */
        public static final class spot_map extends
                GeneratedMessageLite
                implements spot_mapOrBuilder {
            // Use spot_map.newBuilder() to construct.
            private spot_map(Builder builder) {
                super(builder);
            }

            private spot_map(boolean noInit) {
            }

            private static final spot_map defaultInstance;

            public static spot_map getDefaultInstance() {
                return defaultInstance;
            }

            public spot_map getDefaultInstanceForType() {
                return defaultInstance;
            }

            /**
             * Presence bits: 0x1 spotId, 0x2 spotName, 0x4 lat, 0x8 lon.
             */
            private int bitField0_;
            // required uint64 spotId = 1;
            public static final int SPOTID_FIELD_NUMBER = 1;
            /**
             * A uint64 held in a signed long: ids above Long.MAX_VALUE read back as negative
             * numbers, though their wire encoding is unchanged.
             */
            private long spotId_;

            public boolean hasSpotId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public long getSpotId() {
                return spotId_;
            }

            // required string spotName = 2;
            public static final int SPOTNAME_FIELD_NUMBER = 2;
            /**
             * Holds either a String or the raw ByteString read from the wire; the getters convert
             * between the two on demand and cache the result.
             */
            private Object spotName_;

            public boolean hasSpotName() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Decodes raw bytes as UTF-8 on first access. The decoded String replaces the bytes
             * only when they are valid UTF-8, so invalid input is decoded afresh on each call and
             * its original bytes are kept for re-serialization.
             */
            public String getSpotName() {
                Object ref = spotName_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (Internal.isValidUtf8(bs)) {
                        spotName_ = s;
                    }
                    return s;
                }
            }

            /**
             * Encodes a String name as UTF-8 and caches the bytes in the same field, so repeated
             * size and write calls encode it once.
             */
            private ByteString getSpotNameBytes() {
                Object ref = spotName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    spotName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            // required double lat = 3;
            public static final int LAT_FIELD_NUMBER = 3;
            private double lat_;

            public boolean hasLat() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            public double getLat() {
                return lat_;
            }

            // required double lon = 4;
            public static final int LON_FIELD_NUMBER = 4;
            private double lon_;

            public boolean hasLon() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            public double getLon() {
                return lon_;
            }

            /**
             * Defaults for the shared instance: id 0, empty name and both coordinates 0.0, all
             * with presence bits clear.
             */
            private void initFields() {
                spotId_ = 0L;
                spotName_ = "";
                lat_ = 0D;
                lon_ = 0D;
            }

            private byte memoizedIsInitialized = -1;

            /**
             * A spot counts as complete only with all four bits set; a coordinate explicitly set
             * to 0.0 still counts as present.
             */
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;

                if (!hasSpotId()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                if (!hasSpotName()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                if (!hasLat()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                if (!hasLon()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes present fields in field-number order: id as a varint, name as
             * length-delimited bytes, and both coordinates as 8-byte fixed doubles.
             */
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                getSerializedSize();
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.writeUInt64(1, spotId_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    // Goes through getSpotNameBytes so a name held as raw bytes is written back
                    // exactly as it was read.
                    output.writeBytes(2, getSpotNameBytes());
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.writeDouble(3, lat_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    output.writeDouble(4, lon_);
                }
            }

            private int memoizedSerializedSize = -1;

            /**
             * Example: id 1, name "Pier", both coordinates set: 2 bytes for the id, 1 tag + 1
             * length + 4 bytes for the name, and 9 bytes per double, totalling 26.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                            .computeUInt64Size(1, spotId_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += CodedOutputStream
                            .computeBytesSize(2, getSpotNameBytes());
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += CodedOutputStream
                            .computeDoubleSize(3, lat_);
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    size += CodedOutputStream
                            .computeDoubleSize(4, lon_);
                }
                memoizedSerializedSize = size;
                return size;
            }

            private static final long serialVersionUID = 0L;

            @java.lang.Override
            protected Object writeReplace()
                    throws ObjectStreamException {
                return super.writeReplace();
            }

            /**
             * Parse overloads follow the same pattern as the other types: fresh Builder, merge,
             * then buildChecked, so a spot missing any of its four fields surfaces as
             * InvalidProtocolBufferException.
             */
            public static spot_map parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildChecked();
            }

            public static spot_map parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry)
                        .buildChecked();
            }

            public static spot_map parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildChecked();
            }

            public static spot_map parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry)
                        .buildChecked();
            }

            public static spot_map parseFrom(InputStream input)
                    throws IOException {
                return newBuilder().mergeFrom(input).buildChecked();
            }

            public static spot_map parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildChecked();
            }

            /**
             * Returns null instead of a message when the stream has no further delimited spot.
             */
            public static spot_map parseDelimitedFrom(InputStream input)
                    throws IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildChecked();
                } else {
                    return null;
                }
            }

            public static spot_map parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                    return builder.buildChecked();
                } else {
                    return null;
                }
            }

            public static spot_map parseFrom(CodedInputStream input)
                    throws IOException {
                return newBuilder().mergeFrom(input).buildChecked();
            }

            public static spot_map parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildChecked();
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder(spot_map prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            /**
             * Builder for one spot; it keeps its own presence bits and copies values into a new
             * message in buildPartial.
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                            spot_map, Builder>
                    implements spot_mapOrBuilder {
                // Construct using SpotMaps.spot_maps.spot_map.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                }

                private static Builder create() {
                    return new Builder();
                }

                /**
                 * Resets every field to its default and clears all four presence bits.
                 */
                public Builder clear() {
                    super.clear();
                    spotId_ = 0L;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    spotName_ = "";
                    bitField0_ = (bitField0_ & ~0x00000002);
                    lat_ = 0D;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    lon_ = 0D;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    return this;
                }

                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                public spot_map getDefaultInstanceForType() {
                    return spot_map.getDefaultInstance();
                }

                public spot_map build() {
                    spot_map result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result);
                    }
                    return result;
                }

                private spot_map buildChecked()
                        throws InvalidProtocolBufferException {
                    spot_map result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }

                /**
                 * Copies each presence bit and value; the name is passed across in whichever form,
                 * String or ByteString, it currently holds.
                 */
                public spot_map buildPartial() {
                    spot_map result = new spot_map(
                            this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.spotId_ = spotId_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.spotName_ = spotName_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.lat_ = lat_;
                    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                        to_bitField0_ |= 0x00000008;
                    }
                    result.lon_ = lon_;
                    result.bitField0_ = to_bitField0_;
                    return result;
                }

                /**
                 * Each present field of other overwrites the one here; absent fields leave this
                 * Builder unchanged. The name goes through other.getSpotName, so it arrives here
                 * decoded as a String.
                 */
                public Builder mergeFrom(spot_map other) {
                    if (other == spot_map.getDefaultInstance())
                        return this;
                    if (other.hasSpotId()) {
                        setSpotId(other.getSpotId());
                    }
                    if (other.hasSpotName()) {
                        setSpotName(other.getSpotName());
                    }
                    if (other.hasLat()) {
                        setLat(other.getLat());
                    }
                    if (other.hasLon()) {
                        setLon(other.getLon());
                    }
                    return this;
                }

                /**
                 * Recomputed on each call because the Builder can still change; all four fields
                 * must be present.
                 */
                public final boolean isInitialized() {
                    if (!hasSpotId()) {

                        return false;
                    }
                    if (!hasSpotName()) {

                        return false;
                    }
                    if (!hasLat()) {

                        return false;
                    }
                    if (!hasLon()) {

                        return false;
                    }
                    return true;
                }

                /**
                 * Parse loop. Tag 0 or a false return from parseUnknownField ends it; other
                 * unrecognised tags go to parseUnknownField.
                 */
                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {

                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:

                                return this;
                            default: {
                                if (!parseUnknownField(input, extensionRegistry, tag)) {

                                    return this;
                                }
                                break;
                            }
                            // Tag 8 is field 1, varint (1 << 3 | 0), read as an unsigned 64-bit
                            // value into the signed long.
                            case 8: {
                                bitField0_ |= 0x00000001;
                                spotId_ = input.readUInt64();
                                break;
                            }
                            // Tag 18 is field 2, length-delimited; the bytes are kept raw and
                            // decoded only when the name is read.
                            case 18: {
                                bitField0_ |= 0x00000002;
                                spotName_ = input.readBytes();
                                break;
                            }
                            // Tag 25 is field 3 with 64-bit fixed wire type (3 << 3 | 1).
                            case 25: {
                                bitField0_ |= 0x00000004;
                                lat_ = input.readDouble();
                                break;
                            }
                            // Tag 33 is field 4 with 64-bit fixed wire type (4 << 3 | 1).
                            case 33: {
                                bitField0_ |= 0x00000008;
                                lon_ = input.readDouble();
                                break;
                            }
                        }
                    }
                }

                /**
                 * Builder-side presence bits, with the same layout as the message.
                 */
                private int bitField0_;

                // required uint64 spotId = 1;
                private long spotId_;

                public boolean hasSpotId() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                public long getSpotId() {
                    return spotId_;
                }

                public Builder setSpotId(long value) {
                    bitField0_ |= 0x00000001;
                    spotId_ = value;

                    return this;
                }

                public Builder clearSpotId() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    spotId_ = 0L;

                    return this;
                }

                // required string spotName = 2;
                private Object spotName_ = "";

                public boolean hasSpotName() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }

                /**
                 * Decodes raw bytes as UTF-8 and always replaces them with the decoded String,
                 * unlike the message getter, which keeps bytes that are not valid UTF-8.
                 */
                public String getSpotName() {
                    Object ref = spotName_;
                    if (!(ref instanceof String)) {
                        String s = ((ByteString) ref).toStringUtf8();
                        spotName_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * Rejects null so buildPartial never hands a null name to the message.
                 */
                public Builder setSpotName(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    spotName_ = value;

                    return this;
                }

                /**
                 * Takes the default instance's name, the empty string from initFields, and clears
                 * bit 0x2.
                 */
                public Builder clearSpotName() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    spotName_ = spot_map.getDefaultInstance().getSpotName();

                    return this;
                }

                // required double lat = 3;
                private double lat_;

                public boolean hasLat() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }

                public double getLat() {
                    return lat_;
                }

                public Builder setLat(double value) {
                    bitField0_ |= 0x00000004;
                    lat_ = value;

                    return this;
                }

                public Builder clearLat() {
                    bitField0_ = (bitField0_ & ~0x00000004);
                    lat_ = 0D;

                    return this;
                }

                // required double lon = 4;
                private double lon_;

                public boolean hasLon() {
                    return ((bitField0_ & 0x00000008) == 0x00000008);
                }

                public double getLon() {
                    return lon_;
                }

                /**
                 * Any double is accepted as is; no range check is applied to either coordinate.
                 */
                public Builder setLon(double value) {
                    bitField0_ |= 0x00000008;
                    lon_ = value;

                    return this;
                }

                public Builder clearLon() {
                    bitField0_ = (bitField0_ & ~0x00000008);
                    lon_ = 0D;

                    return this;
                }
            }


            static {
                // Creates the shared default spot when the class loads, before any Builder asks
                // for its name default.
                defaultInstance = new spot_map(true);
                defaultInstance.initFields();
            }
        }
    }

}
