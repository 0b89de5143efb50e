/*
 * Keeps one AvatarModel per area, keyed by the area's cache key, in a single process-wide
 * instance. Observers receive the model only when it is stored for the current area. update reuses
 * the stored model, records the slot and view on it, and stores it again to trigger that
 * notification.
 */
package com.dradenix.mjweather.weather.avatar;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

import java.util.Observable;

public class AvatarBridge extends Observable {
	private static AvatarBridge instance = new AvatarBridge();
	private SparseArray<AvatarModel> models = new SparseArray<>();

	public static AvatarBridge getInstance() {
		return instance;
	}

	public void clear() {
		models.clear();
	}

	@Nullable
	public AvatarModel get(@Nullable AreaInfo area) {
		if (area != null) {
			return models.get(area.getCacheKey());
		}
		return null;
	}

	public void put(@Nullable AreaInfo area, AvatarModel model) {
		if (area != null) {
			models.put(area.getCacheKey(), model);
			if (area.equals(MJAreaManager.getCurrentArea())) {
				setChanged();
				notifyObservers(model);
			}
		}
	}

	/**
	 * Does nothing when no model is stored for the area. Otherwise the same model object is
	 * changed in place, so anyone already holding it sees the new slot and view.
	 */
	public void update(@Nullable AreaInfo area, ImageView imageView, int offset) {
		AvatarModel last = area != null ? models.get(area.getCacheKey()) : null;
		if (last == null) {
			return;
		}

		last.slot = offset;
		last.view = imageView;
		put(area, last);
	}

	public static class AvatarModel {
		public Drawable mDrawable;
		public AdRect mAdRect;
		int slot;
		View view;

		AvatarModel(Drawable drawable, AdRect adRect) {
			mDrawable = drawable;
			mAdRect = adRect;
		}

		@Override
		public String toString() {
			return "AvatarModel{" +
					"mDrawable=" + mDrawable +
					", mAdRect=" + mAdRect +
					'}';
		}
	}
}
