package com.dradenix.newliveview.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that lets its owner rewrite what a cut puts on the clipboard, e.g. to turn the
 * encoded mention tokens back into nick names.
 */
public class CutListenerEditText extends AppCompatEditText {
    private OnCutMenuItemClickListener mOnCutMenuItemClickListener;

    public CutListenerEditText(Context context) {
        super(context);
    }

    public CutListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCutMenuItemClickListener(OnCutMenuItemClickListener listener) {
        mOnCutMenuItemClickListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.cut && mOnCutMenuItemClickListener != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData newClip = mOnCutMenuItemClickListener.onCut(clip);
                if (newClip != null) {
                    clipboard.setPrimaryClip(newClip);
                }
            }
        }
        return handled;
    }

    public interface OnCutMenuItemClickListener {
        /**
         * @return the clip to put on the clipboard instead, or null to keep the cut one
         */
        ClipData onCut(ClipData clip);
    }
}
