/*
 * Collects a name and a phone number for the certification. The mode in the arguments chooses the
 * hint and tip texts: 1 gives the personal texts and anything else the company texts. Each field
 * shows its clear button only while it holds text, and the name field accepts only the allowed
 * characters, up to 20. getInformation reads both fields, trimmed, into a map keyed by the two
 * information keys.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.R;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 认证-设置基本资料
 */
public class CertificateInformationFragment extends MJFragment implements View.OnClickListener {
    /**
     * Arguments key for the mode read in onCreateView.
     */
    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    /**
     * Keys of the map returned by getInformation.
     */
    public static final String KEY_INFORMATION_NAME = "key_information_name";
    public static final String KEY_INFORMATION_PHONE = "key_information_phone";

    private int dataType;
    private EditText nameInput;
    private EditText phoneInput;
    private ImageView nameClear;
    private ImageView phoneClear;
    private TextView nameTipView;

    /**
     * Needs dataType already read from the arguments, since it picks the hint and tip texts.
     */
    private void initView(View contentView) {
        nameInput = contentView.findViewById(R.id.et_input_name);
        nameClear = contentView.findViewById(R.id.name_clear);
        phoneInput = contentView.findViewById(R.id.et_input_phone);
        phoneClear = contentView.findViewById(R.id.phone_clear);
        nameTipView = contentView.findViewById(R.id.tv_input_name_tip);

        if (dataType == 1) {
            nameInput.setHint(R.string.please_input_personal_certificate_name);
            nameTipView.setText(R.string.input_certificate_personal_name_tip);
        } else {
            nameInput.setHint(R.string.please_input_company_certificate_name);
            nameTipView.setText(R.string.input_certificate_company_name_tip);
        }

        nameClear.setBackgroundDrawable(new MJStateDrawable(R.drawable.icon_clear));
        phoneClear.setBackgroundDrawable(new MJStateDrawable(R.drawable.icon_clear));
        nameClear.setOnClickListener(this);
        phoneClear.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text. Clearing through
                // onClick empties the field, which reaches this watcher and hides the button.
                if (s.length() > 0) {
                    nameClear.setVisibility(View.VISIBLE);
                } else {
                    nameClear.setVisibility(View.GONE);
                }
            }
        });
        // The character filter runs first, then the 20-character limit applies to what it lets
        // through.
        nameInput.setFilters(new InputFilter[]{chineseFilter, lengthFilter});

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Caps the name at 20 characters; input beyond that is truncated.
     */
    private InputFilter lengthFilter = new InputFilter.LengthFilter(20);
    private InputFilter chineseFilter = new InputFilter() {
        private Pattern pattern = Pattern.compile("[a-zA-Z0-9\\u4E00-\\u9FA5,.，。]+");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Accepts the inserted text only if every character is allowed: Latin letters,
            // digits, CJK ideographs, or ASCII/full-width comma and period. A paste that
            // mixes allowed and other characters is rejected.
            if (pattern.matcher(source.subSequence(start, end)).matches()) {
                return null;
            } else {
                // Empty input, such as a deletion, is let through quietly. Anything else with a
                // character that is not allowed is dropped with a toast.
                if (TextUtils.isEmpty(source)) {
                    return "";
                } else {
                    ToastTool.showToast(DeviceTool.getStringById(R.string.only_allow_chinese_character));
                    return "";
                }
            }
        }
    };

    public static CertificateInformationFragment newInstance(int dataType) {
        CertificateInformationFragment fragment = new CertificateInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_TYPE, dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a new map on each call from the current field text with surrounding whitespace
     * trimmed. An empty field gives an empty string, not a missing key. Call it only after
     * onCreateView has set the input fields.
     */
    public HashMap<String, String> getInformation() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_INFORMATION_NAME, name);
        map.put(KEY_INFORMATION_PHONE, phone);
        return map;
    }


    @Override
    public void onClick(View v) {
        // Returns early when Utils.canClick() reports false.
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.name_clear) {
            nameInput.setText("");
        } else if (v.getId() == R.id.phone_clear) {
            phoneInput.setText("");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_certificate_information, container, false);
        // The mode defaults to 0, the company texts, when the argument is absent. getArguments()
        // must not be null, so create the fragment through newInstance.
        dataType = getArguments().getInt(EXTRA_DATA_TYPE, 0);

        initView(contentView);

        // Logs the information screen event with the mode as a string.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_INFORMATION, dataType + "");
        return contentView;
    }
}
