/*
 * Edits a short text label in a screen that slides in from the bottom. As the user types, the text
 * is cut to 7 characters and emoji characters are removed. Complete returns the text in the
 * EXTRA_DATA extra. Cancel, Back or an empty field return RESULT_CANCELED. initEvent uses the
 * views that initView binds, so initView must run first. finishWithResult is the single exit path.
 * onResume and onPause measure how long the screen was visible and report it as a duration event
 * tagged "2".
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;

public class InputLableTextActivity extends BaseLiveViewActivity implements View.OnClickListener {
    public static final String EXTRA_DATA = "extra_data";
    private TextView cancelView;
    private TextView completeView;
    private EditText textInput;
    private long resumeTime;

    /**
     * Hides the soft keyboard from textInput's window before finishing, so it does not stay open
     * over the caller. A result Intent carrying the text is attached only for RESULT_OK. Every
     * other code is set without data.
     */
    private void finishWithResult(int result) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        if (result == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, textInput.getText().toString());
            setResult(result, intent);
        } else {
            setResult(result);
        }
        finish();
        // Uses the same animation pair as initWindow, so the screen slides out the way it slid in.
        overridePendingTransition(R.anim.activity_open_bottom_in, R.anim.activity_close_bottom_out);

    }

    @Override
    protected void initEvent() {
        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting "abcdefghij" (10 chars) deletes positions 7 to 10, leaving
                // "abcdefg". The deletion re-runs this watcher, and that second pass finds 7
                // characters and changes nothing.
                int maxCount = 7;
                if (s.length() > maxCount) {
                    s.delete(maxCount, s.length());
                    ToastTool.showToast(DeviceTool.getStringById(R.string.edit_lable_most_n_character,maxCount));
                }
                boolean isContainEmoji = false;
                // Checks one char at a time. After a deletion, i-- makes the character that
                // shifted into position i get checked too. Each deletion also re-enters this
                // watcher on the shorter text.
                for (int i = 0; i < s.length(); i++) {
                    char curChar = s.charAt(i);
                    if(EmojiUtils.isEmojiCharacter(curChar)){
                        isContainEmoji = true;
                        s.delete(i, i + 1);
                        i--;
                    }
                }
                if (isContainEmoji) {
                    ToastTool.showToast(DeviceTool.getStringById(R.string.edit_lable_dont_support_emoji));
                }
            }
        });
        // requestFocus below runs at once, so the field already has focus when the keyboard
        // request fires 500 ms later.
        textInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, 0);
            }
        }, 500);
        textInput.requestFocus();
    }

    @Override
    protected void initView() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView = (TextView) findViewById(R.id.tv_complete);
        textInput = (EditText) findViewById(R.id.et_text);
        cancelView.setTextColor(MJStateColor.statusColor(-1));
        completeView.setTextColor(MJStateColor.statusColor(-12413718));
    }

    @Override
    protected void initWindow() {
        overridePendingTransition(R.anim.activity_open_bottom_in, R.anim.activity_close_bottom_out);
        setContentView(R.layout.activity_input_lable_text);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        // Clicks refused by Utils.canClick are dropped, so nothing below runs for them.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finishWithResult(RESULT_CANCELED);
        } else if (id == R.id.tv_complete) {
            // Only a zero-length text counts as empty. A field holding just spaces still returns
            // RESULT_OK with those spaces.
            if (TextUtils.isEmpty(textInput.getText().toString())) {
                finishWithResult(RESULT_CANCELED);
            } else {
                finishWithResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Measures time since the last onResume, so each visible stretch is reported separately.
        long staticDuration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "2", staticDuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
}
