package com.dradenix.postcard.domian;

/**
 * Posted when the order detail leads elsewhere, so the order list behind it closes.
 */
public class CloseOrderListEvent {
}
