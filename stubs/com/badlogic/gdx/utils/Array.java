// Stand-in for libGDX: its growable array, over an ArrayList.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class Array<T> implements Iterable<T> {
    private final ArrayList<T> items = new ArrayList<>();

    public void add(T value) {
        items.add(value);
    }

    public T get(int index) {
        return items.get(index);
    }

    /**
     * libGDX's Array gives this as its public size field.
     */
    public int size() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
