/*
 * Shows a list of strings in a ListView and reports taps by position through a
 * DialogInterface.OnClickListener. setCustomDialogView builds an MJDialogListAdapter from the
 * Builder's items, its initial selected index and its radio-button flag. A tap calls the listener
 * and then dismisses the dialog when autoDismiss is set.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.adapter.MJDialogListAdapter;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

import java.util.List;

public class MJDialogListControl extends AbsDialogControl<MJDialogListControl.Builder> {

    protected ListView listView;

    public MJDialogListControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_list;
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View contentView) {
        // When the items are null or empty, binding is skipped entirely and listView stays null.
        if (getBuilder().listItem == null || getBuilder().listItem.length <= 0) {
            return;
        }
        listView = (ListView) contentView.findViewById(R.id.mj_dialog_list);

        MJDialogListAdapter adapter = new MJDialogListAdapter<>(contentView.getContext(),
                getBuilder().listItem, getBuilder().currentSelectedItem, getBuilder().withRadioButton);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal is nested under the listener check, so with no listener a tap neither
                // reports nor dismisses.
                if (getBuilder().onClickListener != null) {
                    getBuilder().onClickListener.onClick(dialog, position);
                    if (getBuilder().autoDismiss) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    public static class Builder extends MJDialogDefaultControl.Builder {

        protected String[] listItem = null;
        protected DialogInterface.OnClickListener onClickListener = null;
        /**
         * Passed unchanged to the adapter as its initial selection; the default -1 is not a
         * position in any list.
         */
        protected int currentSelectedItem = -1;
        protected boolean withRadioButton = true;


        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LIST);
        }

        /**
         * Loads a string-array resource and hands it to the array overload together with the
         * listener.
         */
        public Builder setItems(@ArrayRes int array_id, DialogInterface.OnClickListener listener) {
            return setItems(context.getResources().getStringArray(array_id), listener);
        }

        public Builder setSelectedItem(int index) {
            currentSelectedItem = index;
            return this;
        }

        public Builder withoutRadioButton() {
            withRadioButton = false;
            return this;
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener onClickListener) {
            this.listItem = items;
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Copies the elements into a new array, so adding to or removing from the list afterwards
         * does not change the dialog.
         */
        public Builder setItems(List<String> items, DialogInterface.OnClickListener onClickListener) {
            String[] str = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                str[i] = items.get(i);
            }
            this.listItem = str;
            this.onClickListener = onClickListener;
            return this;
        }
    }
}
