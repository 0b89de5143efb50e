/*
 * Form screen for adding or editing a postcard recipient's name, phone, city and detail address.
 * The caller passes KEY_TYPE and, for editing, a serialized Address under KEY_ADDRESS. A
 * successful save returns the updated Address under the same key with RESULT_OK and closes the
 * screen. The city comes from PickCityActivity through onActivityResult. Text watchers cap each
 * field's length. Leaving with unsaved changes asks for confirmation through the title-bar back
 * button or the hardware back key.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.filteredittext.EmojiFilterEditText;
import com.dradenix.http.postcard.AddAddressRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.postcard.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.webview.pickcity.PickCityActivity;

public class AddAddressActivity extends MJActivity implements View.OnClickListener {
    public static final String KEY_ADDRESS = "key_address";
    public static final String KEY_TYPE = "key_type";
    /**
     * Request code for the city picker; only results carrying this code update the city field.
     */
    public static final int REQUEST_CODE_SELECT_CITY = 100;
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    private MJTitleBar titleBar;

    private EditText nameInput;
    private EmojiFilterEditText phoneInput;
    private EditText detailInput;

    private TextView cityText;

    private TextView confirmText;
    /**
     * Defaults to TYPE_ADD when the intent has no KEY_TYPE extra; every value other than TYPE_EDIT
     * behaves as add.
     */
    private int addressType;

    /**
     * Stays null in add mode. In edit mode it holds the passed address, whose id is sent so the
     * server updates that record.
     */
    private Address address;
    private LoadingViewDelegate loadingDelegate;
    /**
     * Blocks repeat submissions while a request is in flight; both request callbacks clear it.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_add_address);
        // initView must run before initEvent and initArgs, because both dereference the views it
        // looks up.
        initView();
        initEvent();
        initArgs();
    }


    private void initArgs() {
        final Intent intent = getIntent();
        if (intent != null) {
            addressType = intent.getIntExtra(KEY_TYPE, TYPE_ADD);
            if (addressType != TYPE_EDIT) {
                return;
            }

            address = (Address) intent.getSerializableExtra(KEY_ADDRESS);
            if (address != null) {
                phoneInput.setText(address.receive_mobile);
                nameInput.setText(address.receive_name);
                detailInput.setText(address.receive_address);
                cityText.setText(address.receive_city_name);

                // The name watcher is installed before this prefill and truncates names over 10
                // characters. Selecting the original length of a longer name would then fall past
                // the field's end, so the cursor is moved only for names that fit.
                if (!TextUtils.isEmpty(address.receive_name) && address.receive_name.length() <= 10) {
                    nameInput.setSelection(address.receive_name.length());
                }
            }
        }
    }

    private void initEvent() {
        titleBar.setTitleText(R.string.mj_postcard_edit_address);
        confirmText.setOnClickListener(this);
        cityText.setOnClickListener(this);

        // The title-bar back button follows the same rule as the hardware back key in onKeyDown.
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                if (hasModified()) {
                    showCancelDialog();
                } else {
                    finish();
                }
            }
        });

        loadingDelegate = new LoadingViewDelegate(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text past the limit is deleted in place and a toast explains why. The limits are
                // 10 characters for the name, 50 for the detail address and 11 for the phone;
                // pasting 13 digits into the phone keeps the first 11.
                if (s.length() > 10) {
                    s.delete(10, s.length());
                    ToastTool.showToast(R.string.mj_postcard_most_10);
                }
            }
        });

        detailInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 50) {
                    s.delete(50, s.length());
                    ToastTool.showToast(R.string.mj_postcard_most_50);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 11) {
                    s.delete(11, s.length());
                    ToastTool.showToast(R.string.mj_postcard_most_11_number);
                }
            }
        });

    }


    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        confirmText = findViewById(R.id.tv_confirm);

        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        detailInput = findViewById(R.id.et_detail_address);
        cityText = findViewById(R.id.tv_city);
        // This second assignment leaves confirmText on tv_complete, the id that onClick routes to
        // submitAddress.
        confirmText = findViewById(R.id.tv_complete);

        detailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for an Enter key event marks the editor action as handled; every
                // other action gets the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city-picker result is handled here. A null intent, such as when the picker is
        // cancelled, leaves the field unchanged.
        if (requestCode == REQUEST_CODE_SELECT_CITY) {
            if (data != null) {
                String cityName = data.getStringExtra("city_name");
                String hk = DeviceTool.getStringById(R.string.mj_postcard_hongkong);
                String macao = DeviceTool.getStringById(R.string.mj_postcard_macao);
                String taiwan = DeviceTool.getStringById(R.string.mj_postcard_taiwan);
                // City names starting with any of three region names loaded from string resources
                // are rejected with a toast, and the field keeps its previous city.
                if (cityName.startsWith(hk) || cityName.startsWith(macao) || cityName.startsWith(taiwan)) {
                    ToastTool.showToast(R.string.mj_postcard_no_support);
                } else {
                    cityText.setText(cityName);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_complete) {
            submitAddress();
        } else if (id == R.id.tv_city) {
            final Intent intent = new Intent(this, PickCityActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
        }

    }

    /**
     * Checks run in order: name, phone present, phone pattern, city, detail address. The first
     * failure shows a toast and stops. Phone and detail are trimmed before checking and sending;
     * the name is sent as typed.
     */
    private void submitAddress() {

        if (submitting) {
            return;
        }

        final String inputName = nameInput.getText().toString();
        if (TextUtils.isEmpty(inputName)) {
            ToastTool.showToast(R.string.mj_postcard_please_to_write_receive_name);
            return;
        }

        final String inputPhone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputPhone)) {
            ToastTool.showToast(R.string.mj_postcard_please_to_write_receive_phone);
            return;
        }

        if (!RegexUtil.isPhoneNumber(inputPhone)) {
            ToastTool.showToast(R.string.mj_postcard_please_to_write_right_phone);
            return;
        }

        final String city = cityText.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastTool.showToast(R.string.mj_postcard_please_to_select_receive_city);
            return;
        }

        final String detailAddress = detailInput.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddress)) {
            ToastTool.showToast(R.string.mj_postcard_please_to_write_detail_address);
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.mj_postcard_check_net);
        }

        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.mj_postcard_address_saving));
        submitting = true;

        // An id of 0 marks a new address; in edit mode the existing address id is sent.
        final AddAddressRequest postAddressRequest = new AddAddressRequest(address == null ? 0 : address.id, inputName,
                inputPhone, city, detailAddress);
        postAddressRequest.execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                loadingDelegate.hideLoading();
                submitting = false;
                if (mjBaseRespRc != null && mjBaseRespRc.OK()) {
                    ToastTool.showToast(R.string.mj_postcard_address_save_success);

                    // In add mode a fresh Address is created so that the caller always receives a
                    // result object. Only the four fields below are filled from the form.
                    if (address == null) {
                        address = new Address();
                    }

                    address.receive_city_name = city;
                    address.receive_address = detailAddress;
                    address.receive_mobile = inputPhone;
                    address.receive_name = inputName;

                    Intent intent = new Intent();
                    intent.putExtra(KEY_ADDRESS, address);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastTool.showToast(mjBaseRespRc.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loadingDelegate.hideLoading();
                submitting = false;
                // The failure message depends on connectivity at the time the callback runs.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    ToastTool.showToast(R.string.mj_postcard_address_save_fail);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there are unsaved changes, so the dialog can confirm
        // discarding them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hasModified()) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In edit mode, the four current field values are compared with the original address through
     * equalsValue. In add mode, any non-empty field counts as a change. Values are compared
     * untrimmed here.
     */
    public boolean hasModified() {
        if (addressType == TYPE_EDIT) {
            final Address newAddressFromUI = new Address();
            newAddressFromUI.receive_name = nameInput.getText().toString();
            newAddressFromUI.receive_mobile = phoneInput.getText().toString();
            newAddressFromUI.receive_address = detailInput.getText().toString();
            newAddressFromUI.receive_city_name = cityText.getText().toString();

            return !newAddressFromUI.equalsValue(address);

        } else {
            return !(TextUtils.isEmpty(nameInput.getText().toString())
                    && TextUtils.isEmpty(phoneInput.getText().toString())
                    && TextUtils.isEmpty(cityText.getText().toString())
                    && TextUtils.isEmpty(detailInput.getText().toString()));
        }
    }

    /**
     * Only the positive button has a callback; it closes the screen without saving. The negative
     * button and a touch outside just dismiss the dialog.
     */
    private void showCancelDialog() {
        final String cancel = DeviceTool.getStringById(R.string.mj_postcard_edit_address_cancel_sure);
        new MJDialogDefaultControl.Builder(this)
                .content("\n" + cancel + "\n")
                .negativeText(DeviceTool.getStringById(R.string.mj_postcard_cancel))
                .canceledOnTouchOutside(true)
                .positiveText(DeviceTool.getStringById(R.string.mj_postcard_submit))
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                        AddAddressActivity.this.finish();
                    }
                }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (phoneInput != null) {
            // filter_86 is switched off while the screen is paused and switched back on in
            // onResume.
            phoneInput.filter_86(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (phoneInput != null) {
            phoneInput.filter_86();
        }
    }
}
