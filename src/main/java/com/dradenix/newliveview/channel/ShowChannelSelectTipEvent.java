package com.dradenix.newliveview.channel;

/**
 * Posted when the channel choice popup closes, so the live tab can show its channel tip.
 */
public class ShowChannelSelectTipEvent {
}
