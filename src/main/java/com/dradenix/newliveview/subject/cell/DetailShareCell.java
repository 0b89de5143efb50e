/*
 * Renders a share row for a subject detail list and turns taps on its four channel buttons into
 * share requests. onCreateViewHolder must run before onBindViewHolder, because it fills the three
 * installed flags that binding reads to hide buttons. onClick throttles taps, calls share with the
 * channel chosen by view id and logs an under-share event whose property1 encodes that channel.
 * share builds a webpage share config from the subject's title, content, picture and id. Its
 * result listener logs a separate right-share event only when the share went through the channel
 * panel, that is, when the channel was null.
 */
package com.dradenix.newliveview.subject.cell;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailShareCell extends BaseCell<SubjectDetailResult.SubjectDetail> implements View.OnClickListener {
    /**
     * Value returned by getItemType to identify this cell's view type.
     */
    public static final int ITEM_TYPE = 4;
    /**
     * 未分享时为false，
     * 选择好面板，确认分享时为true
     */
    private boolean showChannelPanel = false;
    /**
     * 是否安装手Q,未安装不显示QQ图标
     */
    private boolean qqInstalled;
    /**
     * 是否安装微信，未安装不显示微信图标
     */
    private boolean wxInstalled;
    /**
     * 是否安装微博，未安装不显示微博图标
     */
    private boolean wbInstalled;

    public DetailShareCell(SubjectDetailResult.SubjectDetail data) {
        super(data);
    }

    /**
     * Wraps a channel code in a JSON object under "property1" for event logging. Codes used here
     * are 0 for an unmatched channel and 1 to 4 for WX_FRIEND, WX_TIMELINE, QQ and WB. A
     * JSONException is only logged, and the caller then gets the object as it stood.
     */
    private JSONObject buildShareProperty(int type) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", type);
        } catch (JSONException e) {
            MJLogger.e("DetailShareCell", e);
        }
        return object;
    }

    /**
     * Buttons for apps that are missing are set to GONE. All four buttons get this cell as their
     * click listener even when hidden, and onClick tells them apart by view id.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        View qq = holder.findViewById(R.id.ll_qq);
        View friends = holder.findViewById(R.id.ll_weixin_circle);
        View weChat = holder.findViewById(R.id.ll_weixin);
        View weibo = holder.findViewById(R.id.ll_weibo);

        if (!qqInstalled) {
            qq.setVisibility(View.GONE);
        }
        if (!wxInstalled) {
            friends.setVisibility(View.GONE);
            weChat.setVisibility(View.GONE);
        }
        if (!wbInstalled) {
            weibo.setVisibility(View.GONE);
        }
        qq.setOnClickListener(this);
        friends.setOnClickListener(this);
        weChat.setOnClickListener(this);
        weibo.setOnClickListener(this);

        // When none of the three checks passed, every button is gone, so the empty-channel view is
        // shown in their place.
        if (!qqInstalled && !wxInstalled && !wbInstalled) {
            holder.findViewById(R.id.channel_is_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The installed checks run once per created holder and store the QQ, WX and WB results in
     * fields for onBindViewHolder. They cast the parent's context to Activity, so a non-Activity
     * context throws ClassCastException here.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        StatusManager sm = new StatusManager();
        qqInstalled = sm.loginInstalledCheck(LoginChannelType.QQ, (Activity) context);
        wxInstalled = sm.loginInstalledCheck(LoginChannelType.WX, (Activity) context);
        wbInstalled = sm.loginInstalledCheck(LoginChannelType.WB, (Activity) context);
        // The parent supplies layout params, but the view is not attached to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_detail_share, parent,
                false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public void onClick(View v) {
        // A tap rejected by Utils.canClick neither shares nor logs.
        if (!Utils.canClick()) {
            return;
        }
        // Example: tapping ll_weixin_circle shares to WX_TIMELINE, then logs the under-share event
        // with the subject id as a string and property1 = 2. The event is sent after share
        // returns, so it is logged even when share stops early for a missing title or content.
        int i = v.getId();
        Context context = v.getContext();
        if (i == R.id.ll_weixin) {
            share(context, ShareChannelType.WX_FRIEND);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_UNDER_SHARE, "" + mData.id, buildShareProperty(1));
        } else if (i == R.id.ll_weixin_circle) {
            share(context, ShareChannelType.WX_TIMELINE);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_UNDER_SHARE, "" + mData.id, buildShareProperty(2));
        } else if (i == R.id.ll_qq) {
            share(context, ShareChannelType.QQ);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_UNDER_SHARE, "" + mData.id, buildShareProperty(3));
        } else if (i == R.id.ll_weibo) {
            share(context, ShareChannelType.WB);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_UNDER_SHARE, "" + mData.id, buildShareProperty(4));
        }
    }

    /**
     * Title and content must both be non-empty, otherwise a toast is shown and nothing is shared.
     * A null type opens the channel panel and sets showChannelPanel, so only panel shares log the
     * right-share event on success. A concrete type shares straight to that channel.
     */
    public void share(Context context, ShareChannelType type) {
        if (TextUtils.isEmpty(mData.share_title) || TextUtils.isEmpty(mData.share_content)) {
            ToastTool.showToast(R.string.share_data_failed);
            return;
        }
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(mData.share_title, mData.share_content);
        // The subject id is always in the link; for a logged-in user the sns id is appended as a
        // second query parameter.
        String shareUrl = "https://promo.example/topic_share/index.html?sub_id=" + mData.id;
        if (AccountProvider.getInstance().isLogin()) {
            shareUrl += "&sns_id=" + AccountProvider.getInstance().getSnsId();
        }
        // MESSAGE is removed from the offered channels, and the four app channels are each set to
        // share a webpage built from the link and the picture URL.
        ShareContentConfig config = builder.shareUrl(shareUrl)
                .netImagePath(mData.share_picture_url)
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WB, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.WEBPAGE)
                .build();
        ShareListener listener = new ShareListener() {
            @Override
            public void onSuccess(ShareChannelType type) {
                // Starts at 0, so a channel other than the four keeps property1 = 0.
                JSONObject property = buildShareProperty(0);
                if (type == ShareChannelType.WX_FRIEND) {
                    property = buildShareProperty(1);
                } else if (type == ShareChannelType.WX_TIMELINE) {
                    property = buildShareProperty(2);
                } else if (type == ShareChannelType.QQ) {
                    property = buildShareProperty(3);
                } else if (type == ShareChannelType.WB) {
                    property = buildShareProperty(4);
                }
                // showChannelPanel is read when the callback fires, not when share was called, so
                // a later share on the same cell changes what this listener sees.
                if (showChannelPanel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_RIGHT_SHARE, "" + mData.id, property);
                }
            }

            // Errors and cancels are neither reported nor logged.
            @Override
            public void onError(ShareChannelType type) {
            }

            @Override
            public void onCancel(ShareChannelType type) {
            }
        };
        // The context is cast to Activity here as well, and each share gets a fresh manager and
        // listener.
        MJThirdShareManager manager = new MJThirdShareManager((Activity) context, listener);
        if (type == null) {
            showChannelPanel = true;
            manager.doShare(ShareFromType.NewLiveviewSubject, config, false);
        } else {
            showChannelPanel = false;
            manager.doShare(ShareFromType.NewLiveviewSubject, type, config, false);
        }
    }
}
