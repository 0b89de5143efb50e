/*
 * Which of the two options in a two-choice dialog is chosen.
 */
package com.dradenix.dialog.type;

/**
 * 二选一对话框的选项
 */
public enum ETypeRadio {
    RADIO_ONE,
    RADIO_TWO
}
