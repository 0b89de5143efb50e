/*
 * Wraps a single URL string passed to its constructor.
 */
package com.dradenix.postcard.domian;

/**
 * 问题反馈
 */
public class OrderQuestionEvent {

    public String questionUrl;

    public OrderQuestionEvent(String questionUrl){
        this.questionUrl=questionUrl;
    }
}
