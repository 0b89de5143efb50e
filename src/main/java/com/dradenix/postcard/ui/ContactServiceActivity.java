/*
 * Customer-service screen that offers a phone number to dial and a QQ group to join, both taken
 * from intent extras; tapping the background closes it. Each row tap is logged with "1" for phone
 * or "2" for QQ, even when its value is empty and nothing else happens.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.postcard.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;

public class ContactServiceActivity extends MJActivity implements View.OnClickListener{

    public static final String KEY_SERVICE_TEL = "key_service_tel";
    public static final String KEY_SERVICE_QQ_GROUP = "key_service_qq_group";

    private View telView;
    private View qqGroupView;
    private View rootView;

    private String serviceTel;
    private String serviceQqGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_contact_service);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; the click handlers then skip the action but still log
            // the tap.
            serviceTel = intent.getStringExtra(KEY_SERVICE_TEL);
            serviceQqGroup = intent.getStringExtra(KEY_SERVICE_QQ_GROUP);
        }
        // the phone row shows the number that it dials
        if (!TextUtils.isEmpty(serviceTel)) {
            ((TextView) telView).setText(getString(R.string.mj_postcard_service_tel_number, serviceTel));
        }
    }

    private void initView() {
        telView = findViewById(R.id.v_service_tel);
        qqGroupView = findViewById(R.id.v_qq_group);
        rootView = findViewById(R.id.v_root);
        telView.setOnClickListener(this);
        qqGroupView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.v_qq_group){
            if(!TextUtils.isEmpty(serviceQqGroup)){
                // joinQQGroup returns false when QQ could not be opened, and the user is then told
                // QQ is not installed.
                boolean b = GlobalUtils.joinQQGroup(ContactServiceActivity.this, serviceQqGroup);
                if (!b) {
                    ToastTool.showToast("您的手机未安装QQ");
                }
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SERVICEDETAIL_CK,"2");
        } else if(vId == R.id.v_service_tel){
            if(!TextUtils.isEmpty(serviceTel)){
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SERVICEDETAIL_CK,"1");
        } else if(vId == R.id.v_root){
            // v_root is the background of the screen, so tapping outside the two rows dismisses
            // it.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that this resource replaces the default close transition
        // on both the entering and the exiting side.
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }
}
