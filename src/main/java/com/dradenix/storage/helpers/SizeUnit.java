/*
 * Binary size units, each holding its byte count as a power of 1024.
 */
package com.dradenix.storage.helpers;

/**
 * 存储大小的单位
 */
public enum SizeUnit
{
    B(1L),
    KB(1L << 10),
    MB(1L << 20),
    GB(1L << 30),
    TB(1L << 40);

    private final long inBytes;

    SizeUnit(long inBytes)
    {
        this.inBytes = inBytes;
    }

    public long inBytes()
    {
        return inBytes;
    }
}
