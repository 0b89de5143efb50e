/*
 * Hosts a map fragment inside a list row: on creation it adds a new SkiMapFragment into the
 * map_view container through the activity's fragment manager. It then forwards map data updates
 * and share-bitmap requests to that fragment.
 */
package com.dradenix.ski.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.ski.R;
import com.dradenix.ski.SkiActivity;
import com.dradenix.ski.SkiMapFragment;
import com.dradenix.ski.viewmodel.SkiMapInfo;

public class SkiMapHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final SkiMapFragment fragment;

	public SkiMapHolder(@NonNull View view, FragmentActivity activity) {
		super(view);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new SkiMapFragment();
		transaction.add(R.id.map_view, fragment);
		// Committing with state loss keeps the add from throwing if the activity has already saved
		// its state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
	}

	public void getShareBitmap(SkiActivity.ShareCallback skiShareCallback) {
		fragment.getShareBitmap(skiShareCallback);
	}

	public void update(SkiMapInfo map, double latitude, double longitude) {
		fragment.setData(map, latitude, longitude);
	}
}
