/*
 * Formats a phone number as it is typed into the 3-4-4 form with spaces. It enables the next
 * button once the text reaches 13 characters, and shows the clear icon whenever the field is
 * non-empty. All work happens in onTextChanged; the other two TextWatcher methods are empty.
 */
package com.dradenix.mjweather.me.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class PhoneTextWatcher implements TextWatcher {

    // 要监听的手机号
    private EditText phoneEditText;
    private View nextButton;
    private ImageView clearImage;

    public PhoneTextWatcher(EditText phoneEditText, View nextButton, ImageView clearImage) {
        super();
        this.phoneEditText = phoneEditText;
        this.nextButton = nextButton;
        this.clearImage = clearImage;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        int length = 0;
        // count == 1 means one character was just inserted, so typing "138" gives length 3 and the
        // text becomes "138 ". setText re-enters this watcher with count equal to the whole new
        // length, so this guard stops a second space from being added.
        if (count == 1) {
            length = s.toString().length();
            // 当输入内容长度为3或8的时候，内容后面要加空格。
            if (length == 3 || length == 8) {
                phoneEditText.setText(s + " ");
                phoneEditText.setSelection(phoneEditText.getText().toString().length());
            }
        }
        // 判断是否输入11位手机号，如果输入正确的11位手机号，自动将字符串转换为带空格的手机号
        String str = s.toString();
        length = str.length();
        // Catches an unspaced 11-character entry such as a pasted "13812345678", which becomes
        // "138 1234 5678". The '@' test leaves email-like text alone.
        if (length == 11 && !str.contains("@") && str.startsWith("1") && !str.contains(" ")) {
            str = str.substring(0, 3) + " " + str.substring(3, 7) + " " + str.substring(7, str.length());
            length = 13;
            phoneEditText.setText(str);
            phoneEditText.setSelection(phoneEditText.getText().toString().length());
        }
        // 判断输入的手机号是否符合要求，符合要求之后，下一步按钮可以点击。
        if (length == 13) {
            nextButton.setEnabled(true);

        } else {
            nextButton.setEnabled(false);
        }

        // 判断一键清除按钮是否显示
        if (length > 0) {
            clearImage.setVisibility(View.VISIBLE);
        } else {
            clearImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
