package com.dradenix.storage.helpers;

/**
 * Where a storage keeps its files.
 */
public enum StorageType {
    INTERNAL,
    EXTERNAL
}
