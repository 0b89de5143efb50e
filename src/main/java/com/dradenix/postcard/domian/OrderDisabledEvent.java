/*
 * Wraps a single order-number string passed to its constructor.
 */
package com.dradenix.postcard.domian;

public class OrderDisabledEvent {
    public String mOrderNo;
    public OrderDisabledEvent(String orderNo){
        mOrderNo = orderNo;
    }
}
