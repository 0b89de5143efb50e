/*
 * Shows a horizontal strip of nearby photos and lets the user add one through a camera flow.
 * onCreate makes the presenter and onCreateView binds the views. onActivityCreated then switches
 * to loading and asks the presenter for data, whose reply lands in showPhotos or showEmpty. The
 * camera button starts the take-photo activity for a result, and an OK result becomes a local
 * photo item added to the adapter.
 */
package com.dradenix.mjweather.thunderstorm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.snsforum.entity.NearByPhoto;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class NearbyLivePhotoFragment extends MJFragment implements View.OnClickListener, NearByLivePhotoCallBack {
    /**
     * Request code that links the take-photo launch to its result in onActivityResult.
     */
    public static final int RC = 1234;

    private void openTakePhoto() {
        Intent intent = new Intent(getContext(), ThunderStormTakePhotoActivity.class);
        startActivityForResult(intent, RC);
        ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_bottom_in, R.anim.activity_close_bottom_out);
    }

    /**
     * Stays null until showPhotos or the first returned local photo creates it; onActivityResult
     * checks it so it can build an empty adapter lazily.
     */
    @Nullable
    private TsNearByPhotoAdapter adapter;
    private RecyclerView photoList;
    private NearByLivePhotoPresenter presenter;
    private MJMultipleStatusLayout statusLayout;
    private View emptyView;

    private void initView(View view) {
        view.findViewById(R.id.ts_take_photo).setOnClickListener(this);
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.ts_status_layout);
        photoList = (RecyclerView) view.findViewById(R.id.ts_photo_list);
        // Horizontal, non-reversed layout, so photos scroll sideways in order.
        photoList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        emptyView = view.findViewById(R.id.empty);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view must show before the request, because the presenter's reply replaces it
        // with content or the empty state.
        statusLayout.showLoadingView();
        presenter.requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC) {
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra(ThunderStormTakePhotoActivity.IMAGE_PATH);
                // A missing id falls back to 0; below, the long is cast to int, which keeps only
                // its low 32 bits.
                long imageId = data.getLongExtra(ThunderStormTakePhotoActivity.IMAGE_ID, 0);
                NearByPhoto.ListBean nearByPhoto = new NearByPhoto.ListBean();
                nearByPhoto.id=(int) imageId;
                nearByPhoto.path=imagePath;
                // Distance 0 and isFromPhoto mark this item as added locally rather than fetched.
                nearByPhoto.distance=0;
                nearByPhoto.isFromPhoto=true;
                // No list has arrived yet because the load was empty or failed, so switch to
                // content and start an empty adapter to hold this photo.
                if (adapter == null) {
                    statusLayout.showContentView();
                    emptyView.setVisibility(View.GONE);
                    adapter=new TsNearByPhotoAdapter(new ArrayList<NearByPhoto.ListBean>(),getContext());
                    photoList.setAdapter(adapter);
                }
                adapter.addPhoto(nearByPhoto);
                adapter.notifyDataSetChanged();
                // Scrolls back to the first item after the list changes.
                photoList.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        EventManager.getInstance().notifEvent(EVENT_TAG.THUNDERSTORM_CAMERA_CLICK);
        openTakePhoto();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NearByLivePhotoPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ts_photo_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        statusLayout.showEmptyView("");
    }

    @Override
    public void showPhotos(List<NearByPhoto.ListBean> photo) {
        statusLayout.showContentView();
        emptyView.setVisibility(View.GONE);
        // Each call replaces the adapter, which drops any locally added photos held by the
        // previous one.
        adapter=new TsNearByPhotoAdapter(photo,getContext());
        photoList.setAdapter(adapter);
    }
}
