/*
 * Loads the detail data for one attraction and shows its scene pictures in a horizontal list.
 * initRecyclerView creates the adapter that the success path of loadData fills, so it has to run
 * before a response arrives. loadData reports loading, errors and data through the callback.
 */
package com.dradenix.redleaves.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.RLDetailRequest;
import com.dradenix.http.redleaves.entity.RLDetailResponse;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.redleaves.adapter.RedLeavesScenePicAdapter;
import com.dradenix.redleaves.callback.RedLeavesDetailCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;

public class RedLeavesDetailPresenter extends MJPresenter<RedLeavesDetailCallback> {
    private RedLeavesScenePicAdapter adapter;
    public RedLeavesDetailPresenter(RedLeavesDetailCallback callback) {
        super(callback);
        // The view is created as soon as the presenter exists, before any list setup or loading.
        callback.createView();
    }

    public void initRecyclerView(RecyclerView recyclerView){
        // The adapter starts empty; pictures are added only when loadData succeeds.
        final ArrayList<RLDetailResponse.ScenePic> dates=new ArrayList<>();
        adapter=new RedLeavesScenePicAdapter(dates);
        LinearLayoutManager manager=new LinearLayoutManager(mCallback.getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public void loadData(long attraction_id, int report_page_size, boolean get_geo, int location_source){
        mCallback.showLoading();
        // Coordinates stay 0.0 when get_geo is false or no stored location exists; get_geo itself
        // is also sent with the request.
        double longitude = 0.0, latitude = 0.0;
        if (get_geo) {
            MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        new RLDetailRequest(attraction_id,report_page_size,get_geo,latitude,longitude,location_source).execute(new MJHttpCallback<RLDetailResponse>() {
            @Override
            protected void onSuccess(RLDetailResponse rlDetailResponse) {
                mCallback.hideLoading();
                // A null body or any code other than 0 counts as an error; only code 0 fills the
                // header data and the picture list.
                if(rlDetailResponse==null || rlDetailResponse.getCode()!=0){
                    mCallback.showError();
                }else{
                    mCallback.fillData(rlDetailResponse);
                    adapter.fillDate(rlDetailResponse.attraction_pic_list);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.showError();
            }
        });
    }
}
