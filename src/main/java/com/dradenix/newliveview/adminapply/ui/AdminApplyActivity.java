/*
 * Collects an admin application for a city: name, age, job, phone and introduction. Age and job
 * are picked in SelectInputActivity and come back through onActivityResult. initView looks up the
 * views and initEvent then wires click listeners, length-limit watchers and the title bar back
 * handler, so it needs the views already found. submitApply checks every field, shows a loading
 * dialog and sends CityAdminApplyRequest. On success a dialog opens whose dismissal sets RESULT_OK
 * and finishes.
 */
package com.dradenix.newliveview.adminapply.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.CityAdminApplyRequest;
import com.dradenix.http.snsforum.entity.CityAdminApplyResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;

public class AdminApplyActivity extends BaseLiveViewActivity implements View.OnClickListener {

    /**
     * Read in onCreate; if the extra is absent, cityId stays 0 and is sent as is.
     */
    public static final String BUNDLE_KEY_CITY_ID = "bundle_key_city_id";
    private MJTitleBar titleBar;
    private EditText etName;
    private TextView etAge;
    private TextView etJob;
    private EditText etPhone;
    private EditText etIntroduce;
    private View btnApply;

    private LoadingViewDelegate loadingDelegate;
    private long cityId;
    /**
     * Blocks duplicate submissions while a request is in flight; both request callbacks reset it.
     */
    private boolean isSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            cityId = getIntent().getLongExtra(BUNDLE_KEY_CITY_ID, 0);
        }
        EventManager.getInstance().notifEvent(
                EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_DETAIL_SHOW);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_admin_apply);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Codes 100 and 101 match the ones used in onClick for the age and job pickers, and the
        // picker returns the chosen text under "typ_key_content".
        if (requestCode == 100) {
            // 年龄
            if (data != null) {
                String content = data.getStringExtra("typ_key_content");
                etAge.setText(content);
            }
        } else if (requestCode == 101) {
            // 职业
            if (data != null) {
                String content = data.getStringExtra("typ_key_content");
                etJob.setText(content);
            }
        }

    }
    
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.mj_title_bar);
        etName = findViewById(R.id.et_name);
        etAge = findViewById(R.id.et_age);
        etJob = findViewById(R.id.et_job);
        etPhone = findViewById(R.id.et_phone);
        etIntroduce = findViewById(R.id.et_introduce);
        btnApply = findViewById(R.id.btn_apply);
        
    }
    
    /**
     * Closes at once when name, age, job and introduction are all empty, and otherwise asks first;
     * phone is not checked, so a form with only a phone number closes without asking.
     */
    private MJTitleBar.OnClickBack onBackClickListener = new MJTitleBar.OnClickBack() {
        @Override
        public void onClick(View v) {
            final String name = etName.getText().toString();
            final String age = etAge.getText().toString();
            final String job = etJob.getText().toString();
            final String introduce = etIntroduce.getText().toString();
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(age) && TextUtils.isEmpty(job)
                    && TextUtils.isEmpty(introduce)) {
                finish();
            } else {
                String dialogTxt = DeviceTool.getStringById(R.string.are_you_sure_for_back);
                new MJDialogDefaultControl.Builder(AdminApplyActivity.this).content("\n" + dialogTxt + "\n")
                        .negativeText(DeviceTool.getStringById(R.string.cancel))
                        .canceledOnTouchOutside(true)
                        .positiveText(DeviceTool.getStringById(R.string.sure))
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                                dialog.dismiss();
                                finish();
                            }
                        }).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                    }
                }).show();
            }
            
        }
    };
    
    @Override
    protected void initEvent() {
        etAge.setOnClickListener(this);
        etJob.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        // Each field gets its own watcher that cuts text back to the given length and shows the
        // given message.
        etName.addTextChangedListener(getTextLengthLimitTextWatcher(8,
                DeviceTool.getStringById(R.string.text_input_limit_8)));
        etAge.addTextChangedListener(getTextLengthLimitTextWatcher(4,
                DeviceTool.getStringById(R.string.text_input_limit_3)));
        etJob.addTextChangedListener(getTextLengthLimitTextWatcher(12,
                DeviceTool.getStringById(R.string.text_input_limit_12)));
        etPhone.addTextChangedListener(getTextLengthLimitTextWatcher(11,
                DeviceTool.getStringById(R.string.text_input_limit_11)));
        etIntroduce.addTextChangedListener(getTextLengthLimitTextWatcher(200,
                DeviceTool.getStringById(R.string.text_input_limit_200)));
        
        titleBar.setTitleText(R.string.apply_admin);
        titleBar.setOnClickBackListener(onBackClickListener);
        
    }
    
    /**
     * After each edit, text longer than limitCount has its tail removed from index limitCount.
     * Example: limit 11 and 15 pasted digits removes characters 11 to 14 and shows one toast.
     */
    public TextWatcher getTextLengthLimitTextWatcher(final int limitCount, final String limitText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > limitCount) {
                    // The delete fires afterTextChanged again, but length now equals the limit, so
                    // there is no loop and no second toast.
                    s.delete(limitCount, s.length());
                    ToastTool.showToast(limitText);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_apply) {
            submitApply();
            // Logged on every button click, even when submitApply returns early on a failed check.
            EventManager.getInstance().notifEvent(
                    EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_SUBMIT_CLICK);
        } else if (id == R.id.et_age) {
            Intent intent = new Intent(this, SelectInputActivity.class);
            intent.putExtra("typ_key", 10);
            // The request code is how onActivityResult tells which field the returned text belongs
            // to.
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
        } else if (id == R.id.et_job) {
            Intent intent = new Intent(this, SelectInputActivity.class);
            intent.putExtra("typ_key", 11);
            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
        }
    }

    /**
     * Checks run in field order and the first failure shows a toast and stops. Blank means empty
     * after trim, and the phone must also pass RegexUtil.isPhoneNumber.
     */
    private void submitApply() {

        if (isSubmitting) {
            return;
        }

        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name.trim())) {
            ToastTool.showToast(R.string.please_input_all_info);
            return;
        }

        String age = etAge.getText().toString();
        if (TextUtils.isEmpty(age.trim())) {
            ToastTool.showToast(R.string.please_input_all_info);
            return;
        }

        String job = etJob.getText().toString();
        if (TextUtils.isEmpty(job.trim())) {
            ToastTool.showToast(R.string.please_input_all_info);
            return;
        }

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone.trim())) {
            ToastTool.showToast(R.string.please_input_all_info);
            return;
        }
        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastTool.showToast(R.string.input_11_phone_number);
            return;
        }

        String introduce = etIntroduce.getText().toString();
        if (TextUtils.isEmpty(introduce.trim())) {
            ToastTool.showToast(R.string.please_input_all_info);
            return;
        }
        // Connectivity is checked only after every field is valid.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work);
            return;
        }

        // Set only after all checks pass, so a rejected form never blocks a retry.
        isSubmitting = true;
        if (loadingDelegate == null) {
            loadingDelegate = new LoadingViewDelegate(this);
        }
        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.loading));
        // Values are sent as typed; trim was used only for the blank checks.
        new CityAdminApplyRequest(cityId, name, age, job, phone, introduce).execute(new MJSimpleCallback<CityAdminApplyResult>() {
            
            @Override
            protected void onSuccess(CityAdminApplyResult result) {
                isSubmitting = false;
                loadingDelegate.hideLoading();
                showSuccessDialog();
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                isSubmitting = false;
                loadingDelegate.hideLoading();
                // On failure the form keeps its input, so the user can submit again.
                ToastTool.showToast(msg);
            }
        });

    }

    private void showSuccessDialog() {
        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_city_admin_apply_success, null);
        // The transparent theme lets the custom layout supply the whole visible dialog.
        final MJDialog dialog = builder.customView(view).setTheme(R.style.MJ_Dialog_Transparent).build();

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // However the dialog is dismissed, by the OK button or otherwise, the result is set and
        // the activity finishes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });

        dialog.show();
    }
}
