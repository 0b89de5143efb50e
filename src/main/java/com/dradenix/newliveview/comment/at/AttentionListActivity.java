package com.dradenix.newliveview.comment.at;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.forum.ui.MyFriendActivity;
import com.dradenix.http.mqn.entity.FansList;

/**
 * Picks a followed user to mention in a comment: the followed list of {@link MyFriendActivity},
 * returning the chosen user as "key_at_data".
 */
public class AttentionListActivity extends MyFriendActivity {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof FansList.Item) {
            Intent data = new Intent();
            data.putExtra("key_at_data", (FansList.Item) item);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
