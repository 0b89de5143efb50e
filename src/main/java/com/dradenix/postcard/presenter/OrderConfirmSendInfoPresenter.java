/*
 * Handles the sender name and phone fields and the SMS notice toggle on the order-confirm screen.
 * initView binds the views and listeners; the text watchers cap the name at 8 and the phone at 11
 * characters, show each delete button only while its field is focused and not empty, and switch
 * the notice off when the name is cleared. Toggle changes update the tip text and log an event.
 * Once the order info exists, clicks on the fields and the toggle row show a toast instead of
 * allowing edits. The getters give trimmed text and a 0/1 flag for submitting the order.
 */
package com.dradenix.postcard.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradenix.base.MJPresenter;
import com.dradenix.filteredittext.EmojiFilterEditText;
import com.dradenix.postcard.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

public class OrderConfirmSendInfoPresenter extends MJPresenter<OrderConfirmSendInfoPresenter.OrderConfirmSendInfoPresenterCallback>
        implements View.OnClickListener {
    private EmojiFilterEditText phoneEditText;
    private EmojiFilterEditText nameEditText;
    private TextView toggleTipText;
    //是否短信通知 0代表不接受 1 代表接受
    private ToggleButton receiveMessageToggle;
    private View nameDeleteButton;
    private View phoneDeleteButton;
    private View receiverToggleButton;

    public OrderConfirmSendInfoPresenter(OrderConfirmSendInfoPresenterCallback callback) {
        super(callback);
    }


    public void initView(View rootView) {
        phoneEditText = rootView.findViewById(R.id.et_send_phone);
        nameEditText = rootView.findViewById(R.id.et_send_name);
        toggleTipText = rootView.findViewById(R.id.tv_message_toggle_tip);
        receiveMessageToggle = rootView.findViewById(R.id.v_toggle);
        nameDeleteButton = rootView.findViewById(R.id.iv_send_name_delete);
        phoneDeleteButton = rootView.findViewById(R.id.iv_send_phone_delete);
        receiverToggleButton = rootView.findViewById(R.id.view_receiver_toggle_btn);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        nameEditText.addTextChangedListener(nameTextWatcher);
        phoneEditText.setOnFocusChangeListener(phoneFocusListener);
        nameEditText.setOnFocusChangeListener(nameFocusListener);
        receiveMessageToggle.setOnCheckedChangeListener(toggleListener);
        nameDeleteButton.setOnClickListener(this);
        phoneDeleteButton.setOnClickListener(this);
        receiverToggleButton.setOnClickListener(this);
    }

    /**
     * Used once edits must stop: the fields can no longer take focus, and their clicks go to
     * onClick, which shows the toast when order info exists.
     */
    public void removeEditTextFocusAndSetClickListener() {
        nameEditText.setFocusable(false);
        phoneEditText.setFocusable(false);
        nameEditText.setOnClickListener(this);
        phoneEditText.setOnClickListener(this);
    }


    /**
     * Focus is requested for the phone first and the name last, so the name field normally ends up
     * focused.
     */
    public void requestEditTextFocus() {
        phoneEditText.requestFocus();
        nameEditText.requestFocus();
    }


    /**
     * Leading and trailing spaces are removed, so "  Li " gives "Li"; the phone getter does the
     * same.
     */
    public String getSendNameText() {
        return nameEditText.getText().toString().trim();
    }

    public String getSendPhoneText() {
        return phoneEditText.getText().toString().trim();
    }

    public void setSendPhoneText(String text) {
        phoneEditText.setText(text);
    }

    public void setSendNameText(String text) {
        nameEditText.setText(text);
    }

    /**
     * Maps the toggle to 1 when checked and 0 when not, as described on the field.
     */
    public int getReceiveMessageFlag() {
        return receiveMessageToggle.isChecked() ? 1 : 0;
    }

    /**
     * Both filter_86 overloads do nothing if called before initView has set phoneEditText.
     */
    public void sendPhoneFilter_86(boolean isFilter) {
        if (phoneEditText != null) {
            phoneEditText.filter_86(isFilter);
        }
    }

    public void sendPhoneFilter_86() {
        if (phoneEditText != null) {
            phoneEditText.filter_86();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks closer than 500 ms apart are ignored.
        if (!Utils.canClick(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_send_phone_delete) {
            phoneEditText.setText("");
        } else if (id == R.id.iv_send_name_delete) {
            nameEditText.setText("");
        } else if (id == R.id.et_send_phone || id == R.id.et_send_name) {
            if (mCallback.hasOrderInfoResult()) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
            }
        } else if (id == R.id.view_receiver_toggle_btn) {
            if (mCallback.hasOrderInfoResult()) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
            } else {
                // toggle() fires toggleListener, so the tip text and the logged event follow as if
                // the switch itself had been tapped.
                receiveMessageToggle.toggle();
            }
        }
    }


    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // The delete button shows only when there is text and the field has focus,
                // matching the rule in nameFocusListener.
                nameDeleteButton.setVisibility(s.length() > 0 && nameEditText.isFocused()
                        ? View.VISIBLE : View.GONE);

                // Longer input is cut to the first 8 characters, so ten typed characters leave
                // eight; the delete calls this watcher again, and the shortened text then passes
                // without a second toast.
                if (s.length() > 8) {
                    s.delete(8, s.length());
                    ToastTool.showToast(DeviceTool.getStringById(R.string
                            .mj_postcard_most_8_number));
                } else if ((s == null || s.length() == 0) && receiveMessageToggle.isChecked()) {
                    receiveMessageToggle.setChecked(false);
                    toggleTipText.setText(R.string.mj_postcard_message_switch_off);
                    ToastTool.showToast(R.string.mj_postcard_send_message_switch_off_by_no_send_name);
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            toggleTipText.setText(DeviceTool.getStringById(isChecked ? R.string.mj_postcard_message_switch_on
                    : R.string.mj_postcard_message_switch_off));
            //短信提醒埋点
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDEREDIT_SWITCH_CK, isChecked ? "1" : "0");
        }
    };


    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus the delete button appears only if the field already has text;
            // losing focus always hides it.
            if (hasFocus) {
                Editable editable = ((EditText) v).getText();
                if (!TextUtils.isEmpty(editable.toString())) {
                    phoneDeleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                phoneDeleteButton.setVisibility(View.GONE);
            }
        }
    };

    private View.OnFocusChangeListener nameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Editable editable = ((EditText) v).getText();
                if (!TextUtils.isEmpty(editable.toString())) {
                    nameDeleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                nameDeleteButton.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                phoneDeleteButton.setVisibility(s.length() > 0 && phoneEditText.isFocused()
                        ? View.VISIBLE : View.GONE);
                // Input beyond 11 characters is cut back, so twelve typed digits leave the first
                // eleven, and a toast names the limit.
                if (s.length() > 11) {
                    s.delete(11, s.length());
                    ToastTool.showToast(DeviceTool.getStringById(R.string.mj_postcard_most_11_number));
                }
            }
        }
    };


    public interface OrderConfirmSendInfoPresenterCallback extends MJPresenter.ICallback {
        boolean hasOrderInfoResult();
    }

}
