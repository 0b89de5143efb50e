/*
 * Gives every RecyclerView item the same inset of space pixels on all four sides, so two
 * neighbouring items end up separated by twice that value.
 */
package com.dradenix.newliveview.category;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NearLiveItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public NearLiveItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = space;
		outRect.right = space;
		outRect.bottom = space;
		outRect.top = space;

	}
}
