// Stand-in for libGDX: an object that holds native resources until disposed.
package com.badlogic.gdx.utils;

public interface Disposable {
    void dispose();
}
