/*
 * Defines three nested protobuf-lite message types: an outer message with a required int32 code, a
 * required uint64 pbTime and an optional list message; the list message holds a repeated sequence
 * of entries; each entry has a required uint32 snowDepth and required double lat and lon. Every
 * message is immutable once built and is made through its own Builder. Parse methods feed bytes
 * into the builder's tag loop, which stores fields and sets has-bits in bitField0_, and then
 * buildChecked rejects a message missing a required field. writeTo and getSerializedSize emit only
 * fields whose has-bit is set, and both the size and the isInitialized result are cached per
 * message, which works only because a built message never changes.
 */
package com.dradenix.common.bean.snow;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for the message types; it has no state of its own, and its constructor is private, so it
 * is never instantiated.
 */
public final class SnowDepthMaps {
	
	 /**
	  * Private so the holder cannot be created; every member is a static nested type or a static
	  * method.
	  */
	 private SnowDepthMaps() {
     }

     /**
      * Empty because none of the message types declares extensions, so there is nothing to add to
      * the registry.
      */
     public static void registerAllExtensions(
             ExtensionRegistryLite extensionRegistry) {
     }
     /**
      * Read-only view shared by the outer message and its Builder, so code that only reads code,
      * sowsDepthMaps and pbTime can accept either one.
      */
     public interface snow_depth_mapsOrBuilder
             extends MessageLiteOrBuilder {

         // required int32 code = 1;
         /**
          * <code>required int32 code = 1;</code>
          */
         boolean hasCode();
         /**
          * <code>required int32 code = 1;</code>
          */
         int getCode();

         // optional snow_depth_map_list sowsDepthMaps = 2;
         /**
          * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
          */
         boolean hasSowsDepthMaps();
         /**
          * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
          */
         SnowDepthMaps.snow_depth_maps.snow_depth_map_list getSowsDepthMaps();

         // required uint64 pbTime = 3;
         /**
          * <code>required uint64 pbTime = 3;</code>
          */
         boolean hasPbTime();
         /**
          * <code>required uint64 pbTime = 3;</code>
          */
         long getPbTime();
     }
    
    /**
     * Outer message. Field numbers 1, 2 and 3 map to code, sowsDepthMaps and pbTime, and bits 0x1,
     * 0x2 and 0x4 of bitField0_ record which of them were set. Instances come only from
     * Builder.buildPartial or from the shared default instance.
     */
    public static final class snow_depth_maps extends
            GeneratedMessageLite
            implements snow_depth_mapsOrBuilder {
        // Use snow_depth_maps.newBuilder() to construct.
        private snow_depth_maps(Builder builder) {
            // The superclass takes no field values from the builder; buildPartial copies the
            // fields and has-bits in right after this constructor returns.
            super(builder);
        }
        /**
         * Used only for the default instance; its fields stay at Java defaults until the static
         * block calls initFields.
         */
        private snow_depth_maps(boolean noInit) {
        }
        
        /**
         * Shared empty instance with no has-bits set, returned for unset message fields and used
         * as an identity shortcut in mergeFrom.
         */
        private static final snow_depth_maps defaultInstance = new snow_depth_maps(true);
        static {
            // Sets sowsDepthMaps_ to the list type's default instance, so getSowsDepthMaps on the
            // default never returns null.
            defaultInstance.initFields();
        }
        public static snow_depth_maps getDefaultInstance() {
            return defaultInstance;
        }

        public snow_depth_maps getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Has-bits: 0x1 means code was set, 0x2 means sowsDepthMaps was set, 0x4 means pbTime was
         * set. A field holding its default value still counts as set when its bit is on.
         */
        private int bitField0_;
        // required int32 code = 1;
        public static final int CODE_FIELD_NUMBER = 1;
        private int code_;
        /**
         * <code>required int32 code = 1;</code>
         */
        public boolean hasCode() {
            // True only if code was explicitly set or parsed, even when its value is 0; a message
            // with code 0 and bit 0x1 clear reports false here.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required int32 code = 1;</code>
         */
        public int getCode() {
            return code_;
        }

        // optional snow_depth_map_list sowsDepthMaps = 2;
        public static final int SOWSDEPTHMAPS_FIELD_NUMBER = 2;
        /**
         * Never null in a built message; it holds the list type's default instance when field 2
         * was never set.
         */
        private SnowDepthMaps.snow_depth_maps.snow_depth_map_list sowsDepthMaps_;
        /**
         * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
         */
        public boolean hasSowsDepthMaps() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
         */
        public SnowDepthMaps.snow_depth_maps.snow_depth_map_list getSowsDepthMaps() {
            // When hasSowsDepthMaps is false this returns the empty default list, so callers can
            // read its count (0) without a null check.
            return sowsDepthMaps_;
        }

        // required uint64 pbTime = 3;
        public static final int PBTIME_FIELD_NUMBER = 3;
        /**
         * Holds an unsigned 64-bit value in a signed long, so values at or above 2^63 read back as
         * negative numbers.
         */
        private long pbTime_;
        /**
         * <code>required uint64 pbTime = 3;</code>
         */
        public boolean hasPbTime() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>required uint64 pbTime = 3;</code>
         */
        public long getPbTime() {
            return pbTime_;
        }

        /**
         * Gives the default instance zero values and a non-null empty list for field 2.
         */
        private void initFields() {
            code_ = 0;
            sowsDepthMaps_ = SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance();
            pbTime_ = 0L;
        }
        /**
         * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true. The
         * cache is valid because a built message never changes.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            // Returns the cached answer when one exists; only the first call walks the required
            // fields and the nested list.
            if (isInitialized != -1) return isInitialized == 1;

            // code and pbTime are required, so a missing has-bit on either one fails the check,
            // whatever the stored value.
            if (!hasCode()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasPbTime()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // sowsDepthMaps is optional, but when it is present it must itself be initialized,
            // which in turn requires every entry in the list to have snowDepth, lat and lon.
            if (hasSowsDepthMaps()) {
                if (!getSowsDepthMaps().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                                throws IOException {
            // Computes and caches the sizes of this message and, through computeMessageSize, of
            // the nested list and its entries, so writeMessage can write each length prefix from
            // the cached size instead of recomputing it.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Field 1 goes out as a varint with tag byte 8; a negative code takes 10 varint
                // bytes, because int32 is sign-extended to 64 bits on the wire.
                output.writeInt32(1, code_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Writes tag 18, then the nested list's byte length, then its bytes; it is skipped
                // when bit 0x2 is clear, even though sowsDepthMaps_ holds the default instance.
                output.writeMessage(2, sowsDepthMaps_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Field 3 goes out as an unsigned varint with tag byte 24; writeUInt64 treats the
                // long's bits as unsigned, so a negative long takes 10 bytes.
                output.writeUInt64(3, pbTime_);
            }
        }

        /**
         * Cached encoded size; -1 means not computed yet. It is filled on the first call and
         * reused by writeTo and by any parent that embeds this message.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // One tag byte plus the varint value: code 5 gives 1 + 1 = 2 bytes, code 300 gives
                // 1 + 2 = 3 bytes, and code -1 gives 1 + 10 = 11 bytes.
                size += CodedOutputStream
                  .computeInt32Size(1, code_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Tag byte plus length varint plus the nested size: a list holding one 21-byte
                // entry is 23 bytes, so this field adds 1 + 1 + 23 = 25.
                size += CodedOutputStream
                  .computeMessageSize(2, sowsDepthMaps_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                  .computeUInt64Size(3, pbTime_);
            }
            // Stored only after every set field has been added, so a half-computed size is never
            // cached.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fixed at 0 so the Java serialization stream header stays constant.
         */
        private static final long serialVersionUID = 0L;
        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            // Java serialization hands off to the superclass's replacement object, so the message
            // travels in its protobuf encoding rather than as its Java fields.
            return super.writeReplace();
        }

        public static SnowDepthMaps.snow_depth_maps parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            // The inherited mergeFrom(ByteString) reads the bytes through the tag loop in
            // Builder.mergeFrom(CodedInputStream, ExtensionRegistryLite); buildChecked then throws
            // InvalidProtocolBufferException if code or pbTime never appeared.
            return ((Builder) newBuilder().mergeFrom(data)).buildChecked();
        }
        public static SnowDepthMaps.snow_depth_maps parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildChecked();
        }
        public static SnowDepthMaps.snow_depth_maps parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildChecked();
        }
        public static SnowDepthMaps.snow_depth_maps parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                    .buildChecked();
        }
        public static SnowDepthMaps.snow_depth_maps parseFrom(InputStream input)
                throws IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildChecked();
        }
        public static SnowDepthMaps.snow_depth_maps parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                    .buildChecked();
        }
        /**
         * Reads one varint length prefix and then exactly that many bytes, so several messages can
         * be read from one stream one after another.
         */
        public static SnowDepthMaps.snow_depth_maps parseDelimitedFrom(InputStream input)
                throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildChecked();
            } else {
                // mergeDelimitedFrom returns false when the stream is already at its end before
                // any length prefix, so null means there are no more messages, not a parse error.
                return null;
            }
        }
        public static SnowDepthMaps.snow_depth_maps parseDelimitedFrom(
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
        public static SnowDepthMaps.snow_depth_maps parseFrom(CodedInputStream input)
                throws IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildChecked();
        }
        public static SnowDepthMaps.snow_depth_maps parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Calls the builder's tag loop directly, with no cast; the registry is passed through
            // to nested reads but matters only for extensions, which these types do not declare.
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildChecked();
        }

        /**
         * Every builder starts empty, with all has-bits clear.
         */
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies only the prototype's set fields, since mergeFrom checks each has-bit; unset
         * fields stay unset in the new builder.
         */
        public static Builder newBuilder(SnowDepthMaps.snow_depth_maps prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Returns a new, independent builder seeded from this message; changing it never alters
         * this immutable message.
         */
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Mutable twin of the outer message with its own copies of the fields and has-bits. The
         * fields reach a message only through buildPartial, and build or buildChecked add the
         * required-field check.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                    SnowDepthMaps.snow_depth_maps, Builder>
                implements SnowDepthMaps.snow_depth_mapsOrBuilder {
            // Construct using snow_depth_maps.newBuilder()
            private Builder() {
                // The body of this hook is empty, so construction only sets the field
                // initializers.
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets each field to its default and clears its has-bit, so a cleared builder fails
             * isInitialized until code and pbTime are set again.
             */
            public Builder clear() {
                super.clear();
                code_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                sowsDepthMaps_ = SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000002);
                pbTime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            public Builder clone() {
                // Snapshots the current state with buildPartial and merges it into a fresh
                // builder, so the copy keeps the has-bits and skips the required-field check.
                return create().mergeFrom(buildPartial());
            }

            public SnowDepthMaps.snow_depth_maps getDefaultInstanceForType() {
                return SnowDepthMaps.snow_depth_maps.getDefaultInstance();
            }

            /**
             * Throws the library's unchecked UninitializedMessageException when code or pbTime is
             * missing or the nested list holds an incomplete entry.
             */
            public SnowDepthMaps.snow_depth_maps build() {
                SnowDepthMaps.snow_depth_maps result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            /**
             * Same check as build, but the failure is turned into the checked
             * InvalidProtocolBufferException, so every parse method reports missing required
             * fields as a parse error.
             */
            private SnowDepthMaps.snow_depth_maps buildChecked()
                    throws InvalidProtocolBufferException {
                SnowDepthMaps.snow_depth_maps result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            /**
             * Builds without checking required fields. Values are copied whether or not their bit
             * is set, and the has-bits decide which ones count as present in the result.
             */
            public SnowDepthMaps.snow_depth_maps buildPartial() {
                // The nested list is shared by reference, not copied; this is possible because
                // list messages are immutable.
                SnowDepthMaps.snow_depth_maps result = new SnowDepthMaps.snow_depth_maps(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.code_ = code_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.sowsDepthMaps_ = sowsDepthMaps_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.pbTime_ = pbTime_;
                // The result gets its own copy of the has-bit word, so setting a field on this
                // builder afterwards does not affect the message already built.
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Scalar fields set in other overwrite this builder's values; the nested list is
             * merged, not replaced, and unset fields in other leave this builder untouched.
             */
            public Builder mergeFrom(SnowDepthMaps.snow_depth_maps other) {
                // The default instance has no bits set, so merging it would change nothing; the
                // identity check skips the field checks.
                if (other == SnowDepthMaps.snow_depth_maps.getDefaultInstance()) return this;
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasSowsDepthMaps()) {
                    // Appends other's list entries after the ones already held here, through
                    // mergeSowsDepthMaps.
                    mergeSowsDepthMaps(other.getSowsDepthMaps());
                }
                if (other.hasPbTime()) {
                    setPbTime(other.getPbTime());
                }
                return this;
            }

            /**
             * Same rules as the message's check but not cached, because the builder's fields can
             * still change between calls.
             */
            public final boolean isInitialized() {
                if (!hasCode()) {
                    
                    return false;
                }
                if (!hasPbTime()) {
                    
                    return false;
                }
                if (hasSowsDepthMaps()) {
                    if (!getSowsDepthMaps().isInitialized()) {
                        
                        return false;
                    }
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                while (true) {
                    // Each tag is the field number shifted left by 3, OR-ed with the wire type;
                    // readTag returns 0 at the end of the input.
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input ran out, which ends a normal parse.
                        case 0:
                            
                            return this;
                        default: {
                            // Any tag not matched below is passed to parseUnknownField, which
                            // skips the field's bytes; a false result, as for an end-group tag,
                            // stops the loop here.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                
                                return this;
                            }
                            break;
                        }
                        // Tag 8 = field 1 (1 << 3) with varint wire type 0. If the field appears
                        // twice, the later value wins.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            code_ = input.readInt32();
                            break;
                        }
                        // Tag 18 = field 2 (2 << 3) with length-delimited wire type 2, holding an
                        // encoded list message.
                        case 18: {
                            snow_depth_maps.snow_depth_map_list.Builder subBuilder = SnowDepthMaps.snow_depth_maps.snow_depth_map_list.newBuilder();
                            // A field 2 that was already read is merged into, so several field-2
                            // records in one input add up their entries instead of replacing each
                            // other.
                            if (hasSowsDepthMaps()) {
                                subBuilder.mergeFrom(getSowsDepthMaps());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            // Uses buildPartial so a nested entry missing required fields does not
                            // fail here; the whole tree is checked once, at buildChecked.
                            setSowsDepthMaps(subBuilder.buildPartial());
                            break;
                        }
                        // Tag 24 = field 3 (3 << 3) with varint wire type 0; readUInt64 returns
                        // the raw 64 bits as a long.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            pbTime_ = input.readUInt64();
                            break;
                        }
                    }
                }
            }

            /**
             * Same bit layout as the message's bitField0_: 0x1 code, 0x2 sowsDepthMaps, 0x4
             * pbTime.
             */
            private int bitField0_;

            // required int32 code = 1;
            private int code_ ;
            /**
             * <code>required int32 code = 1;</code>
             */
            public boolean hasCode() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required int32 code = 1;</code>
             */
            public int getCode() {
                return code_;
            }
            /**
             * <code>required int32 code = 1;</code>
             */
            public Builder setCode(int value) {
                // Sets the has-bit as well as the value, so setCode(0) still satisfies the
                // required-field check.
                bitField0_ |= 0x00000001;
                code_ = value;
                
                return this;
            }
            /**
             * <code>required int32 code = 1;</code>
             */
            public Builder clearCode() {
                // Clears the has-bit, which makes the builder fail isInitialized again until code
                // is set.
                bitField0_ = (bitField0_ & ~0x00000001);
                code_ = 0;
                
                return this;
            }

            // optional snow_depth_map_list sowsDepthMaps = 2;
            private SnowDepthMaps.snow_depth_maps.snow_depth_map_list sowsDepthMaps_ = SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance();
            /**
             * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
             */
            public boolean hasSowsDepthMaps() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
             */
            public SnowDepthMaps.snow_depth_maps.snow_depth_map_list getSowsDepthMaps() {
                return sowsDepthMaps_;
            }
            /**
             * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
             */
            public Builder setSowsDepthMaps(SnowDepthMaps.snow_depth_maps.snow_depth_map_list value) {
                // Rejects null up front, so sowsDepthMaps_ is never null and later merges and
                // writes never dereference null.
                if (value == null) {
                    throw new NullPointerException();
                }
                sowsDepthMaps_ = value;

                bitField0_ |= 0x00000002;
                return this;
            }
            /**
             * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
             */
            public Builder setSowsDepthMaps(
                    SnowDepthMaps.snow_depth_maps.snow_depth_map_list.Builder builderForValue) {
                // Calls build on the given builder, so an entry missing snowDepth, lat or lon
                // makes this call throw UninitializedMessageException.
                sowsDepthMaps_ = builderForValue.build();

                bitField0_ |= 0x00000002;
                return this;
            }
            /**
             * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
             */
            public Builder mergeSowsDepthMaps(SnowDepthMaps.snow_depth_maps.snow_depth_map_list value) {
                // Merges only when a real, non-default list is already present; otherwise the
                // incoming value is simply stored. With 2 entries held and 3 incoming, the result
                // holds 5, the held ones first.
                if (((bitField0_ & 0x00000002) == 0x00000002) &&
                    sowsDepthMaps_ != SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance()) {
                    sowsDepthMaps_ =
                        SnowDepthMaps.snow_depth_maps.snow_depth_map_list.newBuilder(sowsDepthMaps_).mergeFrom(value).buildPartial();
                } else {
                    // Covers both the unset case and the case where the field holds the shared
                    // default instance, which has nothing to merge.
                    sowsDepthMaps_ = value;
                }

                bitField0_ |= 0x00000002;
                return this;
            }
            /**
             * <code>optional snow_depth_map_list sowsDepthMaps = 2;</code>
             */
            public Builder clearSowsDepthMaps() {
                // Restores the non-null default list as well as clearing the has-bit, so getters
                // keep returning a usable empty list.
                sowsDepthMaps_ = SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance();

                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            // required uint64 pbTime = 3;
            private long pbTime_ ;
            /**
             * <code>required uint64 pbTime = 3;</code>
             */
            public boolean hasPbTime() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>required uint64 pbTime = 3;</code>
             */
            public long getPbTime() {
                return pbTime_;
            }
            /**
             * <code>required uint64 pbTime = 3;</code>
             */
            public Builder setPbTime(long value) {
                // Any long is accepted; the wire treats it as unsigned 64-bit, so -1 is sent as
                // the maximum uint64 value.
                bitField0_ |= 0x00000004;
                pbTime_ = value;
                
                return this;
            }
            /**
             * <code>required uint64 pbTime = 3;</code>
             */
            public Builder clearPbTime() {
                bitField0_ = (bitField0_ & ~0x00000004);
                pbTime_ = 0L;
                
                return this;
            }
        }
        
        /**
         * Read-only view of a list message or its Builder, limited to the repeated field 1.
         */
        public interface snow_depth_map_listOrBuilder
                extends MessageLiteOrBuilder {

            // repeated snow_depth_map sowsDepthMapList = 1;
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            java.util.List<SnowDepthMaps.snow_depth_maps.snow_depth_map> 
                getSowsDepthMapListList();
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            SnowDepthMaps.snow_depth_maps.snow_depth_map getSowsDepthMapList(int index);
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            int getSowsDepthMapListCount();
        }

        /**
         * Message holding an ordered sequence of entry messages as repeated field 1. It has no
         * has-bits; an empty list simply means the field is absent on the wire.
         */
        public static final class snow_depth_map_list extends
                GeneratedMessageLite
                implements snow_depth_map_listOrBuilder {
            // Use snow_depth_map_list.newBuilder() to construct.
            private snow_depth_map_list(Builder builder) {
                super(builder);
                
            }
            private snow_depth_map_list(boolean noInit) {}
            
            private static final snow_depth_map_list defaultInstance = new snow_depth_map_list(true);
            static {
                defaultInstance.initFields();
            }
            public static snow_depth_map_list getDefaultInstance() {
                return defaultInstance;
            }

            public snow_depth_map_list getDefaultInstanceForType() {
                return defaultInstance;
            }

         // repeated snow_depth_map sowsDepthMapList = 1;
            public static final int SOWSDEPTHMAPLIST_FIELD_NUMBER = 1;
            /**
             * Always non-null: an empty list in the default instance, and the builder's list,
             * frozen by buildPartial, in built messages.
             */
            private java.util.List<SnowDepthMaps.snow_depth_maps.snow_depth_map> sowsDepthMapList_;
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            public java.util.List<SnowDepthMaps.snow_depth_maps.snow_depth_map> getSowsDepthMapListList() {
                // Returns the stored list itself; in built messages it is unmodifiable, so callers
                // cannot add to or remove from it.
                return sowsDepthMapList_;
            }
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            public java.util.List<? extends SnowDepthMaps.snow_depth_maps.snow_depth_mapOrBuilder> 
                    getSowsDepthMapListOrBuilderList() {
                // The same list, typed as the wider read-only interface.
                return sowsDepthMapList_;
            }
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            public int getSowsDepthMapListCount() {
                // 0 for the default instance or when no field-1 records were parsed.
                return sowsDepthMapList_.size();
            }
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            public SnowDepthMaps.snow_depth_maps.snow_depth_map getSowsDepthMapList(int index) {
                // Throws IndexOutOfBoundsException from the underlying list for an index below 0
                // or at or above the count.
                return sowsDepthMapList_.get(index);
            }
            /**
             * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
             */
            public SnowDepthMaps.snow_depth_maps.snow_depth_mapOrBuilder getSowsDepthMapListOrBuilder(
                    int index) {
                return sowsDepthMapList_.get(index);
            }
            
            private void initFields() {
                // Starts with the shared immutable empty list, which avoids allocating a list per
                // default instance.
                sowsDepthMapList_ = java.util.Collections.emptyList();
            }
            private byte memoizedIsInitialized = -1;
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;

                // An empty list passes; otherwise the first entry missing snowDepth, lat or lon
                // makes the whole list uninitialized.
                for (int i = 0; i < getSowsDepthMapListCount(); i++) {
                    if (!getSowsDepthMapList(i).isInitialized()) {
                        memoizedIsInitialized = 0;
                        return false;
                    }
                }
                memoizedIsInitialized = 1;
                return true;
            }

            public void writeTo(CodedOutputStream output)
                                    throws IOException {
                getSerializedSize();
                // Each entry is written as its own tag-10 record with its length and bytes, in
                // list order; an empty list writes nothing at all.
                for (int i = 0; i < sowsDepthMapList_.size(); i++) {
                    output.writeMessage(1, sowsDepthMapList_.get(i));
                }
            }

            private int memoizedSerializedSize = -1;
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                // Each entry adds its tag byte, its length varint and its own size: two 21-byte
                // entries give (1 + 1 + 21) * 2 = 46 bytes.
                for (int i = 0; i < sowsDepthMapList_.size(); i++) {
                    size += CodedOutputStream
                      .computeMessageSize(1, sowsDepthMapList_.get(i));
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

            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(ByteString data)
                    throws InvalidProtocolBufferException {
                // Parses through the builder's tag loop and then buildChecked, which fails only if
                // some entry lacks a required field.
                return ((Builder) newBuilder().mergeFrom(data)).buildChecked();
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildChecked();
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildChecked();
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildChecked();
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(InputStream input)
                    throws IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildChecked();
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                        .buildChecked();
            }
            /**
             * Returns null when the stream ends before the next length prefix; otherwise reads
             * exactly one length-prefixed list message.
             */
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseDelimitedFrom(InputStream input)
                    throws IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildChecked();
                } else {
                    return null;
                }
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseDelimitedFrom(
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
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(CodedInputStream input)
                    throws IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildChecked();
            }
            public static SnowDepthMaps.snow_depth_maps.snow_depth_map_list parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildChecked();
            }

            public static Builder newBuilder() { return Builder.create(); }
            public Builder newBuilderForType() { return newBuilder(); }
            public static Builder newBuilder(SnowDepthMaps.snow_depth_maps.snow_depth_map_list prototype) {
                return newBuilder().mergeFrom(prototype);
            }
            public Builder toBuilder() { return newBuilder(this); }

            /**
             * Builder for the list message. Bit 0x1 of bitField0_ means sowsDepthMapList_ is this
             * builder's private ArrayList and may be changed in place; when clear, the list may be
             * shared and must be copied first.
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                        SnowDepthMaps.snow_depth_maps.snow_depth_map_list, Builder>
                    implements SnowDepthMaps.snow_depth_maps.snow_depth_map_listOrBuilder {
                // Construct using snow_depth_map_list.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                }
                private static Builder create() {
                    return new Builder();
                }

                /**
                 * Returns to the shared empty list and clears the bit, so the next add copies into
                 * a new ArrayList instead of changing the shared one.
                 */
                public Builder clear() {
                    super.clear();
                    sowsDepthMapList_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    return this;
                }

                /**
                 * buildPartial freezes the list first, so the clone and this builder share it
                 * until either one changes it and gets its own copy.
                 */
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                public SnowDepthMaps.snow_depth_maps.snow_depth_map_list getDefaultInstanceForType() {
                    return SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance();
                }

                public SnowDepthMaps.snow_depth_maps.snow_depth_map_list build() {
                    SnowDepthMaps.snow_depth_maps.snow_depth_map_list result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }
                private SnowDepthMaps.snow_depth_maps.snow_depth_map_list buildChecked()
                        throws InvalidProtocolBufferException {
                    SnowDepthMaps.snow_depth_maps.snow_depth_map_list result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }
                /**
                 * Freezes the current list and hands the same object to the result; no elements
                 * are copied.
                 */
                public SnowDepthMaps.snow_depth_maps.snow_depth_map_list buildPartial() {
                    SnowDepthMaps.snow_depth_maps.snow_depth_map_list result = new SnowDepthMaps.snow_depth_maps.snow_depth_map_list(this);
                    if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        // Wraps the list as read-only and clears the bit, so the message gets an
                        // unmodifiable list and any later change through this builder first copies
                        // it, leaving the built message untouched.
                        sowsDepthMapList_ = java.util.Collections.unmodifiableList(sowsDepthMapList_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.sowsDepthMapList_ = sowsDepthMapList_;
                    return result;
                }
                
                // repeated snow_depth_map sowsDepthMapList = 1;
                private java.util.List<SnowDepthMaps.snow_depth_maps.snow_depth_map> sowsDepthMapList_ =
                    java.util.Collections.emptyList();
                /**
                 * Copy-on-write step called before every in-place change; it copies at most once
                 * until the next buildPartial, clearSowsDepthMapList or sharing mergeFrom clears
                 * the bit again.
                 */
                private void ensureSowsDepthMapListIsMutable() {
                    if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                        sowsDepthMapList_ = new java.util.ArrayList<SnowDepthMaps.snow_depth_maps.snow_depth_map>(sowsDepthMapList_);
                        bitField0_ |= 0x00000001;
                     }
                }

                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public java.util.List<SnowDepthMaps.snow_depth_maps.snow_depth_map> getSowsDepthMapListList() {
                    // Read-only view of the builder's current list; it does not let callers bypass
                    // ensureSowsDepthMapListIsMutable.
                    return java.util.Collections.unmodifiableList(sowsDepthMapList_);
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public int getSowsDepthMapListCount() {
                    return sowsDepthMapList_.size();
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public SnowDepthMaps.snow_depth_maps.snow_depth_map getSowsDepthMapList(int index) {
                    return sowsDepthMapList_.get(index);
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder setSowsDepthMapList(
                        int index, SnowDepthMaps.snow_depth_maps.snow_depth_map value) {
                    // Null entries are refused, so writeTo and isInitialized never meet a null
                    // element.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureSowsDepthMapListIsMutable();
                    sowsDepthMapList_.set(index, value);
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder setSowsDepthMapList(
                        int index, SnowDepthMaps.snow_depth_maps.snow_depth_map.Builder builderForValue) {
                    // The given entry builder must be complete: build throws
                    // UninitializedMessageException if snowDepth, lat or lon is missing.
                    ensureSowsDepthMapListIsMutable();
                    sowsDepthMapList_.set(index, builderForValue.build());
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder addSowsDepthMapList(SnowDepthMaps.snow_depth_maps.snow_depth_map value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureSowsDepthMapListIsMutable();
                    // Appends at the end; after the copy-on-write step, a previously built message
                    // still sees its old list.
                    sowsDepthMapList_.add(value);
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder addSowsDepthMapList(
                        int index, SnowDepthMaps.snow_depth_maps.snow_depth_map value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureSowsDepthMapListIsMutable();
                    // Inserts before the element at index, shifting later ones; an index above the
                    // count throws IndexOutOfBoundsException.
                    sowsDepthMapList_.add(index, value);
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder addSowsDepthMapList(
                        SnowDepthMaps.snow_depth_maps.snow_depth_map.Builder builderForValue) {
                    ensureSowsDepthMapListIsMutable();
                    sowsDepthMapList_.add(builderForValue.build());
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder addSowsDepthMapList(
                        int index, SnowDepthMaps.snow_depth_maps.snow_depth_map.Builder builderForValue) {
                    ensureSowsDepthMapListIsMutable();
                    sowsDepthMapList_.add(index, builderForValue.build());
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder addAllSowsDepthMapList(
                        Iterable<? extends SnowDepthMaps.snow_depth_maps.snow_depth_map> values) {
                    ensureSowsDepthMapListIsMutable();
                    // The library helper appends each element of values to the now-mutable list in
                    // iteration order.
                    AbstractMessageLite.Builder.addAll(
                            values, sowsDepthMapList_);
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder clearSowsDepthMapList() {
                    // Drops the reference rather than emptying the list in place, since the
                    // current list may be shared with a built message.
                    sowsDepthMapList_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    
                    return this;
                }
                /**
                 * <code>repeated snow_depth_map sowsDepthMapList = 1;</code>
                 */
                public Builder removeSowsDepthMapList(int index) {
                    ensureSowsDepthMapListIsMutable();
                    // Removes the element at index and shifts later ones down; an out-of-range
                    // index throws IndexOutOfBoundsException.
                    sowsDepthMapList_.remove(index);
                    
                    return this;
                }

                /**
                 * Appends other's entries after the existing ones; an empty other changes nothing.
                 */
                public Builder mergeFrom(SnowDepthMaps.snow_depth_maps.snow_depth_map_list other) {
                    if (other == SnowDepthMaps.snow_depth_maps.snow_depth_map_list.getDefaultInstance()) return this;
                    if (!other.sowsDepthMapList_.isEmpty()) {
                        if (sowsDepthMapList_.isEmpty()) {
                            // When this builder holds nothing yet, it adopts other's immutable
                            // list without copying and clears the bit, so a later change copies it
                            // first.
                            sowsDepthMapList_ = other.sowsDepthMapList_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            // Both lists have entries, so this builder's list is made private
                            // first and other's entries are added at the end: 2 held plus 3 merged
                            // gives 5.
                            ensureSowsDepthMapListIsMutable();
                            sowsDepthMapList_.addAll(other.sowsDepthMapList_);
                        }
                        
                    }
                    return this;
                }

                public final boolean isInitialized() {
                    // Not cached, because entries can still be added or replaced on the builder.
                    for (int i = 0; i < getSowsDepthMapListCount(); i++) {
                        if (!getSowsDepthMapList(i).isInitialized()) {
                            
                            return false;
                        }
                    }
                    return true;
                }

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
                            // Tag 10 = field 1 (1 << 3) with length-delimited wire type 2. Each
                            // record becomes a separate entry, so repeated records add up in input
                            // order.
                            case 10: {
                            	snow_depth_map.Builder subBuilder = snow_depth_map.newBuilder();
                                input.readMessage(subBuilder, extensionRegistry);
                                // buildPartial keeps an incomplete entry here; the required-field
                                // check happens once, when the whole list is built with
                                // buildChecked.
                                addSowsDepthMapList(subBuilder.buildPartial());
                                break;
                            }
                        }
                    }
                }

                /**
                 * Only bit 0x1 is used: it marks the builder's list as privately owned and
                 * mutable.
                 */
                private int bitField0_;
            }
        }
        
        /**
         * Read-only view of one entry or its Builder: snowDepth, lat and lon, each with a
         * has-method.
         */
        public interface snow_depth_mapOrBuilder
        	 extends MessageLiteOrBuilder {
        	
        	 // required uint32 snowDepth = 1;
            /**
             * <code>required uint32 snowDepth = 1;</code>
             */
            boolean hasSnowDepth();
            /**
             * <code>required uint32 snowDepth = 1;</code>
             */
            int getSnowDepth();
            
            // required double lat = 2;
            /**
             * <code>required double lat = 2;</code>
             */
            boolean hasLat();
            /**
             * <code>required double lat = 2;</code>
             */
            double getLat();

            // required double lon = 3;
            /**
             * <code>required double lon = 3;</code>
             */
            boolean hasLon();
            /**
             * <code>required double lon = 3;</code>
             */
            double getLon();
        }

        /**
         * Leaf message with three required scalar fields. Bits 0x1, 0x2 and 0x4 of bitField0_
         * track snowDepth, lat and lon, and all three must be set for the entry to be initialized.
         */
        public static final class snow_depth_map extends
                GeneratedMessageLite
                implements snow_depth_mapOrBuilder {
            // Use snow_depth_map.newBuilder() to construct.
            private snow_depth_map(Builder builder) {
                super(builder);
                
            }
            private snow_depth_map(boolean noInit) {
            	
            }
            /**
             * Shared entry with no has-bits set; it fails isInitialized, so it cannot be a valid
             * list element.
             */
            private final static snow_depth_map defaultInstance = new snow_depth_map(true);
            static {
                defaultInstance.initFields();
            }
            public static snow_depth_map getDefaultInstance() {
        		return defaultInstance;
        	}	
        	public snow_depth_map getDefaultInstanceForType() {
                return defaultInstance;
            }
        	/**
        	 * Has-bits: 0x1 snowDepth, 0x2 lat, 0x4 lon.
        	 */
        	private int bitField0_;
        	
        	//required uint32 snowDepth = 1;
            public static final int SNOWDEPTH_FIELD_NUMBER = 1;

            /**
             * An unsigned 32-bit value kept in a signed int, so values at or above 2^31 read back
             * as negative.
             */
            private int snowDepth_;

            /**
             * <code>required uint32 snowDepth = 1;</code>
             */
            public boolean hasSnowDepth() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required uint32 snowDepth = 1;</code>
             */
            public int getSnowDepth() {
                return snowDepth_;
            }
            
            // required double lat = 2;
            public static final int LAT_FIELD_NUMBER = 2;

            /**
             * Written on the wire as 8 fixed bytes, so every value, 0.0 included, costs the same
             * space once set.
             */
            private double lat_;

            /**
             * <code>required double lat = 2;</code>
             */
            public boolean hasLat() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>required double lat = 2;</code>
             */
            public double getLat() {
                return lat_;
            }

            // required double lon = 3;
            public static final int LON_FIELD_NUMBER = 3;

            private double lon_;

            /**
             * <code>required double lon = 3;</code>
             */
            public boolean hasLon() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>required double lon = 3;</code>
             */
            public double getLon() {
                return lon_;
            }
           
            /**
             * Default values are zero for all three fields, and the has-bits stay clear.
             */
            private void initFields() {
                snowDepth_ = 0;
                lat_ = 0D;
                lon_ = 0D;
            }
            
            private byte memoizedIsInitialized = -1;
            /**
             * Cached like the outer message: -1 unknown, 0 false, 1 true. The first missing field
             * among snowDepth, lat and lon decides the result.
             */
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;

                if (!hasSnowDepth()) {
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

            public void writeTo(CodedOutputStream output)
                                    throws IOException {
                // Fills the cached size before writing; this entry has no nested messages, but a
                // parent's writeMessage relies on the same cache for its length prefix.
                getSerializedSize();
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    // Tag byte 8 followed by the unsigned varint; a negative int is read as
                    // unsigned, so it takes 5 bytes.
                    output.writeUInt32(1, snowDepth_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    // Tag byte 17 (field 2, fixed64 wire type 1) followed by the 8 bytes of the
                    // double.
                    output.writeDouble(2, lat_);
                }
                
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.writeDouble(3, lon_);
                }
            }
            private int memoizedSerializedSize = -1;
            /**
             * With all three fields set and snowDepth 300: (1 + 2) + (1 + 8) + (1 + 8) = 21 bytes;
             * with snowDepth 5 it is 20.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                      .computeUInt32Size(1, snowDepth_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += CodedOutputStream
                      .computeDoubleSize(2, lat_);
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += CodedOutputStream
                      .computeDoubleSize(3, lon_);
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
             * Parses one entry and then checks all three required fields through buildChecked,
             * throwing InvalidProtocolBufferException if any is missing.
             */
            public static snow_depth_map parseFrom(ByteString data)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildChecked();
            }
            public static snow_depth_map parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildChecked();
            }
            public static snow_depth_map parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data)).buildChecked();
            }
            public static snow_depth_map parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
                        .buildChecked();
            }
            public static snow_depth_map parseFrom(InputStream input)
                    throws IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildChecked();
            }
            public static snow_depth_map parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
                        .buildChecked();
            }
            /**
             * Null means the stream ended before a length prefix; a truncated entry instead fails
             * in the parse.
             */
            public static snow_depth_map parseDelimitedFrom(InputStream input)
                    throws IOException {
                Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildChecked();
                } else {
                    return null;
                }
            }
            public static snow_depth_map parseDelimitedFrom(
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
            public static snow_depth_map parseFrom(CodedInputStream input)
                    throws IOException {
                return ((Builder) newBuilder().mergeFrom(input)).buildChecked();
            }
            public static snow_depth_map parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildChecked();
            }

            public static Builder newBuilder() { return Builder.create(); }
            public Builder newBuilderForType() { return newBuilder(); }
            public static Builder newBuilder(snow_depth_map prototype) {
                return newBuilder().mergeFrom(prototype);
            }
            public Builder toBuilder() { return newBuilder(this); }

            /**
             * Builder for one entry; its fields and has-bits are copied into the message by
             * buildPartial.
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                    snow_depth_map, Builder>
                    implements snow_depth_mapOrBuilder {
                // Construct using snow_depth_map.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                }
                private static Builder create() {
                    return new Builder();
                }

                /**
                 * Zeroes all three values and clears their bits, so the builder fails
                 * isInitialized until all three are set again.
                 */
                public Builder clear() {
                    super.clear();
                    snowDepth_ = 0;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    lat_ = 0D;
                    bitField0_ = (bitField0_ & ~0x00000002);
                    lon_ = 0D;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    return this;
                }

                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                public snow_depth_map getDefaultInstanceForType() {
                    return snow_depth_map.getDefaultInstance();
                }

                public snow_depth_map build() {
                    snow_depth_map result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }
                private snow_depth_map buildChecked()
                        throws InvalidProtocolBufferException {
                    snow_depth_map result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }
                /**
                 * Copies values and has-bits into a new entry without checking them; a missing
                 * field shows up only in isInitialized, build or buildChecked.
                 */
                public snow_depth_map buildPartial() {
                    snow_depth_map result = new snow_depth_map(this);
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.snowDepth_ = snowDepth_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.lat_ = lat_;
                    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                        to_bitField0_ |= 0x00000004;
                    }
                    result.lon_ = lon_;
                    result.bitField0_ = to_bitField0_;
                    return result;
                }


                /**
                 * Overwrites only the fields that other has set; the identity check skips the
                 * default instance, which has none set.
                 */
                public Builder mergeFrom(snow_depth_map other) {
                    if (other == snow_depth_map.getDefaultInstance()) return this;
                    if (other.hasSnowDepth()) {
                        setSnowDepth(other.getSnowDepth());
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
                 * Fails on the first missing field, checked in the order snowDepth, lat, lon.
                 */
                public final boolean isInitialized() {
                    if (!hasSnowDepth()) {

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
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:

                                return this;
                            default:
                            {
                                if (!parseUnknownField(input, extensionRegistry, tag)) {

                                    return this;
                                }
                                break;
                            }

                            // Tag 8 = field 1 with varint wire type 0; readUInt32 keeps the low 32
                            // bits in an int.
                            case 8:
                            {
                                bitField0_ |= 0x00000001;
                                snowDepth_ = input.readUInt32();
                                break;
                            }
                            // Tag 17 = field 2 (2 << 3) with fixed64 wire type 1, which readDouble
                            // reads as 8 bytes.
                            case 17:
                            {
                                bitField0_ |= 0x00000002;
                                lat_ = input.readDouble();
                                break;
                            }
                            // Tag 25 = field 3 (3 << 3) with fixed64 wire type 1. A value sent
                            // with another wire type does not match any case and goes to
                            // parseUnknownField.
                            case 25:
                            {
                                bitField0_ |= 0x00000004;
                                lon_ = input.readDouble();
                                break;
                            }
                        }
                    }
                }
                
                /**
                 * Same bit layout as the entry message: 0x1 snowDepth, 0x2 lat, 0x4 lon.
                 */
                private int bitField0_;

            // required uint32 snowDepth = 1;
                private int snowDepth_ ;
                /**
                 * <code>required uint32 snowDepth = 1;</code>
                 */
                public boolean hasSnowDepth() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }
                /**
                 * <code>required uint32 snowDepth = 1;</code>
                 */
                public int getSnowDepth() {
                    return snowDepth_;
                }
                /**
                 * <code>required uint32 snowDepth = 1;</code>
                 */
                public Builder setSnowDepth(int value) {
                    // Setting any int, 0 included, marks the field present; the wire treats the
                    // value as unsigned.
                    bitField0_ |= 0x00000001;
                    snowDepth_ = value;

                    return this;
                }
                /**
                 * <code>required uint32 snowDepth = 1;</code>
                 */
                public Builder clearSnowDepth() {
                    // Clears the bit, so the entry again fails the required-field check.
                    bitField0_ = (bitField0_ & ~0x00000001);
                    snowDepth_ = 0;

                    return this;
                }
                
            // required double lat = 2;
                private double lat_ ;
                /**
                 * <code>required double lat = 2;</code>
                 */
                public boolean hasLat() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }
                /**
                 * <code>required double lat = 2;</code>
                 */
                public double getLat() {
                    return lat_;
                }
                /**
                 * <code>required double lat = 2;</code>
                 */
                public Builder setLat(double value) {
                    // NaN and infinities are stored as given, since doubles go on the wire as
                    // their raw 8 bytes.
                    bitField0_ |= 0x00000002;
                    lat_ = value;

                    return this;
                }
                /**
                 * <code>required double lat = 2;</code>
                 */
                public Builder clearLat() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    lat_ = 0D;

                    return this;
                }

                // required double lon = 3;
                private double lon_ ;
                /**
                 * <code>required double lon = 3;</code>
                 */
                public boolean hasLon() {
                    return ((bitField0_ & 0x00000004) == 0x00000004);
                }
                /**
                 * <code>required double lon = 3;</code>
                 */
                public double getLon() {
                    return lon_;
                }
                /**
                 * <code>required double lon = 3;</code>
                 */
                public Builder setLon(double value) {
                    // Marks lon present; only with snowDepth and lat also set does the entry pass
                    // isInitialized.
                    bitField0_ |= 0x00000004;
                    lon_ = value;

                    return this;
                }
                /**
                 * <code>required double lon = 3;</code>
                 */
                public Builder clearLon() {
                    // Resets lon to 0 and clears its bit; build will now throw until lon is set
                    // again.
                    bitField0_ = (bitField0_ & ~0x00000004);
                    lon_ = 0D;

                    return this;
                }
            } 
            
        }
    }
}
