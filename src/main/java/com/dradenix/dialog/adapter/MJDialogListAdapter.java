/*
 * ArrayAdapter that shows each item's toString text beside a radio button, checking only the row
 * at selectedPosition and optionally hiding every radio. Row views are reused through a ListHolder
 * kept in the view's tag.
 */
package com.dradenix.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.widget.R;

public class MJDialogListAdapter<T> extends ArrayAdapter<T> {
    private static final int layoutResId = R.layout.mj_dialog_list_item;
    /**
     * Fixed at construction; -1 or any index outside the items leaves every radio unchecked.
     */
    private int selectedPosition = -1;
    private boolean radioVisible = true;

    public class ListHolder {
        public TextView textView;
        public RadioButton radioButton;
    }

    public MJDialogListAdapter(Context context, T[] objects, int selectedPosition) {
        super(context, layoutResId, objects);
        this.selectedPosition = selectedPosition;
    }

    public MJDialogListAdapter(Context context, T[] objects, int selectedPosition, boolean radioVisible) {
        this(context, objects, selectedPosition);
        this.radioVisible = radioVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder listHolder;
        // A recycled view without a tag is treated as new and inflated again.
        if (convertView != null && convertView.getTag() != null) {
            listHolder = (ListHolder) convertView.getTag();
        } else {
            // Inflating with a null parent means the root layout parameters from the item XML are
            // not applied.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            listHolder = new ListHolder();
            listHolder.textView = convertView.findViewById(R.id.mj_dialog_list_text);
            listHolder.radioButton = convertView.findViewById(R.id.mj_dialog_list_radio);
            convertView.setTag(listHolder);
        }
        T item = getItem(position);
        listHolder.textView.setText(item.toString());
        // The check state is set on every bind, so a recycled row never keeps the checked state of
        // its earlier item.
        listHolder.radioButton.setChecked(this.selectedPosition == position);
        listHolder.radioButton.setVisibility(this.radioVisible ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
