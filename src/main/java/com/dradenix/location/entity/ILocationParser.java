/*
 * Contract for turning a result of type R into an MJLocation.
 */
package com.dradenix.location.entity;

public interface ILocationParser<R> {
    MJLocation parseLocation(R r);
}
