/*
 * An immutable route-table entry holding a target class name, a path and a name. Only the
 * destination has a getter, and toString prints all three fields.
 */
package com.dradenix.router;

/**
 * 路由表中的一项：目标 Activity 的完整类名和路由路径
 */
public class RouteMeta {

    private final String destination;
    private final String path;
    private final String name;

    public RouteMeta(String destination, String path, String name) {
        this.destination = destination;
        this.path = path;
        this.name = name;
    }

    public String getDestination() {
        return destination;
    }

    @Override
    public String toString() {
        return "RouteMeta{destination='" + destination + "', path='" + path + "', name='" + name + "'}";
    }
}
