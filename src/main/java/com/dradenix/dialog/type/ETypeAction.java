package com.dradenix.dialog.type;

/**
 * 对话框按钮：which action of a dialog was taken.
 */
public enum ETypeAction {
    POSITIVE,
    NEGATIVE,
    CLOSE
}
