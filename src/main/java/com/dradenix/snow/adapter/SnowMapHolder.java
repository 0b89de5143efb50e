package com.dradenix.snow.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.snow.R;
import com.dradenix.snow.SnowRecordActivity;
import com.dradenix.snow.viewmodel.SnowMapInfo;

public class SnowMapHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final SnowMapFragment fragment;

    /**
     * Each holder adds its own new fragment into R.id.map_view; the commit is asynchronous, so the
     * fragment's view may not exist yet.
     */
    public SnowMapHolder(@NonNull View itemView, FragmentActivity activity) {
        super(itemView);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new SnowMapFragment();
        fragmentTransaction.add(R.id.map_view, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Map resume and pause follow the item's attach and detach rather than only the activity
     * lifecycle.
     */
    public void attach() {
        fragment.onResume();
    }

    public void detach() {
        fragment.onPause();
    }


    public void getShareBitmap(SnowRecordActivity.ShareCallback callback) {
        fragment.getShareBitmap(callback);
    }

    /**
     * Safe before the view exists because the fragment stores the data.
     */
    public void update(SnowMapInfo info) {
        fragment.setData(info);
    }
}
