package com.dradenix.tab.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.tab.video.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video tapped in a list opens in the player, as the live view's video tab starts it; a deleted one is not played. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchActivityTest {

    @Test
    public void aTappedVideoOpensInThePlayer() {
        // the video's page and the page that loads more
        assertEquals(2, open(0).getAdapter().getItemCount());
    }

    @Test
    public void aDeletedVideoIsNotPlayed() {
        assertNull(open(1).getAdapter());
    }

    private static RecyclerView open(int auditStatus) {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        VideoListResult.VideoItem video = new VideoListResult.VideoItem();
        video.video_id = 7;
        video.video_h5_url = "https://video.example/7";
        video.audit_status = auditStatus;
        ArrayList<VideoListResult.VideoItem> list = new ArrayList<>();
        list.add(video);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data_video_list", list);
        bundle.putInt("extra_data_position", 0);
        MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoWatchActivity activity = Robolectric.buildActivity(VideoWatchActivity.class, intent).setup().get();
        return activity.findViewById(R.id.viewpager);
    }
}
