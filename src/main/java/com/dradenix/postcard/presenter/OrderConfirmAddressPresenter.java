/*
 * Drives the receiving-address block of an order confirmation page. initAddressView asks the
 * server for the latest shipping address and fills the ViewStub with either a read-only summary
 * (select mode) or editable name, phone, city and detail fields (input mode). mAddressType records
 * which mode was chosen and decides how getAddress, getSelectAddressId and checkAddress read their
 * data. City picks and address choices come back through onActivityResult, which the hosting
 * activity must forward. The callback is told whether an address exists, the sender's name and
 * mobile, member data, and when to show or hide a bottom address bar as the page scrolls.
 */
package com.dradenix.postcard.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.postcard.GetLatelyShipAddressRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.http.postcard.entity.AddressResult;
import com.dradenix.http.postcard.entity.Member;
import com.dradenix.http.postcard.entity.OpenMember;
import com.dradenix.postcard.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.webview.pickcity.PickCityActivity;

/**
 * 订单确认页面地址展示
 */
public class OrderConfirmAddressPresenter extends MJPresenter<OrderConfirmAddressPresenter.OrderConfirmAddressPresenterCallBack>
        implements View.OnClickListener {

    /**
     * onActivityResult matches incoming results against these codes; this class starts the city
     * picker itself with the city code.
     */
    public static final int REQUEST_CODE_SELECT_ADDRESS = 1008;
    public static final int REQUEST_CODE_SELECT_CITY = 1007;

    /**
     * Mode values for mAddressType; input is the default until a server address with a mobile
     * number arrives.
     */
    public static final int ADDRESS_TYPE_INPUT = 200; // 地址输入
    public static final int ADDRESS_TYPE_SELECT = 201;// 地址选择

    /**
     * In select mode this is the server's or the user's chosen address; in input mode getAddress
     * replaces it with a new object built from the fields.
     */
    private Address address;

    /** 地址View **/
    private TextView preAddressView;  // 输入地址前的提示
    private TextView nameView, phoneView, addressView;
    private EditText nameEdit, phoneEdit, detailAddressEdit;
    private TextView cityView;
    private Activity activity;
    private View nameDeleteView, phoneDeleteView, addressDeleteView;
    /** 地址View **/

    public int mAddressType = ADDRESS_TYPE_INPUT;

    public OrderConfirmAddressPresenter(Activity activity, OrderConfirmAddressPresenterCallBack cb) {
        super(cb);
        this.activity = activity;
    }

    /**
     * 获取选中的地址
     * @return
     */
    public Address getAddress() {
        // Select mode returns the stored address, which can be null. Input mode builds a new
        // Address from the fields, trimming mobile and detail address but not the name, and stores
        // it. Any other type gives null.
        if (mAddressType == ADDRESS_TYPE_SELECT) {
            return address;
        } else if (mAddressType == ADDRESS_TYPE_INPUT) {
            address = new Address();
            address.receive_name = nameEdit.getText().toString();
            address.receive_mobile = phoneEdit.getText().toString().trim();
            address.receive_city_name = cityView.getText().toString();
            address.receive_address = detailAddressEdit.getText().toString().trim();
            return address;
        }
        return null;
    }

    public int getAddressType() {
        return mAddressType;
    }

    /**
     * 获取选中的地址ID
     * @return -1表示输入地址，否则为选中的地址ID
     */
    public long getSelectAddressId() {
        // Returns -1 unless select mode has an address; for example, select mode with address id
        // 42 gives 42.
        if (mAddressType == ADDRESS_TYPE_SELECT) {
            if (address != null) {
                return address.id;
            }
        }
        return -1;
    }

    /**
     * 显示已选择的地址
     */
    private void showSelectedAddress(final ViewStub addressStub, final ScrollView scrollView) {
        // Gives the inflated root the id view_address, so the lookup below returns the root itself
        // and a tap anywhere on the summary reaches onClick's view_address branch.
        addressStub.setInflatedId(R.id.view_address);
        addressStub.setLayoutResource(R.layout.mjpostcard_view_order_confirm_address);
        // A ViewStub can be inflated only once, so exactly one of this method and
        // inflateAddressInput may run per stub.
        final View postcardContentView =  addressStub.inflate();
        nameView = (TextView) postcardContentView.findViewById(R.id.tv_name);
        phoneView = (TextView) postcardContentView.findViewById(R.id.tv_phone);
        addressView = (TextView) postcardContentView.findViewById(R.id.tv_address);
        preAddressView = (TextView) postcardContentView.findViewById(R.id.tv_pre_address);

        TextView selectAddressHint = (TextView)postcardContentView.findViewById(R.id.tv_select_address_hint);
        // Screens narrower than 720 get 10dip hint text and others 12dip; a width of 720 gets 12.
        int width = DeviceTool.getScreenWidth();
        if(width < 720){
            selectAddressHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        }else {
            selectAddressHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }

        postcardContentView.findViewById(R.id.view_address).setOnClickListener(this);
        String name = address.receive_name;
        // Only the displayed name is shortened; for example, "ABCDEFG" shows as "ABCD...", while
        // address.receive_name stays whole.
        if (!TextUtils.isEmpty(name) && name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }
        nameView.setText(name);
        phoneView.setText(address.receive_mobile);

        // The summary line is a resource prefix followed by the city and the detail address.
        String address_ = DeviceTool.getStringById(R.string.mj_postcard_order_address);
        addressView.setText(address_ + address.receive_city_name + address.receive_address);
        // Runs on every scroll. It hides the bottom address bar while the summary text is visible
        // and otherwise shows city plus detail. It reads the address field at scroll time, so an
        // address picked later in onActivityResult is what appears.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isVisibleLocal(addressView)) {
                    if (mCallback != null) {
                        mCallback.hideBottomAddress();
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.showBottomAddress(address.receive_city_name + address.receive_address);
                    }
                }
            }
        });
    }

    /**
     * 显示输入地址控件
     * @param addressStub
     */
    private void inflateAddressInput(final ViewStub addressStub) {
        // Unlike the summary, no inflated id is set, so the inflated root keeps the id from its
        // layout.
        addressStub.setLayoutResource(R.layout.mjpostcard_order_address_input);
        View editContentView =  addressStub.inflate();

        nameEdit = (EditText) editContentView.findViewById(R.id.et_name);
        phoneEdit = (EditText) editContentView.findViewById(R.id.et_phone);
        detailAddressEdit = (EditText) editContentView.findViewById(R.id.et_detail_address);
        cityView = (TextView) editContentView.findViewById(R.id.tv_city);
        cityView.setOnClickListener(this);
        nameDeleteView = editContentView.findViewById(R.id.iv_name_delete);
        phoneDeleteView = editContentView.findViewById(R.id.iv_phone_delete);
        addressDeleteView = editContentView.findViewById(R.id.iv_address_delete);
        nameDeleteView.setOnClickListener(this);
        phoneDeleteView.setOnClickListener(this);
        addressDeleteView.setOnClickListener(this);

        // Focus listeners and text watchers together keep each delete icon visible only while its
        // field is focused and non-empty.
        nameEdit.setOnFocusChangeListener(nameFocusListener);
        phoneEdit.setOnFocusChangeListener(phoneFocusListener);
        detailAddressEdit.setOnFocusChangeListener(addressFocusListener);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 10 characters. Pasting 13 characters deletes positions 10 to 12
                // and shows a toast. The delete fires this watcher again, but the length is then
                // 10, so nothing more is cut.
                if (s != null) {
                    nameDeleteView.setVisibility(s.length() > 0 && nameEdit.isFocused() ? View.VISIBLE : View.GONE);
                    if(s.length() > 10){
                        s.delete(10,s.length());
                        ToastTool.showToast(R.string.mj_postcard_most_10);
                    }
                }
            }
        });

        detailAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    addressDeleteView.setVisibility(s.length() > 0 && detailAddressEdit.isFocused() ? View.VISIBLE : View.GONE);
                    // Same trimming rule as the name, with a 50-character limit for the detail
                    // address.
                    if(s.length() > 50){
                        s.delete(50,s.length());
                        ToastTool.showToast(R.string.mj_postcard_most_50);
                    }
                }
            }
        });
        detailAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for a delivered Enter key event, which marks it handled so
                // Enter does nothing in this field. Editor action callbacks with no KeyEvent
                // return false and keep their default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    phoneDeleteView.setVisibility(s.length() > 0 && phoneEdit.isFocused() ? View.VISIBLE : View.GONE);
                    // Same trimming rule with an 11-character limit for the phone number.
                    if(s.length() > 11){
                        s.delete(11,s.length());
                        ToastTool.showToast(R.string.mj_postcard_most_11_number);
                    }
                }
            }

        });
    }

    /**
     * Gaining focus shows the delete icon only if the field already has text; losing focus always
     * hides it.
     */
    private View.OnFocusChangeListener nameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EditText editText = (EditText) v;
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    nameDeleteView.setVisibility(View.VISIBLE);
                }
            } else {
                nameDeleteView.setVisibility(View.GONE);
            }
        }
    };
    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EditText editText = (EditText) v;
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    phoneDeleteView.setVisibility(View.VISIBLE);
                }
            } else {
                phoneDeleteView.setVisibility(View.GONE);
            }
        }
    };
    private View.OnFocusChangeListener addressFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EditText editText = (EditText) v;
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    addressDeleteView.setVisibility(View.VISIBLE);
                }
            } else {
                addressDeleteView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 检测地址是否正确
     * @return
     */
    public boolean checkAddress() {
        // Input mode checks in order: fields inflated, name non-empty, trimmed phone non-empty and
        // accepted by RegexUtil.isPhoneNumber, city chosen, trimmed detail non-empty. The first
        // failure shows its toast and returns false.
        if (mAddressType == ADDRESS_TYPE_INPUT) {
            if (null == nameEdit) {
                ToastTool.showToast(R.string.mj_postcard_address_error);
                return false;
            }
            String name = nameEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_receive_name);
                return false;
            }
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_receive_phone);
                return false;
            }
            if (!RegexUtil.isPhoneNumber(phone)) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_right_phone);
                return false;
            }
            String address = cityView.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastTool.showToast(R.string.mj_postcard_please_to_select_receive_city);
                return false;
            }

            String s = detailAddressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_detail_address);
                return false;
            }
        } else if (mAddressType == ADDRESS_TYPE_SELECT) {
            // Select mode checks the displayed summary texts rather than the address object.
            if (TextUtils.isEmpty(nameView.getText().toString())) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_receive_name);
                return false;
            }
            if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_receive_phone);
                return false;
            }
            if (TextUtils.isEmpty(addressView.getText().toString())) {
                ToastTool.showToast(R.string.mj_postcard_please_to_write_detail_address);
                return false;
            }
        }
        // Reached when every check for the current mode passes, or when the type is neither mode.
        return true;
    }

    /**
     * Reused across calls so the frequent scroll callbacks do not allocate a Rect each time.
     */
    private Rect visibleRect;
    public boolean isVisibleLocal(View view) {
        if(visibleRect == null) {
            visibleRect = new Rect();
        }
        view.getLocalVisibleRect(visibleRect);
        // getLocalVisibleRect fills in the visible part of the view in its own coordinates. With a
        // height of 100, a top from 0 to 97 counts as visible; a top of 98 or more, as when the
        // view is nearly scrolled out, counts as hidden.
        return visibleRect.top >= 0 && visibleRect.top < view.getHeight() - 2;
    }

    /**
     * 删除EditText焦点，设置空白处点击事件
     */
    public void removeEditTextFocusAndSetClickListener() {
        // Once the fields are not focusable, taps no longer open the keyboard and instead reach
        // onClick, whose field branch toasts when the order can no longer be changed.
        if (nameEdit != null) {
            nameEdit.setFocusable(false);
            nameEdit.setOnClickListener(this);
        }
        if (phoneEdit != null) {
            phoneEdit.setFocusable(false);
            phoneEdit.setOnClickListener(this);
        }
        if (detailAddressEdit != null) {
            detailAddressEdit.setFocusable(false);
            detailAddressEdit.setOnClickListener(this);
        }
    }

    public void initAddressView(final ViewStub addressStub, final ScrollView scrollView) {
        // Each call sends a new request; the response decides which layout fills the stub.
        GetLatelyShipAddressRequest addressRequest = new GetLatelyShipAddressRequest();

        addressRequest.execute(new MJHttpCallback<AddressResult>() {
            @Override
            protected void onSuccess(AddressResult result) {
                if (result != null && result.OK()) {
                    // Select mode is chosen only when the address exists and has a non-empty
                    // mobile number; otherwise the editable form is shown. Either way the page
                    // scrolls back to the top after inflation.
                    if (result.address != null && !TextUtils.isEmpty(result.address.receive_mobile)) {
                        mAddressType = ADDRESS_TYPE_SELECT;
                        address = result.address;
                        showSelectedAddress(addressStub, scrollView);
                        scrollView.scrollTo(0, 0);
                        if (mCallback != null) {
                            mCallback.hasOrderAddress(true);
                        }
                    } else {
                        mAddressType = ADDRESS_TYPE_INPUT;
                        inflateAddressInput(addressStub);
                        scrollView.scrollTo(0, 0);
                        if (mCallback != null) {
                            mCallback.hasOrderAddress(false);
                        }
                    }
                    // Sender mobile and name are passed on only when non-empty, while member data
                    // is passed on for every successful result, even if its values are null.
                    if (!TextUtils.isEmpty(result.send_mobile) && mCallback != null) {
                        mCallback.hasSendMobile(result.send_mobile);
                    }
                    if (!TextUtils.isEmpty(result.send_name) && mCallback != null) {
                        mCallback.hasSendName(result.send_name);
                    }
                    if (mCallback != null) {
                        mCallback.openMember(result.open_member, result.member);
                    }
                } else {
                    // A null or failed result shows the input form but leaves mAddressType as it
                    // was and makes no callbacks.
                    inflateAddressInput(addressStub);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // When offline, only a toast is shown and the stub stays uninflated, so the input
                // fields stay null and checkAddress reports an address error. Other failures fall
                // back to the input form.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    inflateAddressInput(addressStub);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by Utils.canClick are dropped before any branch runs.
        if(!Utils.canClick())
            return;
        int id = v.getId();
        if (id == R.id.view_address) { // 地址整体
            if(mCallback != null) {
                // 0 is passed when no address has been loaded or chosen yet.
                long addressId = 0;
                if(address != null) {
                    addressId = address.id;
                }
                mCallback.startActivityForSelectAddress(addressId);
            }
        } else if (id == R.id.tv_city) {
            // After hasOrderInfoResult turns true, the city can no longer be changed and a toast
            // is shown instead of the picker.
            if (mCallback.hasOrderInfoResult()) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
            } else {
                activity.startActivityForResult(new Intent(activity, PickCityActivity.class), REQUEST_CODE_SELECT_CITY);
            }
        } else if (id == R.id.et_name || id == R.id.et_phone || id == R.id.et_detail_address) {
            if (mCallback.hasOrderInfoResult()) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
            }
        } else if (id == R.id.iv_name_delete) { // 删除姓名
            // Clearing the text triggers the field's watcher, which hides this icon again because
            // the length becomes 0.
            nameEdit.setText("");
        } else if (id == R.id.iv_phone_delete) { // 删除手机
            phoneEdit.setText("");
        } else if (id == R.id.iv_address_delete) { // 删除地址
            detailAddressEdit.setText("");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode == REQUEST_CODE_SELECT_CITY) {
            if(data != null) {
                String receive_city_name = data.getStringExtra("city_name");
                String hkName = DeviceTool.getStringById(R.string.mj_postcard_hongkong);
                String macaoName = DeviceTool.getStringById(R.string.mj_postcard_macao);
                String taiwanName = DeviceTool.getStringById(R.string.mj_postcard_taiwan);
                // Cities whose names start with any of the three region strings from resources are
                // rejected with a toast, and the city field keeps its previous value.
                if (receive_city_name.startsWith(hkName)
                        || receive_city_name.startsWith(macaoName)
                        || receive_city_name.startsWith(taiwanName)) {
                    ToastTool.showToast(R.string.mj_postcard_no_support);
                } else {
                    cityView.setText(receive_city_name);
                }
            }
        } else if(requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if(data != null) {
                // Refreshes the summary views and replaces the stored address with the one chosen
                // in the list; mAddressType is not changed here.
                Address selectedAddress = (Address) data.getSerializableExtra("key_address");
                if(selectedAddress != null) {
                    nameView.setText(selectedAddress.receive_name);
                    phoneView.setText(selectedAddress.receive_mobile);
                    addressView.setText(DeviceTool.getStringById(R.string.mj_postcard_order_address)
                            + selectedAddress.receive_city_name + selectedAddress.receive_address);
                    address = selectedAddress;
                    if (preAddressView != null) {
                        preAddressView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host page; the presenter calls it to start the address list, ask whether
     * the order is already fixed, drive the bottom address bar, and pass on address, sender and
     * member data.
     */
    public interface OrderConfirmAddressPresenterCallBack extends MJPresenter.ICallback {
        void startActivityForSelectAddress(long addressId);
        boolean hasOrderInfoResult();
        void showBottomAddress(String address);
        void hideBottomAddress();
        /**是否有收件地址*/
        void hasOrderAddress(boolean isHasAddress);
        /**寄件人手机号*/
        void hasSendMobile(String sendMobile);
        /**寄件人名称*/
        void hasSendName(String sendName);
        void openMember(OpenMember openMember, Member member);
    }
}
