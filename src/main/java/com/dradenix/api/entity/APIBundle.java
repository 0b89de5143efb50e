/*
 * Pairs an API implementation object with a process id; toString prints both.
 */
package com.dradenix.api.entity;

public class APIBundle {

    public Object apiIMPL;
    public int pid;

    public APIBundle(Object apiIMPL, int pid) {
        this.apiIMPL = apiIMPL;
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "APIBundle pid:" + pid + ", apiIMPL:" + apiIMPL;
    }

}
