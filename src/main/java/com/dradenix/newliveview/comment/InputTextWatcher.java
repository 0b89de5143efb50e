/*
 * Watches the comment text. A deletion of more than eight characters drops a mention whose token
 * vanished, text over 500 characters is cut back to 500, and the send button is enabled only while
 * there is text.
 */
package com.dradenix.newliveview.comment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dradenix.newliveview.R;
import com.dradenix.tool.ToastTool;

class InputTextWatcher implements TextWatcher {
    CommentInputPresenter presenter;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A removal of more than 8 characters with nothing inserted is treated as a deleted
        // mention token.
        if (before > 8 && count == 0) {
            //删除@了
            presenter.deleteAt(s.toString());
        } else if (s.length() > 500) {
            // The setText call runs this watcher again with 500 characters, which no longer
            // exceeds the limit; the cursor is then placed at the end.
            presenter.editText.setText(s.toString().substring(0, 500));
            // setText 后增加设置光标
            presenter.editText.setSelection(500);
            ToastTool.showToast(R.string.input_more_than_upper_limit);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enable = !TextUtils.isEmpty(s.toString());
        presenter.sendButton.setEnabled(enable);
    }
}
