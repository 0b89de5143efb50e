/*
 * Shows one forecast image that is fetched in two steps: an RLMapRequest returns a response, and
 * Picasso then downloads its maple_leaf_dye_pic URL into mapImage. statusLayout switches between a
 * loading view, the content and an error view. Both the error view's click and the retry listener
 * call loadData, which restarts from the request. onCreateView binds statusLayout and mapImage
 * before starting the first load, and every callback relies on those fields being set.
 */
package com.dradenix.redleaves.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.http.redleaves.RLMapRequest;
import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Description : 查看最新变色预测图
 */
public class ForecastMapFragment extends MJFragment {

    private MJMultipleStatusLayout statusLayout;
    private ImageView mapImage;
    /** Held here because Picasso keeps its Target only weakly. */
    private Target mapTarget;

    /**
     * Reached when the request fails, when the URL is missing or empty, or when the bitmap fails
     * to load; the error view's click starts a fresh loadData.
     */
    private void showNoDataError() {
        statusLayout.showErrorView(DeviceTool.getStringById(R.string.red_leaves_no_data), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        }, 0);
    }

    private void loadData() {
        statusLayout.showLoadingView();
        new RLMapRequest(2).execute(new MJHttpCallback<RLMapResponse>() {
            @Override
            protected void onSuccess(RLMapResponse value) {
                // The response can arrive after the fragment has left its activity, so UI work
                // only happens while it is still attached.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    if (value == null || TextUtils.isEmpty(value.maple_leaf_dye_pic) || getActivity() == null) {
                        showNoDataError();
                    } else {
                        // Assigning the Target to the field keeps it reachable until Picasso calls
                        // back; an unreferenced anonymous Target could be collected, and then
                        // neither the content nor the error view would ever be shown.
                        Picasso.get().load(value.maple_leaf_dye_pic ).into(mapTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                statusLayout.showContentView();
                                mapImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                showNoDataError();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                // Shows whatever placeholder Picasso supplies before the download
                                // starts, while statusLayout is still on its loading view.
                                mapImage.setImageDrawable(placeHolderDrawable);
                            }
                        });
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                showNoDataError();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_forecast_map, container, false);
        mapImage = (ImageView) rootView.findViewById(R.id.forecast_img);
        statusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.status_layout);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        loadData();

        return rootView;
    }
}
