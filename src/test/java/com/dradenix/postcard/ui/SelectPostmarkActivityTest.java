package com.dradenix.postcard.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.preferences.DefaultPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dradenix.postcard.R;

/** The postmark screen shows the postcard the editor hands it (extras of EditBackgroundFragment). */
@RunWith(RobolectricTestRunner.class)
public class SelectPostmarkActivityTest {

    @Test
    public void showsTheEditedPostcard() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        PostCardItem card = new PostCardItem();
        card.receive_name = "小明";
        card.send_name = "小红";
        card.content = "北京下雪了";
        card.post_mark = "北\n京";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPostmarkActivity.class)
                .putExtra("extra_data_postcard", card);
        SelectPostmarkActivity activity = Robolectric.buildActivity(SelectPostmarkActivity.class, intent).setup().get();
        assertEquals("小明", ((TextView) activity.findViewById(R.id.et_to_name)).getText().toString());
        assertEquals("北京下雪了", ((TextView) activity.findViewById(R.id.tv_postcard_content)).getText().toString());
        // A postmark city is already chosen, so the label offers to change it.
        assertEquals("修改邮戳城市", ((TextView) activity.findViewById(R.id.tv_change_city)).getText().toString());
    }
}
