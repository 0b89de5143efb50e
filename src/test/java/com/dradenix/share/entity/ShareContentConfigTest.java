package com.dradenix.share.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each channel gets its own title/text when one was given and the shared ones otherwise; a channel
 * taken off the share gets nothing; shareContent replaces the shared text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareContentConfigTest {

    @Test
    public void channelsFallBackToSharedText() {
        ShareContentConfig config = new ShareContentConfig.Builder("title", "content")
                .shareContent("topic text")
                .qqFriendTitle("qq title")
                .wbFriendContent("weibo text")
                .removeShareType(ShareChannelType.MESSAGE)
                .build();

        ShareRealContent qq = config.getRealContent(ShareChannelType.QQ);
        assertEquals("qq title", qq.mShareTitle);
        assertEquals("topic text", qq.mShareSummary);

        ShareRealContent wb = config.getRealContent(ShareChannelType.WB);
        assertEquals("weibo text", wb.mShareSummary);
        assertEquals(ShareContentType.PICANDTEXT, wb.mShareContentType);

        ShareRealContent friend = config.getRealContent(ShareChannelType.WX_FRIEND);
        assertEquals("title", friend.mShareTitle);
        assertEquals(ShareContentType.WEBPAGE, friend.mShareContentType);

        assertNull(config.getRealContent(ShareChannelType.MESSAGE));
    }
}
