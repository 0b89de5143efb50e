package com.dradenix.tool.preferences.core;

/**
 * A preference key; its name() is the key stored (enums implement it directly).
 */
public interface IPreferKey {
    String name();
}
