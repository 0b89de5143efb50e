package com.dradenix.badge;

/**
 * 时景首页模块的红点：flag 1 shows the module's red point.
 */
public class RedPointModuleData {
    public long module_id;
    public int flag;
}
