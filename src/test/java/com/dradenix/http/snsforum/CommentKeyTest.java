/*
 * Checks that DynamicReplyComment keeps its identity through a Parcel round trip. A HashMap keyed
 * by LiveViewCommentImpl then finds a draft stored under the object that existed before
 * parcelling. Equality depends on the ids.
 */
package com.dradenix.http.snsforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import com.dradenix.http.snsforum.entity.DynamicReplyComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A comment that comes back from the input screen finds the draft kept under the original. */
@RunWith(RobolectricTestRunner.class)
public class CommentKeyTest {

    @Test
    public void aParcelledReplyIsTheSameDraftKey() {
        DynamicReplyComment reply = new DynamicReplyComment();
        reply.id = 9;
        reply.comment_id = 3;
        reply.nick = "moyou";
        reply.to_nick = "host";
        Parcel parcel = Parcel.obtain();
        reply.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it is rewound before createFromParcel
        // reads.
        parcel.setDataPosition(0);
        DynamicReplyComment back = DynamicReplyComment.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("moyou", back.getNick());
        assertEquals("host", back.getReplyedNick());
        assertEquals(9, back.getReplyCommentId());
        // The map is keyed by the interface type, and the lookup relies on equals and hashCode
        // matching across the round trip.
        Map<LiveViewCommentImpl, String> drafts = new HashMap<>();
        drafts.put(reply, "half written");
        assertEquals("half written", drafts.get(back));
    }

    @Test
    public void commentsWithoutIdsAreOnlyEqualToThemselves() {
        // Two comments with default ids still differ.
        assertNotEquals(new DynamicReplyComment(), new DynamicReplyComment());
        DynamicReplyComment other = new DynamicReplyComment();
        other.id = 10;
        other.comment_id = 3;
        DynamicReplyComment reply = new DynamicReplyComment();
        reply.id = 9;
        reply.comment_id = 3;
        // The same comment_id with a different id makes the two comments unequal.
        assertNotEquals(reply, other);
    }
}
