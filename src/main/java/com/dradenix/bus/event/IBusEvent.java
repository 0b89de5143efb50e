package com.dradenix.bus.event;

/**
 * Data that an event of {@link BusEventCommon} carries.
 */
public interface IBusEvent {
}
