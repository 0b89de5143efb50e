package com.dradenix.pbf.decode.reader;

/**
 * A slice of a byte array: len bytes starting at offset. The array is shared, not copied.
 */
public class DataView {
    public final byte[] data;
    public final int offset;
    public final int len;

    public DataView(byte[] data, int offset, int len) {
        this.data = data;
        this.offset = offset;
        this.len = len;
    }
}
