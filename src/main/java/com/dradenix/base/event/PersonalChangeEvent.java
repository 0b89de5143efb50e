/*
 * Event that hands subscribers a free-form message through its public field.
 */
package com.dradenix.base.event;

/**
 * 个人页卡片编辑保存后发出
 */
public class PersonalChangeEvent {

    public String mMessage;

    public PersonalChangeEvent(String message) {
        mMessage = message;
    }
}
