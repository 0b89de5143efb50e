/*
 * Rewrites the system clipboard whenever its primary clip changes, so that copied mention tokens
 * built from a user's sns_id become the matching nickname tokens. It reads both the clipboard
 * manager and the mention list from the presenter it is linked to. It writes the result back as a
 * new plain-text clip.
 */
package com.dradenix.newliveview.comment;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.dradenix.http.videotab.entity.AtInfo;

class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    CommentInputPresenter presenter;
    @Override
    public void onPrimaryClipChanged() {
        ClipData primaryClip = presenter.clipboardManager.getPrimaryClip();
        if (primaryClip != null) {
            int itemCount = primaryClip.getItemCount();
            if (itemCount > 0) {
                ClipData.Item item = primaryClip.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String clipText = item.getText().toString();
                    // Rewriting happens only when mentions exist; with a null or empty list the
                    // clip is left untouched. For example, if one mention's sns-id token appears
                    // twice in the copied text, replace swaps both occurrences for its nick token.
                    if (presenter.atInfoList != null && !presenter.atInfoList.isEmpty()) {
                        int size = presenter.atInfoList.size();
                        for (int i = 0; i < size; i++) {
                            AtInfo atInfo = presenter.atInfoList.get(i);
                            String sns_id = AtInfo.appendAtSnsIdString(atInfo.sns_id);
                            if (clipText.contains(sns_id)) {
                                //有复制的sns_id
                                String nick = atInfo.nick;
                                String newAtNickString = AtInfo.appendAtNickString(nick);
                                clipText = clipText.replace(sns_id, newAtNickString);
                            }
                        }
                        //不用manager监听
                        presenter.clipboardManager.removePrimaryClipChangedListener(this);
                        ClipData newSnsIdClip = ClipData.newPlainText(null, clipText);
                        try{
                            presenter.clipboardManager.setPrimaryClip(newSnsIdClip);
                        }catch (Throwable t){}
                        presenter.clipboardManager.addPrimaryClipChangedListener(this);
                    }
                }
            }
        }
    }
}
