package com.dradenix.dialog.specific;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dradenix.dialog.DialogViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * 特定样式对话框：a dialog fragment over the subclass's layout. The views named by
 * {@link #getViewClick()} and {@link #setViewClick} report their clicks to
 * {@link #getOnClickListener()} through a {@link DialogViewHolder}.
 */
public abstract class MJSpecificDialog extends DialogFragment {

    private final Set<Integer> viewClick = new HashSet<>();
    private DialogViewHolder viewHolder;

    public interface OnViewClickListener {
        void onClick(DialogViewHolder viewHolder, View view, MJSpecificDialog dialog);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * Ids of the views whose clicks go to the listener, besides those given to setViewClick.
     */
    public Set<Integer> getViewClick() {
        return viewClick;
    }

    public OnViewClickListener getOnClickListener() {
        return null;
    }

    /**
     * Adds views whose clicks go to the listener; call before the view is created.
     */
    public void setViewClick(int... ids) {
        for (int id : ids) {
            viewClick.add(id);
            if (viewHolder != null) {
                viewHolder.addOnClickListener(id);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Wires the click views; subclasses bind their views after calling this.
     */
    public void initView(View view) {
        viewHolder = new DialogViewHolder(view, this);
        Set<Integer> ids = new HashSet<>(viewClick);
        Set<Integer> more = getViewClick();
        if (more != null) {
            ids.addAll(more);
        }
        for (int id : ids) {
            viewHolder.addOnClickListener(id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window wraps its content, so a match_parent root took only the width of its
        // widest word: the window takes the screen's width, as MJDialogAddressSelectionControl's does.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
