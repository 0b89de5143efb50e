/*
 * IAPI callbacks: onEvent receives a uuid, beforeEventReady an InvalidEntity.
 */
package com.dradenix.statistics;

import com.dradenix.api.IAPI;
import com.dradenix.statistics.entity.InvalidEntity;

public interface IEventWrite extends IAPI {

    void onEvent(String uuid);

    void beforeEventReady(InvalidEntity entity);

}
