/*
 * Forward-only reader for the protobuf wire format over the byte range from position up to limit.
 * Callers loop on next(), which decodes a tag varint into currentTag and wireType, and then call
 * either the get_* method matching that wire type or skip() to move past the field's value. Each
 * typed getter throws IllegalStateException if next() has not yet produced a tag or if the wire
 * type differs. Length-delimited fields come back as DataView ranges of the same buffer, and
 * get_message wraps such a range in a nested reader. The packed helpers walk a DataView directly:
 * check_packed_int_length counts the varints, and get_packed_uint32 decodes them into an array of
 * that size.
 */
package com.dradenix.pbf.decode.reader;

import androidx.annotation.NonNull;

import com.dradenix.pbf.decode.reader.exception.EndOfBufferException;
import com.dradenix.pbf.decode.reader.exception.InvalidTagException;
import com.dradenix.pbf.decode.reader.exception.UnknownPbfWireTypeException;
import com.dradenix.pbf.decode.reader.exception.VarIntTooLongException;

import java.nio.charset.Charset;
import java.util.Arrays;

public class PbfReader {

    private final byte[] buffer;
    /**
     * Index of the next unread byte; it only moves forward.
     */
    private int position;
    /**
     * Exclusive end of the readable range; reads and skips are checked against this rather than
     * against buffer.length.
     */
    private final int limit;
    /**
     * Field number from the last next(); 0 means no field has been read yet, which every guarded
     * getter rejects.
     */
    private int currentTag;
    private WireType wireType;

    public PbfReader(@NonNull byte[] data) {
        this.buffer = data;
        this.position = 0;
        this.limit = buffer.length;
        currentTag = 0;
        wireType = WireType.UNKNOWN;
    }

    PbfReader(@NonNull DataView pbf) {
        this(pbf.data, pbf.offset, pbf.len);
    }

    /**
     * Reads only offset to offset+length of buffer; the range is not checked against the array
     * size here.
     */
    PbfReader(@NonNull byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
        currentTag = 0;
        wireType = WireType.UNKNOWN;
    }

    /**
     * Fast path for single-byte varints, e.g. 0x05 returns 5; the byte is below 0x80, so its
     * signed value is already the result.
     */
    private long readVarint() {
        if (position < limit && (buffer[position] & 0xFF) < 0x80) {
            return buffer[position++];
        } else {
            return readVarintSlow();
        }
    }

    /**
     * Decodes up to 10 varint bytes, 7 bits each, least significant first, e.g. 0xAC 0x02 gives
     * 0x2C | (2 << 7) = 300. When fewer than 11 bytes remain before limit, it takes a bounds-aware
     * loop; otherwise the unrolled branch needs no bounds checks.
     */
    private long readVarintSlow() {
        int offset = position;
        long result = 0;
        final int limitOffset = limit - 1;
        if (limitOffset - offset < 10) {
            int shift = 0;
            // Stops at the first non-negative (final) byte or at the last byte of the range; the
            // byte at limitOffset is then treated as final.
            for (; offset != limitOffset; offset++) {
                if (buffer[offset] >= 0) {
                    break;
                }
                result |= (long) (buffer[offset] & 0x7F) << shift;
                shift += 7;
            }
            if (offset > limitOffset) {
                throw new EndOfBufferException();
            }
            result |= (long) buffer[offset++] << shift;
        } else {
            //Manual unroll to minimize branches and iteration overhead
            byte[] buffer = this.buffer;
            byte current = buffer[offset++];
            result = current & 0x7F;
            if (current < 0) {
                current = buffer[offset++];
                result |= (long) (current & 0x7F) << 7;
                if (current < 0) {
                    current = buffer[offset++];
                    result |= (long) (current & 0x7F) << 14;
                    if (current < 0) {
                        current = buffer[offset++];
                        result |= (long) (current & 0x7F) << 21;
                        if (current < 0) {
                            current = buffer[offset++];
                            result |= (long) (current & 0x7F) << 28;
                            if (current < 0) {
                                current = buffer[offset++];
                                result |= (long) (current & 0x7F) << 35;
                                if (current < 0) {
                                    current = buffer[offset++];
                                    result |= (long) (current & 0x7F) << 42;
                                    if (current < 0) {
                                        current = buffer[offset++];
                                        result |= (long) (current & 0x7F) << 49;
                                        if (current < 0) {
                                            current = buffer[offset++];
                                            result |= (long) (current & 0x7F) << 56;
                                            if (current < 0) {
                                                current = buffer[offset++];
                                                // The tenth byte lands at bit 63, so only its lowest
                                                // bit survives; a continuation bit on it means the
                                                // value cannot fit in 64 bits.
                                                result |= (long) (current & 0x7F) << 63;
                                                if (current < 0) {
                                                    throw new VarIntTooLongException();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // position is committed only after a complete decode, so a thrown exception leaves it at
        // the start of the varint.
        position = offset;
        return result;
    }

    /**
     * Leaves position just past the payload, so callers find the payload start as position minus
     * the returned length.
     */
    private long readLengthPrefix() {
        final long length = readLength();
        skip_bytes(length);
        return length;
    }

    private long readLength() {
        return readVarintValue();
    }

    private long readVarintValue() {
        return readVarint();
    }

    /**
     * Wire-type codes 3, 4, 6 and 7 have no entry and map to UNKNOWN, which next() rejects.
     */
    private WireType wireTypeOf(final int wireType) {
        for (WireType type : WireType.values()) {
            if (type.getType() == wireType) {
                return type;
            }
        }
        return WireType.UNKNOWN;
    }

    /**
     * Advances past one varint without decoding it, throwing if its final byte would be beyond the
     * tenth.
     */
    private void skipVarint() {
        // A varint ends in a non-negative (<128) byte.
        int i = position;
        final int end = limit - 1;
        while (i != end && (buffer[i] & 0xFF) >= 0x80) {
            i++;
        }
        if (i - position < 10) {
            if (i > end) {
                throw new EndOfBufferException();
            }
            position = (i + 1);
        } else {
            throw new VarIntTooLongException();
        }
    }

    /**
     * Counts the varints in the view by counting their final bytes, e.g. 0x96 0x01 0x05 gives 2.
     * The count is the number of slots get_packed_uint32 writes into outbuff.
     */
    public int check_packed_int_length(DataView data) {
        int i = data.offset;
        int len = i + data.len;
        int c=0;
        while (i < len) {
            while (i != len && data.data[i] < 0) {
                ++i;
            }
            if (i > len) {
                throw new EndOfBufferException();
            }
            ++i; // step past the varint's final (non-negative) byte
            ++c;
        }
        return c;
    }

    /**
     * Accepts only single-byte varints; any nonzero byte reads as true, and skipVarint then
     * advances past it.
     */
    public boolean get_bool() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.VAR_INT)) {
            throw new IllegalStateException("not a varint");
        }
        if ((buffer[position] & 0x80) != 0) {
            throw new IllegalStateException("not a 1 byte varint");
        }
        boolean result = buffer[position] != 0;
        skipVarint();
        return result;
    }

    public double get_double() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.FIXED_64)) {
            throw new IllegalStateException("not a 64-bit fixed");
        }
        byte[] result = get_fixed(WireType.FIXED_64);
        // Assembles the eight bytes little-endian, byte 0 lowest, before reinterpreting the bits
        // as an IEEE double.
        final long l = (result[0] & 0xffL) | ((result[1] & 0xffL) << 8) | ((result[2] & 0xffL) << 16) |
                ((result[3] & 0xffL) << 24) | ((result[4] & 0xffL) << 32) | ((result[5] & 0xffL) << 40) |
                ((result[6] & 0xffL) << 48) | ((result[7] & 0xffL) << 56);
        return Double.longBitsToDouble(l);
    }

    public int get_enum() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.VAR_INT)) {
            throw new IllegalStateException("not a varint");
        }
        // Truncates the varint to its low 32 bits.
        return (int) readVarintValue();
    }

    /**
     * Copies 4 or 8 bytes at position without checking the wire type itself. skip_bytes then
     * enforces the bounds, throwing if fewer than byteLength bytes remain before limit.
     */
    public byte[] get_fixed(@NonNull WireType type) {
        final int byteLength;
        switch (type) {
            case FIXED_32:
                byteLength = 4;
                break;
            case FIXED_64:
                byteLength = 8;
                break;
            default:
                throw new IllegalStateException("not of type fixed32 or fixed64");
        }
        final byte[] value = Arrays.copyOfRange(buffer, position, position + byteLength);
        skip_bytes(byteLength);

        return value;
    }

    public float get_float() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.FIXED_32)) {
            throw new IllegalStateException("not a 32-bit fixed");
        }
        byte[] result = get_fixed(WireType.FIXED_32);
        // Same little-endian assembly as get_double, over four bytes.
        return Float.intBitsToFloat((result[0] & 0xff) | ((result[1] & 0xff) << 8) | ((result[2] & 0xff) << 16) | ((result[3] & 0xff) << 24));
    }

    public long get_int64() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.VAR_INT)) {
            throw new IllegalStateException("not a varint");
        }
        // The raw varint as a long; a negative int64 arrives as a 10-byte varint and comes out as
        // its two's-complement value.
        return readVarintValue();
    }

    public PbfReader get_message() {
        // The nested reader is bounded to the embedded message's bytes, and this reader has
        // already moved past them.
        return new PbfReader(get_view());
    }

    /**
     * Decodes every varint in the view into outbuff in order; outbuff needs at least
     * check_packed_int_length(data) slots. The result is an int, so bits above 31 are lost; e.g.
     * 0x96 0x01 gives 0x16 | (1 << 7) = 150.
     */
    public void get_packed_uint32(DataView data, int[] outbuff) {
        int i = data.offset, len = i + data.len;
        int c=0;
        int shift = 0;
        int result = 0;
        while (i < len) {
            result = 0;
            shift = 0;
            while (i != len && data.data[i] < 0) {
                result |= (data.data[i] & 0x7F) << shift;
                shift += 7;
                ++i;
            }
            // A view that ends on a continuation byte has no final byte to read.
            if (i >= len) {
                throw new EndOfBufferException();
            }
            // The final byte is non-negative, so shifting it unmasked adds just its 7 value bits.
            result |= data.data[i] << shift;
            outbuff[c++]=result;
            ++i; // step past the varint's final (non-negative) byte
        }
    }

    public DataView get_packed_view() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.LENGTH_DELIMITED)) {
            throw new IllegalStateException("not a varint");
        }
        // Same as get_view, except the length is narrowed to int before the start offset is
        // computed.
        final int length = (int) readLengthPrefix();
        return new DataView(buffer, position - length, length);
    }

    public long get_sint64() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.VAR_INT)) {
            throw new IllegalStateException("not a varint");
        }
        final long number = readVarintValue();
        // Zigzag decode: 0→0, 1→-1, 2→1, 3→-2. For 3, 3>>>1 = 1 and -(3&1) = -1 (all ones), and 1
        // ^ -1 = -2.
        return (number >>> 1) ^ -(number & 1);
    }

    public String get_string() {
        final DataView view = get_view();
        // Decodes the payload bytes as UTF-8.
        String result = new String(view.data, view.offset, view.len, Charset.forName("UTF-8"));
        return result;
    }

    public int get_uint32() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.VAR_INT)) {
            throw new IllegalStateException("not a varint");
        }
        // Keeps only the low 32 bits, so values of 2^31 and above come out negative.
        return (int) readVarintValue();
    }

    public long get_uint64() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.VAR_INT)) {
            throw new IllegalStateException("not a varint");
        }
        return readVarintValue();
    }

    public DataView get_view() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        if (not_have_wire_type(WireType.LENGTH_DELIMITED)) {
            throw new IllegalStateException("not of type string, bytes or message");
        }
        final long length = readLengthPrefix();
        // The view starts where the payload began, found by stepping back from the position that
        // readLengthPrefix advanced past it.
        return new DataView(buffer, (int) (position - length), (int) length);
    }

    /**
     * 32-bit zigzag decode, e.g. 4 gives 2 and 5 gives 5>>>1 ^ -1 = -3.
     */
    public static int decode_zigzag32(int number) {
        return (number >>> 1) ^ -(number & 1);
    }

    /**
     * Returns false only when the range is used up. Otherwise the tag varint splits into a field
     * number (value >> 3) and a wire type (low 3 bits), e.g. 0x1A gives field 3 and wire type 2.
     */
    public boolean next() {
        if (position >= limit) {
            return false;
        }
        final long tag_and_type = readVarintValue();
        currentTag = (int) (tag_and_type >> 3);
        // 536870911 == (1 << 29) - 1, the largest protobuf field number
        if ((currentTag > 0 && currentTag < 19000) || (currentTag > 19999 && currentTag <= 536870911)) {
            wireType = wireTypeOf((int) (tag_and_type & 0x07));
            switch (wireType) {
                case VAR_INT:
                case FIXED_32:
                case FIXED_64:
                case LENGTH_DELIMITED:
                    return true;
                default:
                    // Group wire types and unassigned codes have no reader support, so iteration
                    // cannot continue past them.
                    throw new UnknownPbfWireTypeException();
            }
        } else {
            throw new InvalidTagException();
        }
    }

    public boolean not_have_wire_type(@NonNull WireType wireType) {
        return wire_type() != wireType;
    }

    /**
     * Moves past the current field's value according to its wire type; for length-delimited fields
     * it reads the length prefix first and then skips the payload.
     */
    public void skip() {
        if (currentTag == 0) {
            throw new IllegalStateException("call next() before calling skip()");
        }
        switch (wire_type()) {
            case VAR_INT:
                skipVarint();
                break;
            case FIXED_64:
                skip_bytes(8);
                break;
            case FIXED_32:
                skip_bytes(4);
                break;
            case LENGTH_DELIMITED:
                long varintValue = readLength();
                skip_bytes(varintValue);
                break;
        }
    }

    public void skip_bytes(long bytes) {
        // Checked on the long before narrowing, so negative or oversized counts cannot wrap; e.g.
        // with limit 10 and position 8, skipping 3 throws.
        if (bytes < 0 || limit - position < bytes) {
            throw new EndOfBufferException();
        }
        position += (int) bytes;
    }

    public int tag() {
        return currentTag;
    }

    public WireType wire_type() {
        return wireType;
    }

    /**
     * Codes equal the protobuf wire-type numbers; UNKNOWN's 99 cannot come from a 3-bit field, so
     * it marks both "no field read yet" and unsupported codes.
     */
    enum WireType {
        VAR_INT(0),
        FIXED_64(1),
        LENGTH_DELIMITED(2),

        FIXED_32(5),
        UNKNOWN(99);

        private final int mType;

        WireType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }
}
