/*
 * Event object carrying a TableScreenFragment.PermissionEntity in a public field set by the
 * constructor.
 */
package com.dradenix.mjweather;

public class PermissionChangeEvent {
    public TableScreenFragment.PermissionEntity permissions;

    public PermissionChangeEvent(TableScreenFragment.PermissionEntity permissions) {
        this.permissions = permissions;
    }
}
