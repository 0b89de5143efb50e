/*
 * Supplies the raw bytes that a Storage writes for custom content.
 */
package com.dradenix.storage;

public interface Storable
{
    public byte[] getBytes();
}
