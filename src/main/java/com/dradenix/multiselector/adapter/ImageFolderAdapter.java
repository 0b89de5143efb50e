/*
 * Shows image folders in a list, one row per folder with its name, its image count and a cover
 * image loaded by Picasso from the cover's path. The folder list is held by reference. refreshData
 * swaps it for a new list or clears it, then asks the view to redraw. A selected index is stored
 * apart from the list and causes a redraw only when it changes.
 */
package com.dradenix.multiselector.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.camera.R;
import com.dradenix.multiselector.bean.ImageFolder;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first folder counts as selected until setSelectIndex is called.
     */
    private int selectIndex;
    private Activity activity;
    private LayoutInflater inflater;
    private List<ImageFolder> folders;

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        // A null or empty argument becomes a new empty list, so getCount and refreshData never
        // touch a null list.
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders = new ArrayList<>();
        }
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            // Passing the parent with false gives the row proper layout params without attaching
            // it; the ViewHolder constructor stores itself as the row's tag, which the
            // recycled-row branch reads back.
            view = inflater.inflate(R.layout.adapter_folder_list_item, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageFolder folder = getItem(i);
        holder.nameView.setText(folder.name);
        // The count is formatted through a string resource from the size of the folder's image
        // list.
        holder.countView.setText(activity.getString(R.string.folder_image_count, folder.images.size()));
        Picasso.get().load(ImageUtils.getUriByPath(folder.cover.path)).centerCrop().fit().into(holder.imageView);
        return view;
    }

    public void refreshData(List<ImageFolder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            // A null or empty update clears the current list in place, so a list passed in earlier
            // by the caller is emptied as well.
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectIndex(int i) {
        // Repeating the same index returns early and skips a redraw.
        if (selectIndex == i) {
            return;
        }

        selectIndex = i;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView countView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            countView = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(this);
        }
    }

}
