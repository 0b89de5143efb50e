/*
 * Global holder for one MJLibraryLoader; the getter returns null until a loader has been set, and
 * a later set replaces the earlier one.
 */
package com.dradenix;

import androidx.annotation.Nullable;

public class MJLoader {
  private static MJLibraryLoader libraryLoader;

  @Nullable
  public static MJLibraryLoader getMJLibraryLoader() {
    return libraryLoader;
  }

  public static void setMJLibraryLoader(MJLibraryLoader libraryLoader) {
    MJLoader.libraryLoader = libraryLoader;
  }
}
