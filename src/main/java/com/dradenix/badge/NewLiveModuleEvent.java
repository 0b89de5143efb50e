package com.dradenix.badge;

/**
 * 时景模块红点变化：a positive id is the module whose red point was read; 0 means the whole list
 * changed.
 */
public class NewLiveModuleEvent {
    public final long id;

    public NewLiveModuleEvent(long id) {
        this.id = id;
    }
}
