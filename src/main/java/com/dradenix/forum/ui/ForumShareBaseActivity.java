/*
 * Base activity for forum screens that share content and show a "loading more" or "no more"
 * footer. initLoadingMoreLayout creates the footer views, and it must run before showLoading,
 * showLoadingMore, showMsg or showNoMore, which use those views without checks. startShare builds
 * a share configuration with per-channel titles and texts and takes the link from the subclass's
 * getShareURL. It then either shares at once or first downloads the image to a local file.
 * isSqareShare switches between square wording and ordinary wording.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;

public abstract class ForumShareBaseActivity extends ForumBaseActivity {
    protected LinearLayout mLoadingLayout;
    protected void initLoadingMoreLayout() {
        mLoadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_loading_more, null);
        mLoadingInfo = (TextView) mLoadingLayout.findViewById(R.id.tv_loading_info);
        mLoadingPb = (ProgressBar) mLoadingLayout.findViewById(R.id.pb_loading_info);
    }
    protected TextView mLoadingInfo;
    protected ProgressBar mLoadingPb;
    /**
     * Set to false by the constructor. When true, startShare uses the square share title for QQ
     * and WeChat and uses the title as the body text.
     */
    protected boolean isSqareShare;
    private MJThirdShareManager shareManager;

    public ForumShareBaseActivity() {

        this.isSqareShare = false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears one window flag on API 21 and later, and adds another whenever isSDKHigh4_4
        // reports true.
        if (DeviceTool.isSDKHigh4_4()) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.clearFlags(Integer.MIN_VALUE);
            }

            this.getWindow().addFlags(67108864);
        }

    }

    protected void showLoading(@StringRes int resId) {
        this.mLoadingLayout.setVisibility(View.VISIBLE);
        this.mLoadingInfo.setText(resId);
        this.mLoadingPb.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showLoading with the loading-more text, and also removes any compound drawables from
     * the label.
     */
    protected void showLoadingMore() {
        this.showLoading(R.string.forum_loading_more);
        this.mLoadingInfo.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
    }

    /**
     * Like showLoading, but hides the progress bar to give a message-only footer.
     */
    protected void showMsg(@StringRes int resId) {
        this.mLoadingLayout.setVisibility(View.VISIBLE);
        this.mLoadingInfo.setText(resId);
        this.mLoadingPb.setVisibility(View.GONE);
    }

    protected void showNoMore() {
        this.showMsg(R.string.no_more);
        this.mLoadingInfo.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
    }

    protected void startShare(final String title, final String content, final String imagePath) {
        this.shareManager = new MJThirdShareManager(this, null);

        // A null or empty title or content becomes "", so the concatenations below never produce
        // the text "null".
        String contentText = TextUtils.isEmpty(content) ? "" : content;

        final String titleText = TextUtils.isEmpty(title) ? "" : title;
        // QQ and the WeChat timeline share as web pages, and the MESSAGE channel is removed from
        // the choices.
        final ShareContentConfig.Builder builder = (new ShareContentConfig.Builder(titleText, contentText))
                .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .removeShareType(ShareChannelType.MESSAGE);
        String shareSummary;


        final String url = this.getShareURL();
        builder.shareUrl(url);

        if (this.isSqareShare) {
            String newContent = titleText + ResUtil.getStringById(R.string.wechat_forum_share_title);

            // Spaces and newlines are stripped, and anything over 140 characters becomes the first
            // 137 plus "...", exactly 140. This short text fills only the wbFriendContent slot.
            shareSummary = newContent.replace(" ", "").replace("\n", "");
            if (shareSummary.length() > 140) {
                shareSummary = shareSummary.substring(0, 137) + "...";
            }

            builder.shareContent(titleText).qqFriendTitle(ResUtil.getStringById(R.string.square_share_title)).qqFriendContent(titleText).wxFriendTitle(ResUtil.getStringById(R.string.square_share_title)).wxFriendContent(titleText).wxCircleContent(titleText).wxCircleTitle(ResUtil.getStringById(R.string.square_share_title) + titleText).wbFriendContent(shareSummary);
        } else {
            String summaryText = contentText;
            if (!TextUtils.isEmpty(title)) {
                // Joins title and content with a full-width period: title "Rain" and content
                // "Heavy rain" give "Rain。Heavy rain", which the stripping below turns into
                // "Rain。Heavyrain".
                summaryText = title + "。" + contentText;
            }

            shareSummary = summaryText.replace(" ", "").replace("\n", "");
            if (shareSummary.length() > 140) {
                shareSummary = shareSummary.substring(0, 137) + "...";
            }

            // The QQ friend title falls back to the content when there is no title. Both WeChat
            // titles put the forum share string in front of the title.
            builder.shareContent(contentText).qqFriendTitle(TextUtils.isEmpty(title) ? contentText : titleText).qqFriendContent(contentText).wxFriendTitle(ResUtil.getStringById(R.string.wechat_forum_share_title) + titleText).wxFriendContent(contentText).wxCircleContent(contentText).wxCircleTitle(ResUtil.getStringById(R.string.wechat_forum_share_title) + titleText).wbFriendContent(shareSummary);
        }

        if (TextUtils.isEmpty(imagePath)) {
            this.shareManager.doShare(ShareFromType.Forum, builder.build(), false);
        } else {
            // Builds a timestamped name under the share directory and deletes any file already
            // there. The config points at this path before the download starts.
            String imageName = FilePathUtil.getDirShare() + "share_forum_pic" + System.currentTimeMillis() + ".png";
            builder.localImagePath(imageName);
            ForumUtil.delFile(imageName);
            (new DownloadRequest(imageName, imagePath, new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Sharing waits until the progress listener reports completion, then runs on
                    // the UI thread; the download's onSuccess does nothing itself.
                    if (done) {
                        ForumShareBaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ForumShareBaseActivity.this.shareManager.doShare(ShareFromType.Forum, builder.build(), false);
                            }
                        });
                    }

                }
            })).download(new DownloadRequest.DownloadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(MJException e) {
                    // If the download fails, the share still goes ahead with the same config.
                    ForumShareBaseActivity.this.shareManager.doShare(ShareFromType.Forum, builder.build(), false);
                }
            });
        }

    }

    protected void onShareSuccess() {
    }

    protected void onShareFail() {
    }

    /**
     * Supplies the link placed in every channel's share content.
     */
    protected abstract String getShareURL();

}
