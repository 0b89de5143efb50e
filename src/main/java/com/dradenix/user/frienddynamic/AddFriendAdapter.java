/*
 * Shows search results in a list. Each row is inflated once and then recycled; every bind sets the
 * nick and the face image, passing default_user_face_male as the drawable resource, and puts a new
 * click listener on the row that opens that user's center page by sns_id.
 */
package com.dradenix.user.frienddynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;

import java.util.ArrayList;

/**
 * Users found by a search, face and nick per row; a row opens that user's home page. The list is
 * the caller's, which notifies after changing it.
 */
public class AddFriendAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<SearchUserResultItem> mItems;

    public AddFriendAdapter(Context context, ArrayList<SearchUserResultItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SearchUserResultItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when the caller's list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rv_item_search_user, parent, false);
            // The follow button is hidden only when the view is inflated; nothing here shows it
            // again, so recycled rows keep it hidden.
            convertView.findViewById(R.id.attention_btn).setVisibility(View.GONE);
        }
        final SearchUserResultItem item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.nick);
        ImageUtils.loadHeaderImage(mContext, item.face_url, (FaceImageView) convertView.findViewById(R.id.riv_item_face), R.drawable.default_user_face_male);
        // The listener is replaced on each bind, so a recycled row opens the user it now shows,
        // not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountProvider.getInstance().openUserCenterActivity(mContext, item.sns_id);
            }
        });
        return convertView;
    }
}
