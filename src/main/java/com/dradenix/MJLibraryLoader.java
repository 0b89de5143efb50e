/*
 * Pluggable strategy held by MJLoader; each implementation decides how a named library gets
 * loaded.
 */
package com.dradenix;

/**
 * 加载动态库
 */

public interface MJLibraryLoader {
    void load(String libraryName);
}
