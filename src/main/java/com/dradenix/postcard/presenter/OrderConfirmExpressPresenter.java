/*
 * Loads shipping options through GetShipTypeListRequest in two modes: INIT picks the first option
 * as the default and reports it, while SELECT_EXPRESS caches the list and hands it to the caller
 * for the picker. Each mode has its own in-flight flag, so a repeated call in the same mode is
 * dropped while the other mode can still run. showSelectExpressDialog lists the cached options and
 * stores a newly tapped one as selectedShipType, which getExpressPrice, getExpressFreePrice and
 * getExpressShipId read, each giving 0 with no selection. Results and failures go back through the
 * callback interface.
 */
package com.dradenix.postcard.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.http.postcard.GetShipTypeListRequest;
import com.dradenix.http.postcard.entity.ShipTypeListResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.view.OrderConfirmSelectExpressDialogView;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.List;

public class OrderConfirmExpressPresenter extends MJPresenter<OrderConfirmExpressPresenter.OrderConfirmExpressPresenterCallback> {
    private boolean initRequesting;
    private ShipTypeListResult.ShipType selectedShipType;
    private boolean selectRequesting;
    public static final int REQUEST_TYPE_INIT = 0;
    public static final int REQUEST_TYPE_SELECT_EXPRESS = 1;
    private List<ShipTypeListResult.ShipType> shipTypeList;


    public OrderConfirmExpressPresenter(OrderConfirmExpressPresenterCallback callback) {
        super(callback);
    }

    public void getShipTypeList(final int requestType) {
        // A second call in a mode whose request is still running returns at once, so one tap
        // cannot start two requests.
        if (requestType == REQUEST_TYPE_INIT && initRequesting) {
            return;
        }
        if (requestType == REQUEST_TYPE_SELECT_EXPRESS && selectRequesting) {
            return;
        }

        // The offline check comes before a flag is set, so a failed attempt here never blocks a
        // later call.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }

        if (requestType == REQUEST_TYPE_INIT) {
            initRequesting = true;
        } else {
            selectRequesting = true;
        }
        new GetShipTypeListRequest().execute(new MJSimpleCallback<ShipTypeListResult>() {
            @Override
            protected void onSuccess(ShipTypeListResult response) {
                // The flag is cleared before the response is checked, so even an empty list lets
                // the same mode be requested again.
                if (requestType == REQUEST_TYPE_INIT) {
                    initRequesting = false;
                } else {
                    selectRequesting = false;
                }

                // A null or empty list triggers no callback at all and leaves shipTypeList and the
                // selection as they were.
                if (response != null && response.shiptype_list != null && response.shiptype_list.size() > 0) {
                    shipTypeList = response.shiptype_list;
                    //初始化
                    if (requestType == REQUEST_TYPE_INIT) {
                        // INIT always replaces any earlier selection with the first option in the
                        // server's order.
                        selectedShipType = response.shiptype_list.get(0);
                        mCallback.onInitRequestSuccess(selectedShipType);
                    } else { //选择快递
                        shipTypeList = response.shiptype_list;
                        mCallback.onSelectExpressSuccess(shipTypeList);
                    }
                }
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String msg) {
                // Failure clears the mode's flag, notifies the matching callback, and shows the
                // server message only when it is not empty.
                if (requestType == REQUEST_TYPE_INIT) {
                    initRequesting = false;
                    mCallback.onInitRequestFail();
                } else {
                    selectRequesting = false;
                    mCallback.onSelectExpressRequestFail();
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastTool.showToast(msg);
                }
            }
        });
    }

    public int getExpressPrice() {
        return selectedShipType == null ? 0 : selectedShipType.postage_fee;
    }

    /**
     * Gives the postage fee as a discount once money reaches the option's threshold: with
     * threshold 2000 and postage 600, money 2500 gives 600 and money 1500 gives 0.
     */
    public int getExpressFreePrice(int money) {
        if (null != selectedShipType && selectedShipType.use_threshold <= money) {
            return selectedShipType.postage_fee;
        }
        return 0;
    }

    public long getExpressShipId() {
        return selectedShipType == null ? 0 : selectedShipType.id;
    }

    public boolean hasShipTypeListData() {
        return shipTypeList != null;
    }

    public boolean hasSelectExpress() {
        return selectedShipType != null;
    }

    /**
     * The dialog is filled from the list cached by the last successful request;
     * hasShipTypeListData tells whether one has arrived.
     */
    public void showSelectExpressDialog(Context context) {
        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(context);
        OrderConfirmSelectExpressDialogView dialogView = new OrderConfirmSelectExpressDialogView(context);
        dialogView.addData(shipTypeList);
        final MJDialog mMJDialog = builder.customView(dialogView).setTheme(R.style.MJ_Dialog_Transparent).build();
        mMJDialog.show();

        dialogView.setOnUserClickListener(new OrderConfirmSelectExpressDialogView.OnUserClickListener() {
            @Override
            public void onClose() {
                mMJDialog.dismiss();
            }

            @Override
            public void onItemClick(ShipTypeListResult.ShipType clickType) {

                // Tapping the option that is already selected just closes the dialog without a
                // callback.
                if (clickType != null && !clickType.equals(selectedShipType)) {
                    selectedShipType = clickType;
                    mCallback.onExpressItemClick(clickType);
                }
                mMJDialog.dismiss();
            }
        });
    }


    public interface OrderConfirmExpressPresenterCallback extends MJPresenter.ICallback {
        void onInitRequestSuccess(ShipTypeListResult.ShipType type);

        void onInitRequestFail();

        void onSelectExpressRequestFail();

        void onSelectExpressSuccess(List<ShipTypeListResult.ShipType> shipTypes);

        void onExpressItemClick(ShipTypeListResult.ShipType type);
    }

}
