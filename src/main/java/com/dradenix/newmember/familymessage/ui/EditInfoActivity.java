/*
 * Shows a form for one family subscriber, either blank for adding or filled from a passed
 * MemberFamily for editing, and sends it to EditInfoPresenter. onCreate reads the mode and data
 * from the starting intent, then builds the views. The address and time fields open
 * PickCityActivity and PickTimeActivity for a result, and onActivityResult writes each answer into
 * both the view and the shared family object. submitInfo checks the phone and address, copies all
 * fields into family and calls the add or update request; the presenter callback returns that same
 * object under KEY_FAMILY and closes the page.
 */
package com.dradenix.newmember.familymessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJActivity;
import com.dradenix.filteredittext.EmojiFilterEditText;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.member.R;
import com.dradenix.newmember.familymessage.presener.EditInfoPresenter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.webview.pickcity.PickCityActivity;

/**
 * @Description 添加或编辑订阅人界面
 */
public class EditInfoActivity extends MJActivity implements View.OnClickListener {
    //关系
    public static final String KEY_RELATION = "key_relation";
    //内容
    public static final String KEY_FAMILY = "key_family";
    //添加或编辑类型
    public static final String KEY_TYPE = "key_type";

    /**
     * Values for KEY_TYPE. initArgs falls back to TYPE_ADD when the extra is absent, and any other
     * value is handled as editing.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;


    private EmojiFilterEditText phoneEdit;
    private EditText nameEdit;
    private TextView addressView;
    private TextView timeView;
    private TextView relativeView;
    private TextView saveButton;

    //接口请求层
    private EditInfoPresenter presenter;
    //页面类型
    private int type;
    //关系
    private String relation;
    //页面添加或编辑时的内容对象
    private MemberFamily family;

    /**
     * Receives the results of the presenter's add and update requests. Both success paths log the
     * same save event and return the mutated family object under KEY_FAMILY with RESULT_OK before
     * closing, so the caller gets exactly what submitInfo sent.
     */
    private EditInfoPresenter.EditInfoPresenterCallback presenterCallback = new EditInfoPresenter.EditInfoPresenterCallback() {
        @Override
        public void fail(String errorMsg) {
            // An empty or null message shows no toast, and the page stays open so the user can
            // save again.
            if (!TextUtils.isEmpty(errorMsg))
                ToastTool.showToast(errorMsg);
        }

        @Override
        public void addSuccess(long f_id) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYEDI_SAVE_CK);
            // A new entry has no id until the server assigns one; storing it here lets a caller
            // match the entry by f_id later, as FamilyMessageActivity does when it refreshes or
            // deletes rows.
            family.f_id = f_id;
            Intent intent = new Intent();
            intent.putExtra(KEY_FAMILY, family);
            EditInfoActivity.this.setResult(RESULT_OK, intent);
            EditInfoActivity.this.finish();
        }

        @Override
        public void editSuccess() {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYEDI_SAVE_CK);
            Intent intent = new Intent();
            intent.putExtra(KEY_FAMILY, family);
            EditInfoActivity.this.setResult(RESULT_OK, intent);
            EditInfoActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_edit_info);
        presenter = new EditInfoPresenter(this, presenterCallback);
        // initArgs must run before initView, because initView branches on type and reads relation
        // or family.
        initArgs();
        initView();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYEDI_PAGE_SW);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (phoneEdit != null) {
            // The phone field's filter_86 is turned off with false while paused and turned back
            // on, with no argument, in onResume.
            phoneEdit.filter_86(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (phoneEdit != null) {
            phoneEdit.filter_86();
        }
    }

    /**
     * 获取上一页面数据参数
     */
    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            //先获取数据类型 再分别判断获取对应的数据
            type = intent.getIntExtra(KEY_TYPE, TYPE_ADD);
            if (type == TYPE_ADD) {
                relation = intent.getStringExtra(KEY_RELATION);
            } else {
                family = (MemberFamily) intent.getSerializableExtra(KEY_FAMILY);
            }
        }
    }


    /**
     * 初始化页面控件
     */
    private void initView() {
        addressView = findViewById(R.id.tv_address);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        timeView = findViewById(R.id.tv_time);
        saveButton = findViewById(R.id.btn_save);
        relativeView = findViewById(R.id.tv_relative);

        addressView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Default receive time. Edit mode replaces it only when the entry has a non-empty
        // receive_time, and submitInfo saves whatever this view shows.
        timeView.setText("10:00");//默认设置
        // The watchers are attached before the edit-mode setText calls, so prefilled values longer
        // than the caps are cut as well.
        nameEdit.addTextChangedListener(nameWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        if (type == TYPE_ADD) {//如果页面是添加状态
            relativeView.setText(DeviceTool.getStringById(R.string.newmember_family_relation, relation));
            // In add mode the family object is created here, holding only the relation; submitInfo
            // fills in the rest.
            family = new MemberFamily();
            family.member_role = relation;
        } else {//如果页面是编辑状态
            if (!TextUtils.isEmpty(family.member_role)) {
                relativeView.setText(DeviceTool.getStringById(R.string.newmember_family_relation, family.member_role));
            } else {
                relativeView.setVisibility(View.GONE);
            }
            nameEdit.setText(TextUtils.isEmpty(family.member_name) ? "" : family.member_name);
            // setText has already run the name watcher, which cuts a longer name to 10 characters,
            // so a cursor at the original length would be out of range; longer names keep the
            // default cursor.
            if (!TextUtils.isEmpty(family.member_name) && family.member_name.length() <= 10) {
                nameEdit.setSelection(family.member_name.length());
            }
            phoneEdit.setText(TextUtils.isEmpty(family.phone) ? "" : family.phone);
            if (!TextUtils.isEmpty(family.receive_time)) {
                timeView.setText(family.receive_time);//时分
            }
            if (!TextUtils.isEmpty(family.location)) {
                addressView.setText(family.location);//地址
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断回传类型
        if (data != null && resultCode == RESULT_OK) {
            // Codes 100 and 102 are the ones onClick passes for the city and time pickers. A
            // missing city_id becomes 0. Only city_id is stored here; location is taken from the
            // address text at submit.
            if (requestCode == 100) {//获取选择的城市数据
                int cityId = data.getIntExtra("city_id", 0);
                String cityName = data.getStringExtra("city_name");
                addressView.setText(cityName);//设置地址
                family.city_id = cityId;
            } else if (requestCode == 102) {//获取选择的时间数据
                // The chosen time is shown and stored at once, so reopening the picker starts from
                // it.
                String time = data.getStringExtra(PickTimeActivity.KEY_TIME);
                timeView.setText(time);//设置时分
                family.receive_time = time;
            }
        }
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        //获取设置的名称
        String name = nameEdit.getText().toString();
        //获取设置的手机号码
        String phone = phoneEdit.getText().toString();
        // The checks run in this order and stop at the first failure: phone empty, phone rejected
        // by RegexUtil.isPhoneNumber, address empty. The name and time are not checked; the time
        // starts from the 10:00 default.
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast("请输入对方手机号");
            return;
        }
        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastTool.showToast(R.string.newmember_phone_check);
            return;
        }
        //获取选择的地址
        String address = addressView.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastTool.showToast("请选择对方地址");
            return;
        }
        //获取选择的时间
        String time = timeView.getText().toString();
        // The fields are written to family before the network check, so an offline attempt still
        // leaves the edited values in the object that a later save sends.
        family.member_name = name;
        family.phone = phone;
        family.location = address;
        family.receive_time = time;
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        if (type == TYPE_ADD) {//添加方式调用添加接口
            presenter.addFamilyInfo(family);
        } else {//编辑方式调用编辑接口
            presenter.updateFamilyInfo(family);
        }
    }

    /**
     * 名字监听
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, pasting 12 characters keeps the first 10 and shows a toast. The delete
            // re-enters this watcher, where the length is now 10 and nothing more happens.
            if (s.length() > 10) {//如果名字的长度超过10，那么后面的输出取消
                s.delete(10, s.length());
                ToastTool.showToast(R.string.newmember_most_10);
            }
        }
    };

    /**
     * 手机号码监听
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the name watcher, with a cap of 11.
            if (s.length() > 11) {//如果手机号码的长度超过11，那么后面的输出取消
                s.delete(11, s.length());
                ToastTool.showToast(R.string.newmember_most_11_number);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Clicks on the address, time and save views all pass through Utils.canClick first, and
        // the click is dropped when it returns false.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_address) {
            Intent intent = new Intent(this, PickCityActivity.class);
            startActivityForResult(intent, 100);
        } else if (id == R.id.tv_time) {
            Intent intent = new Intent(this, PickTimeActivity.class);
            // The picker opens at the time the field shows; without it the wheel starts at 00:00.
            intent.putExtra(PickTimeActivity.KEY_TIME, timeView.getText().toString());
            startActivityForResult(intent, 102);
        } else if (id == R.id.btn_save) {
            submitInfo();
        }
    }
}
