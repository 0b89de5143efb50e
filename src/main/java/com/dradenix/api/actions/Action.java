/*
 * Base for actions that carry an integer type code fixed at construction; register actions use 3.
 */
package com.dradenix.api.actions;

public abstract class Action {
    private int type;

    public static final int ACTION_TYPE_REGISTER = 3;

    public Action(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
