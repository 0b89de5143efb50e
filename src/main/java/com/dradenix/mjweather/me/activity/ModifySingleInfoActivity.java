/*
 * Lets the user edit one text value handed in through intent extras (title, current content, hint)
 * and hands the edited text back to the caller with RESULT_OK. onCreate inflates the layout, then
 * initView builds the title bar and injects a Save button into it, initEvent wires that button,
 * and initData fills the fields and picks a length rule from the title. That order matters because
 * each step dereferences views created by the one before it. A nickname title caps input at 30
 * characters while typing, and a sign title is checked against a 42 limit only when Save is
 * pressed.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import moji.com.mjweather.R;

public class ModifySingleInfoActivity extends MJActivity {
    public static final String MODIFY_SINGLE_INFO_TITLE = "modify_single_info_title";
    public static final String MODIFY_SINGLE_INFO_CONTENT = "modify_single_info_content";
    public static final String MODIFY_SINGLE_INFO_HINT = "modify_single_info_hint";
    public TextView mTitleName;
    protected ImageView mBackIv;
    protected RelativeLayout mTitleBar;
    private Button mSaveBtn;
    private EditText mContentEt;
    private TextView mHintTv;
    /**
     * Set only by initData when the passed title equals the sign string, and read only by the Save
     * handler.
     */
    private boolean mLengthLimited;

    private void initEvent() {
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the limit on, text that TextUtil.lengthIsMoreLimit reports as over 42 gets
                // a toast and the screen stays open, so nothing is returned. Without the limit,
                // any text, including empty, is accepted.
                if (mLengthLimited && TextUtil.lengthIsMoreLimit(mContentEt.getText().toString(), 42)) {
                    ToastTool.showToast(R.string.sign_too_long);
                    return;
                }
                // The caller reads the result under the same MODIFY_SINGLE_INFO_CONTENT key it
                // used to pass the original value in.
                Intent data = new Intent();
                data.putExtra(MODIFY_SINGLE_INFO_CONTENT, mContentEt.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initView() {
        // initTitleBar must run first: it creates mTitleName and mSaveBtn, which initData and
        // initEvent dereference.
        initTitleBar();
        mContentEt = findViewById(R.id.et_input_info);
        mHintTv = findViewById(R.id.tv_hint);

    }

    protected void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            mTitleName.setText(intent.getStringExtra(MODIFY_SINGLE_INFO_TITLE));
            mContentEt.setText(intent.getStringExtra(MODIFY_SINGLE_INFO_CONTENT));
            mHintTv.setText(intent.getStringExtra(MODIFY_SINGLE_INFO_HINT));
            // The rule is chosen by comparing the title with localized strings. A nickname title
            // gets a filter that truncates input to 30 characters as it is typed, plus single-line
            // mode. A sign title only sets the flag checked at save time, and any other title gets
            // neither rule.
            if (intent.getStringExtra(MODIFY_SINGLE_INFO_TITLE).equals(getString(R.string.nickname))) {
                InputFilter[] filter = {new InputFilter.LengthFilter(30)};
                mContentEt.setFilters(filter);
                mContentEt.setSingleLine();
            } else if (intent.getStringExtra(MODIFY_SINGLE_INFO_TITLE).equals(getString(R.string.sign))) {
                mLengthLimited = true;
            }
        }
    }

    protected void initTitleBar() {
        mBackIv = findViewById(R.id.iv_title_back);
        mTitleName = findViewById(R.id.tv_title_name);
        ImageView im = findViewById(R.id.iv_share);
        // The title bar layout includes a share icon that this screen hides.
        im.setVisibility(View.GONE);
        mTitleBar = findViewById(R.id.rl_title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.black_80p));
        if (mBackIv != null) {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.canClick(1000)) {
                        finish();
                    }
                }
            });
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent so that setCustomView can attach it to the title
        // bar with its own layout params.
        View customView = inflater.inflate(R.layout.new_topic_menu, null);
        mSaveBtn = customView.findViewById(R.id.sendBtn);
        mSaveBtn.setText(R.string.save);
        mSaveBtn.setTextColor(0xff27a4f8);
        setCustomView(customView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there depends on
        // it.
        setContentView(R.layout.activity_modify_single_info);
        initView();
        initEvent();
        initData();
    }

    /**
     * 设置自定义view
     */
    protected void setCustomView(View customView) {
        // Pins the view to the bottom-right of the title bar and gives it at least the title bar
        // height. If the title bar view wasn't found, the view is simply not added.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        customView.setMinimumHeight((int) getResources().getDimension(R.dimen.title_bar_height));

        if (mTitleBar != null) {
            mTitleBar.addView(customView, lp);
        }
    }
}
