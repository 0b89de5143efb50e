package com.dradenix.mjad.common.receiver;

/**
 * Posted on the event bus when the network connection changes.
 */
public class NetWorkChangeEvent {
}
