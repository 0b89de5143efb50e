/*
 * Builds its layout in code: a title bar on top, scrolling instruction text that takes the
 * remaining height, and below it the optional apply button, which stays in view while the text
 * scrolls. The button's handler checks the login state on each tap, so after logging in and coming
 * back, the next tap goes on to the choice screen.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;

/**
 * 官方认证说明: what the certification is, with an apply button that leads to the choice of
 * personal or company certification (after login). "extra_show_apply_btn" false shows the text
 * only.
 */
public class CertificateInstructionActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MJTitleBar titleBar = new MJTitleBar(this);
        titleBar.setTitleText(R.string.official_certification);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One 15 dp value, converted to pixels, serves as both the text padding and the button
        // margins.
        int padding = DeviceTool.dp2px(15);
        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        textView.setText(R.string.certificate_instruction);
        textView.setPadding(padding, padding, padding, padding);
        scrollView.addView(textView);
        // A height of 0 with weight 1 makes the scroll view take whatever height the title bar and
        // button leave.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The extra defaults to true, so the button shows when the intent does not set it.
        if (getIntent().getBooleanExtra("extra_show_apply_btn", true)) {
            Button applyButton = new Button(this);
            applyButton.setText(R.string.apply_certificate);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time rather than in onCreate, so a login completed in the
                    // meantime is seen.
                    if (AccountProvider.getInstance().isLogin()) {
                        startActivity(new Intent(CertificateInstructionActivity.this, ChoiceCertificateActivity.class));
                    } else {
                        AccountProvider.getInstance().openLoginActivity(CertificateInstructionActivity.this);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding, padding, padding, padding);
            root.addView(applyButton, lp);
        }
        setContentView(root);
    }
}
