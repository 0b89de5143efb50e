/*
 * Lays out the credit home at 360x640 with native graphics for a freshly signed-in user and checks
 * the grade cards by window position. The test waits until the card list has bound its second card
 * and the first card's summary has text. It then compares that summary's text, checks it is drawn,
 * and requires its bottom to sit no lower than the task tabs' top. The second card's grade view
 * must lie wholly inside the window's width or start at or past its right edge.
 */
package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** At 360x640 the credit home shows the user's grade card whole above the task tabs; the next grade's card shows no text cut at the screen's edge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditHomeActivityTest {

    @After
    public void stopServer() {
        // Ends the local server after each test so none outlives it.
        LocalServer.stop();
    }

    @Test
    public void theGradeCardReadsWholeAboveTheTasks() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138505");
        CreditHomeActivity home = ScreenTexts.open(CreditHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreditHomeActivity.class));
        View root = home.getWindow().getDecorView();
        RecyclerView cards = home.findViewById(R.id.mCardsView);
        // The list binds after its data arrives, so both the second holder and the first summary's
        // text are awaited before any view is read.
        ScreenTexts.waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null
                && ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mSummaryView)).getText().length() > 0);
        TextView current = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mSummaryView);
        // the next star and the points still needed for it (the sign-up's 10, where grade 1 starts, of the 200 up to grade 2's 210:
        // 1 star, 40 points to the 2nd)
        assertEquals("Next: Grade 1 · 2 stars, 40 more points", current.getText().toString());
        Drawn.assertDrawn(current);
        assertTrue(current.getText() + " lies under the task tabs", bottom(current) <= top(home.findViewById(R.id.mTabView)));

        View next = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mGradeView);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        // Either the view begins at or beyond the right edge, fully off-screen, or it ends within
        // it; any view straddling the edge fails.
        assertTrue("the next grade's name is cut at x " + at[0], at[0] >= root.getWidth() || at[0] + next.getWidth() <= root.getWidth());
    }

    /**
     * Window coordinates let views in different parents be compared; index 1 of
     * getLocationInWindow is the y value.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottom(View view) {
        // Bottom edge in window coordinates: top plus laid-out height.
        return top(view) + view.getHeight();
    }
}
