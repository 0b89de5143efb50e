/*
 * Opens a coterie's topic list, taps its celebrity icon and checks that the started intent targets
 * CelebrityActivity. It then opens that intent itself and checks that two poster names are shown
 * in a set order. Finally it opens MyTopicListActivity for SNS id 1001 and checks that both tabs
 * read their string-resource titles. The local server is stopped after the test.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.dradenix.forum.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A coterie's celebrities (from its topics' bar) are those who posted in it; the topic records' tabs read their titles. */
@RunWith(RobolectricTestRunner.class)
public class CelebrityActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void celebritiesAreTheCoteriesPostersAndTheRecordsTabsReadTheirTitles() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent coterie = new Intent(app, TopicListActivity.class).putExtra("coterie_id", "51").putExtra("coterie_name", "天气闲聊");
        TopicListActivity topics = ScreenTexts.open(TopicListActivity.class, coterie);
        topics.findViewById(R.id.iv_celebraty).performClick();
        // The click only records the intent it would start. The test reads that intent here and
        // opens the activity itself on the next lines.
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(CelebrityActivity.class.getName(), opened.getComponent().getClassName());
        View celebrities = ScreenTexts.open(CelebrityActivity.class, opened).getWindow().getDecorView();
        // the topic's author as moderator, the one who commented on it after
        ScreenTexts.waitFor(() -> ScreenTexts.shows(celebrities, "气象站"));
        // The texts are read only once 气象站, the second of the two names, is on screen, so the list
        // below is complete for both.
        List<String> texts = Shown.texts(celebrities);
        // The indexOf comparison checks order as well as presence: the moderator must come before
        // the commenter. The failure message is the whole text list.
        assertTrue(texts.toString(), texts.contains("看云的人") && texts.contains("气象站") && texts.indexOf("看云的人") < texts.indexOf("气象站"));

        Intent records = new Intent(app, MyTopicListActivity.class).putExtra(MyTopicListActivity.SNS_ID, "1001");
        View tabs = ScreenTexts.open(MyTopicListActivity.class, records).getWindow().getDecorView();
        texts = Shown.texts(tabs);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.my_topics)) && texts.contains(app.getString(R.string.my_comments)));
        // The tabs must not show the raw tag 'tab_my_topic', only the resolved titles checked just
        // above.
        assertFalse(texts.toString(), texts.contains("tab_my_topic"));
    }
}
