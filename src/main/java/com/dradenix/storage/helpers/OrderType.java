package com.dradenix.storage.helpers;

import java.io.File;
import java.util.Comparator;

/**
 * 文件列表的排序方式
 */
public enum OrderType
{
    /** by name, ascending */
    NAME,
    /** by last modified time, newest first */
    DATE,
    /** by size, largest first */
    SIZE;

    public Comparator<File> getComparator()
    {
        switch (this)
        {
            case DATE:
                return (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified());
            case SIZE:
                return (lhs, rhs) -> Long.compare(rhs.length(), lhs.length());
            default:
                return (lhs, rhs) -> lhs.getName().compareTo(rhs.getName());
        }
    }
}
