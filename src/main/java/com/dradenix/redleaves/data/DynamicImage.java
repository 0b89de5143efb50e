/*
 * Pairs a file string with a long time value; both fields stay publicly mutable.
 */
package com.dradenix.redleaves.data;

public class DynamicImage {
    public String file;
    public long time;

    public DynamicImage(String file, long time) {
        this.file = file;
        this.time = time;
    }
}
