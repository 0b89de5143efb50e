/*
 * Contract for building an ad view from data and a card id, then filling or updating it.
 */
package com.dradenix.mjad.base.view;

import android.view.View;

public interface AdViewCreater<T> {
	public View createView(T data,  String cardId);
	public void fillData(T data, String cardId);
	public void update(T data, String cardId);

}
