/*
 * Shows the user's saved postal addresses and returns the one they pick to the calling screen, as
 * RESULT_OK with an Address under KEY_ADDRESS. The user can also delete an address after
 * confirming, or edit or add one in AddAddressActivity. A successful add or edit is forwarded
 * straight back to the caller in the same way. onCreate must call initView, then initEvent, then
 * initData: initEvent needs recyclerView from initView, and initData fills the adapter that
 * initEvent creates. Only deleteAddress sets the requesting flag, and each of its callbacks clears
 * it; while it is set, both deleteAddress and initData return early.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.DeleteAddressRequest;
import com.dradenix.http.postcard.GetAddressListRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.http.postcard.entity.AddressListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.AddressListAdapter;
import com.dradenix.postcard.view.AddressItemDecoration;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

public class AddressManagerActivity extends MJActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; both
     * branches there forward the returned address the same way.
     */
    public static final int REQUEST_CODE_ADD_ADDRESS = 100;
    public static final int REQUEST_CODE_EDIT_ADDRESS = 101;
    /**
     * Optional extra naming the address id that the adapter should mark as selected.
     */
    public static final String KEY_SELECT_ID = "key_select_id";
    /**
     * Extra key used both for the address sent to AddAddressActivity for editing and for the
     * address this activity returns to its caller.
     */
    public static final String KEY_ADDRESS = "key_address";
    private MJTitleBar titleBar;
    private TextView addAddressView;
    private AddressListAdapter adapter;
    /**
     * True only while a delete request is in flight.
     */
    private boolean requesting;
    private RecyclerView recyclerView;
    private LoadingViewDelegate loadingDelegate;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Receives row actions from AddressListAdapter: delete asks for confirmation first, edit opens
     * the editor, and a plain tap returns that row's address immediately.
     */
    private AddressListAdapter.OnItemClickListener itemClickListener = new AddressListAdapter.OnItemClickListener() {
        @Override
        public void delete(final Address address) {
            // The confirmation text is wrapped in blank lines below to pad it inside the dialog
            // body.
            String content = DeviceTool.getStringById(R.string.mj_postcard_delete_address);
            final MJDialog dialog = new MJDialogDefaultControl.Builder(AddressManagerActivity.this)
                    .negativeText(R.string.mj_postcard_cancel)
                    .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.mj_postcard_submit)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            dialog.dismiss();
                            // The dialog is closed before the request starts, so the loading
                            // indicator from deleteAddress is not shown behind it.
                            deleteAddress(address.id);
                        }
                    })
                    .content("\n" + content + "\n")
                    .build();
            dialog.show();
        }

        @Override
        public void onItemLongClick(Address address) {

        }

        @Override
        public void edit(Address address) {
            Intent intent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
            intent.putExtra(KEY_ADDRESS, address);
            // Edit launches the shared editor with key_type 1 and the existing address; the add
            // button launches it with key_type 0 and no address.
            intent.putExtra("key_type", 1);
            startActivityForResult(intent, REQUEST_CODE_EDIT_ADDRESS);
        }

        @Override
        public void onItemClick(Address address) {
            // Tapping a row ends the screen with that address as the result; the caller reads it
            // under KEY_ADDRESS.
            Intent intent = new Intent();
            intent.putExtra(KEY_ADDRESS, address);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Deletes on the server first and removes the row locally only when the response is non-null
     * and OK(). A null or non-OK response leaves the list unchanged and shows no message. Offline
     * or busy calls return before any request is sent.
     */
    private void deleteAddress(final long id) {
        if (requesting) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        requesting = true;
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.mj_postcard_deleting));
        new DeleteAddressRequest(id).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                requesting = false;
                loadingDelegate.hideLoading();
                if (mjBaseRespRc != null && mjBaseRespRc.OK()) {
                    adapter.deleteAddressById(id);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                requesting = false;
                loadingDelegate.hideLoading();
                // Connectivity is checked again after a failure, so the user sees the network
                // message rather than the generic delete-failed text when the connection dropped
                // during the call.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    ToastTool.showToast("删除地址信息失败");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_address_manager);
        initView();
        initEvent();
        initData();
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ADDRMANAGE_PAGE_SW);
    }

    /**
     * Switches the status layout to loading, then to no-network, content or error. On success the
     * content view is shown even when the result is null, not OK or has no list; in those cases
     * the adapter keeps whatever it held before.
     */
    private void initData() {
        if (requesting) {
            return;
        }
        statusLayout.showLoadingView();
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryListener);
            return;
        }
        new GetAddressListRequest().execute(new MJHttpCallback<AddressListResult>() {
            @Override
            protected void onSuccess(AddressListResult addressListResult) {
                statusLayout.showContentView();
                requesting = false;
                if (addressListResult != null &&
                        addressListResult.OK() &&
                        addressListResult.address_list != null) {
                    adapter.setData(addressListResult.address_list);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                requesting = false;
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNoNetworkView(retryListener);
                } else {
                    statusLayout.showErrorView("获取地址列表失败，点击重试", retryListener);
                }
            }
        });
    }

    /**
     * Used by both the no-network view and the error view, so tapping either one simply runs the
     * whole load again.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initData();
        }
    };

    private void initEvent() {
        titleBar.setTitleText(R.string.mj_postercard_address_manager);
        addAddressView.setOnClickListener(this);
        // -1 stays the selection only when there are no extras at all. Bundle.getLong returns 0
        // when extras exist but lack KEY_SELECT_ID.
        long selectId = -1;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                selectId = bundle.getLong(KEY_SELECT_ID);
            }
        }
        adapter = new AddressListAdapter(this);
        adapter.setSelectId(selectId);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        // Created here, before initData runs, so deleteAddress can always use it.
        loadingDelegate = new LoadingViewDelegate(this);
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        addAddressView = findViewById(R.id.tv_add_address);
        recyclerView = findViewById(R.id.rv);
        // Adds 5dp of spacing between address rows, converted to pixels for the device.
        recyclerView.addItemDecoration(new AddressItemDecoration(DeviceTool.dp2px(5)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        statusLayout = findViewById(R.id.view_status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves this screen open. An OK result with null data also leaves it
        // open, because both branches check data first.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ADD_ADDRESS) {
            if (data != null) {
                Address address = (Address) data.getSerializableExtra(KEY_ADDRESS);
                Intent intent = new Intent();
                intent.putExtra(KEY_ADDRESS, address);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_EDIT_ADDRESS) {
            if (data != null) {
                Address address = (Address) data.getSerializableExtra(KEY_ADDRESS);
                Intent intent = new Intent();
                intent.putExtra(KEY_ADDRESS, address);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_add_address) {
            // The add button is blocked once the list holds 9 or more rows. For example, with 9
            // addresses a toast appears and nothing opens, while with 8 the editor opens.
            if (adapter != null && adapter.getItemCount() >= 9) {
                ToastTool.showToast(R.string.mj_postcard_most_9_address);
                return;
            }
            Intent intent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
            intent.putExtra("key_type", 0);
            startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
            // Logged only after the editor is launched, so taps blocked by the limit or by
            // Utils.canClick are not counted.
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ADDRMANAGE_ADD_CK);
        }
    }
}
