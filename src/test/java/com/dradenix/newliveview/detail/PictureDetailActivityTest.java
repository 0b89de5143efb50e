/*
 * Robolectric tests of the photo detail page and its praise list, run against a local server, each
 * one installing the library providers and a served city before any page opens. openPhoto builds
 * the page for photo 3001 and blocks until its remark "好蓝的天！" shows, so callers always start from
 * a loaded page; barItem picks a button from the bottom bar by its position in the view tree. A
 * signed-in state comes from SmsSignIn before a page is built, so it is read when the page loads.
 * Comments go through a CommentInputActivity built by hand from the intent the page started for a
 * result, and its result is handed back with receiveResult, as the system would do.
 */
package com.dradenix.newliveview.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.comment.CommentInputActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A live-view photo shows its comments; a guest's praise goes to login; a signed-in user's comment
 * and praise are listed back: the comment with the photo's comments, the praise in its praise list.
 * (A tall screen, so that the comments below the photo are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PictureDetailActivityTest {

    /**
     * Runs after every test, failed ones included, so the local server is not left running into
     * the next test.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Uses the class-level h1600dp screen, so the comments under the photo are laid out and can be
     * found as shown text.
     */
    @Test
    public void aCommentAndPraiseAreListedBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        PictureDetailActivity photo = openPhoto();
        assertTrue(ScreenTexts.shows(photo.getWindow().getDecorView(), "好蓝的天！"));
        // the photo's words and its place read on one line each (not a column a face wide)
        for (int id : new int[]{com.dradenix.newliveview.R.id.tv_remark, com.dradenix.newliveview.R.id.tv_shoot_location}) {
            android.widget.TextView line = photo.findViewById(id);
            // A count of 1 means the text did not wrap; a narrow column would split it over
            // several lines.
            assertEquals(String.valueOf(line.getText()), 1, line.getLineCount());
        }
        // Index 1 is the praise button; a guest's tap on it starts the login page instead of
        // sending a praise.
        barItem(photo, 1).performClick();
        // Runs what the click posted to the main looper, so the started activity is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());

        // Signing in before a new page is built matters, because the page reads the session only
        // as it loads.
        SmsSignIn.signIn("13800138200");
        PictureDetailActivity signedIn = openPhoto();
        View praise = barItem(signedIn, 1);
        praise.performClick();
        // Selected means the page took the praise; waiting here keeps the comment tap from racing
        // the praise request.
        ScreenTexts.waitFor(praise::isSelected);
        // a moment later (the bar takes one tap in half a second)
        ScreenTexts.settle();
        // Index 0 is the comment button, which starts the comment input page for a result.
        barItem(signedIn, 0).performClick();
        // The intent the page started for a result is reused both to build the input page and to
        // return its result.
        Intent request = shadowOf(signedIn).getNextStartedActivityForResult().intent;
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(com.dradenix.newliveview.R.id.et_input)).setText("Crisp air today");
        input.findViewById(com.dradenix.newliveview.R.id.tv_send).performClick();
        // Feeds the input page's result code and data back into the detail page, as if the input
        // page had finished.
        shadowOf(signedIn).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        ScreenTexts.waitFor(() -> ScreenTexts.shows(signedIn.getWindow().getDecorView(), "Crisp air today"));

        // listed back: the comment with the held one, the praise with the held praiser
        PictureDetailActivity again = openPhoto();
        // A newly built page loads from the server, so the comment and the selected praise prove
        // the server kept both, not just the first page.
        assertTrue(ScreenTexts.shows(again.getWindow().getDecorView(), "Crisp air today"));
        assertTrue(barItem(again, 1).isSelected());
        // Type 0 with id 3001 matches the photo opened by openPhoto, so this lists the praisers of
        // that same photo.
        Intent praiseList = new Intent(RuntimeEnvironment.getApplication(), PicturePraiseListActivity.class).putExtra("extra_data_type", 0).putExtra("extra_data_id", 3001L);
        PicturePraiseListActivity praisers = Robolectric.buildActivity(PicturePraiseListActivity.class, praiseList).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(praisers.getWindow().getDecorView(), "气象站"));
        List<String> texts = Shown.texts(praisers.getWindow().getDecorView());
        // The signed-in number 13800138200 is listed masked: its first 3 digits, four stars, then
        // its last 4, giving "138****8200"; "气象站" is the praiser the server already holds.
        assertTrue(texts.toString(), texts.contains("138****8200") && texts.contains("气象站"));
    }

    /** At 360x640 the uploader's row reads across: the face, the name and the Follow pill side by side, the pill's word drawn. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theUploadersRowReadsAcrossWithItsFollowPill() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        PictureDetailActivity photo = openPhoto();
        View face = photo.findViewById(com.dradenix.newliveview.R.id.face_default);
        View nick = photo.findViewById(com.dradenix.newliveview.R.id.tv_nick);
        View follow = photo.findViewById(com.dradenix.newliveview.R.id.ll_attention_layout);
        int[] faceAt = new int[2];
        int[] nickAt = new int[2];
        int[] followAt = new int[2];
        face.getLocationInWindow(faceAt);
        nick.getLocationInWindow(nickAt);
        follow.getLocationInWindow(followAt);
        // Checks left to right: the face ends at or before the nick starts, and the nick ends at
        // or before the pill starts, so none of them overlap across.
        assertTrue(faceAt[0] + face.getWidth() <= nickAt[0] && nickAt[0] + nick.getWidth() <= followAt[0]);
        // Checks the nick and the pill share the face's row: both start above the face's bottom,
        // and the pill reaches below the face's top.
        assertTrue(nickAt[1] < faceAt[1] + face.getHeight() && followAt[1] < faceAt[1] + face.getHeight()
                && followAt[1] + follow.getHeight() > faceAt[1]);
        android.widget.TextView label = follow.findViewById(com.dradenix.newliveview.R.id.tv);
        // With no one signed in, the pill reads the add-attention word rather than the followed
        // one.
        assertEquals(photo.getString(com.dradenix.newliveview.R.string.liveview_add_attention), String.valueOf(label.getText()));
        Drawn.assertDrawn(label);
        Drawn.assertDrawn(nick);
    }

    /** The photo of a poster whom the signed-in viewer follows reads "Following" on its Follow pill. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFollowedPostersPhotoReadsFollowing() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // The follow request needs this session's sns id, so signing in has to come before it.
        SmsSignIn.signIn("13800138203");
        // 气象站's photo (the other tests here see 看云的人's as a viewer who follows nobody)
        new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), "1002").executeSyncOrThrowException();
        // Photo 3002 is posted by user 1002, the user just followed, unlike photo 3001 that
        // openPhoto opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailActivity.class).putExtra("extra_data_picture_id", 3002L);
        PictureDetailActivity photo = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        android.widget.TextView label = photo.findViewById(com.dradenix.newliveview.R.id.ll_attention_layout).findViewById(com.dradenix.newliveview.R.id.tv);
        // The follow state arrives after the page loads, so the pill is polled; contentEquals
        // compares the text whatever CharSequence type the label holds.
        ScreenTexts.waitFor(() -> photo.getString(com.dradenix.newliveview.R.string.added_attention).contentEquals(label.getText()));
        assertEquals(photo.getString(com.dradenix.newliveview.R.string.added_attention), String.valueOf(label.getText()));
    }

    /** A comment that mentions a user ("@<sns id> ") reads the user's nick, also when listed again. */
    @Test
    public void aMentionReadsAsTheNick() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138202");
        PictureDetailActivity photo = openPhoto();
        // Index 0 is the comment button; the flow below matches the comment part of the first
        // test.
        barItem(photo, 0).performClick();
        Intent request = shadowOf(photo).getNextStartedActivityForResult().intent;
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(com.dradenix.newliveview.R.id.et_input)).setText("@1002 look up");
        input.findViewById(com.dradenix.newliveview.R.id.tv_send).performClick();
        shadowOf(photo).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        // Waits only for the words after the mention, so this check holds however the mention
        // first reads.
        ScreenTexts.waitFor(() -> ScreenTexts.shows(photo.getWindow().getDecorView(), "look up"));
        PictureDetailActivity again = openPhoto();
        // The reloaded comment shows "@1002 " replaced by the nick of user 1002, "气象站", as in the
        // follow test.
        assertTrue(ScreenTexts.shows(again.getWindow().getDecorView(), "@气象站 look up"));
    }

    /** At 360x640 the sky watchers' badge is as wide as its label. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSkyWatchersBadgeHoldsItsLabel() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // Photo 3004 is the one that carries the sky watchers' badge in its text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailActivity.class).putExtra("extra_data_picture_id", 3004L);
        PictureDetailActivity photo = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        String label = photo.getString(com.dradenix.newliveview.R.string.sky_watchers_project);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(photo.getWindow().getDecorView(), label));
        android.widget.TextView text = photo.findViewById(com.dradenix.newliveview.R.id.ftv);
        android.text.Spanned shown = (android.text.Spanned) text.getText();
        // Takes the first BackgroundResSpan over the label's range, the one that draws the badge
        // behind it.
        com.dradenix.newliveview.base.view.BackgroundResSpan badge = shown.getSpans(0, label.length(), com.dradenix.newliveview.base.view.BackgroundResSpan.class)[0];
        // A copy, so setting the size below leaves the text view's own paint unchanged.
        android.graphics.Paint paint = new android.graphics.Paint(text.getPaint());
        // 14dp is turned into pixels using the screen density, so the measurement matches this
        // screen's scale.
        paint.setTextSize(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 14, photo.getResources().getDisplayMetrics()));
        // The width the badge reports for the label's range must be no less than the label's own
        // measured width, or the label would not fit inside it.
        assertTrue(badge.getSize(paint, shown, 0, label.length(), null) >= paint.measureText(label));
    }

    /** A photo whose weather and device read with a percent sign (a humidity) shows them in its info rows. */
    @Test
    public void aPhotosWeatherWithAPercentSignIsShown() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        PictureDetailActivity photo = openPhoto();
        for (androidx.fragment.app.Fragment page : photo.getSupportFragmentManager().getFragments()) {
            // Only the detail fragment that has already loaded its photo is changed; before
            // loading, getPictureDetail returns null.
            if (page instanceof PictureDetailFragment && ((PictureDetailFragment) page).getPictureDetail() != null) {
                ((PictureDetailFragment) page).getPictureDetail().weather = "晴 湿度40%";
                ((PictureDetailFragment) page).getPictureDetail().device = "Phone 100%";
                androidx.recyclerview.widget.RecyclerView list = page.getView().findViewById(com.dradenix.newliveview.R.id.rv_detail);
                // The fields were changed in place, so the list has to be told to bind its rows
                // again before the new texts show.
                list.getAdapter().notifyDataSetChanged();
            }
        }
        ScreenTexts.waitFor(() -> ScreenTexts.shows(photo.getWindow().getDecorView(), "晴 湿度40%"));
        assertTrue(ScreenTexts.shows(photo.getWindow().getDecorView(), "晴 湿度40%"));
        // Both texts with a percent sign must read exactly as set, the sign included.
        assertTrue(ScreenTexts.shows(photo.getWindow().getDecorView(), "Phone 100%"));
    }

    private static PictureDetailActivity openPhoto() throws InterruptedException {
        // Every test that calls this opens the same photo, 3001, which is why a later call finds
        // what an earlier page sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailActivity.class).putExtra("extra_data_picture_id", 3001L);
        PictureDetailActivity photo = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        // Blocks until the remark shows, so the page's data has loaded before the caller looks at
        // it.
        ScreenTexts.waitFor(() -> ScreenTexts.shows(photo.getWindow().getDecorView(), "好蓝的天！"));
        return photo;
    }

    /** an item of the photo's bottom bar: 0 comment, 1 praise, 2 collect */
    private static View barItem(PictureDetailActivity photo, int index) {
        // The content frame's first child is the page's root layout; the bottom bar is taken as
        // that root's last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index);
    }
}
