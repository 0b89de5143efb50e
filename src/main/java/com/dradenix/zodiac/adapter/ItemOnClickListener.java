/*
 * Callback through which the adapter passes the tapped constellation entity.
 */
package com.dradenix.zodiac.adapter;

import com.dradenix.zodiac.entity.ConstellationEntity;

public interface ItemOnClickListener {

  void onClickListener(ConstellationEntity entity);
}
