/*
 * Wraps a dialog's root view, caching child views by id and acting as the click listener for any
 * child registered through addOnClickListener. A click on the close view dismisses the dialog
 * first, and every registered click is then passed on to the dialog's own click listener along
 * with this holder.
 */
package com.dradenix.dialog;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

import com.dradenix.dialog.specific.MJSpecificDialog;
import com.dradenix.widget.R;

/**
 * Additional Param for your listener
 */
public class DialogViewHolder implements View.OnClickListener {

    public View view;
    private MJSpecificDialog dialog;
    private SparseArray<View> viewCache;

    public DialogViewHolder(View view, MJSpecificDialog dialog) {
        this.view = view;
        this.dialog = dialog;
        viewCache = new SparseArray<>();
    }

    public DialogViewHolder addOnClickListener(@IdRes int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = this.view.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        // The close view does not return early, so the dialog's listener also receives close
        // clicks after the dismiss has run.
        if (v.getId() == R.id.mCloseView) {
            dialog.dismiss();
        }

        if (dialog.getOnClickListener() != null) {
            dialog.getOnClickListener().onClick(this, v, dialog);
        }
    }
}
