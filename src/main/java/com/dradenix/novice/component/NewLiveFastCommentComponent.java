/*
 * Inflates the fast comment input tip and sets its text from the string resource id passed to the
 * constructor.
 */
package com.dradenix.novice.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;

public class NewLiveFastCommentComponent implements Component {

    /**
     * 文案资源id
     */
    private int mResId ;
    public NewLiveFastCommentComponent(int resId){
        this.mResId = resId;
    }
    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_tab_new_live_fast_comment_input, null);
        TextView textView = tipText.findViewById(R.id.tv_text);
        // setText(int) resolves mResId as a string resource, so an id that names no string makes
        // the lookup throw.
        textView.setText(mResId);

        return tipText;
    }

}
