/*
 * Builds the clip for a cut in the input field, turning sns-id mention tokens in the cut text into
 * nickname tokens. It returns a new plain-text clip when mentions exist and null otherwise.
 */
package com.dradenix.newliveview.comment;

import android.content.ClipData;

import com.dradenix.http.videotab.entity.AtInfo;

class CutMenuListener implements CutListenerEditText.OnCutMenuItemClickListener {
    CommentInputPresenter presenter;
    @Override
    public ClipData onCut(ClipData clip) {
        // Only the first item is read, so the clip must hold at least one item.
        ClipData.Item item = clip.getItemAt(0);
        if (item != null && item.getText() != null) {
            if (presenter.atInfoList != null && !presenter.atInfoList.isEmpty()) {
                String uiText = item.getText().toString();
                int size = presenter.atInfoList.size();
                for (int i = 0; i < size; i++) {
                    AtInfo atInfo = presenter.atInfoList.get(i);
                    String sns_id = AtInfo.appendAtSnsIdString(atInfo.sns_id);
                    if (uiText.contains(sns_id)) {
                        //有复制的sns_id
                        String nick = atInfo.nick;
                        String newAtNickString = AtInfo.appendAtNickString(nick);
                        uiText = uiText.replace(sns_id, newAtNickString);
                    }
                }
                //长按粘贴板有自己的内容，所以这里要手动修改一下
                ClipData newClip = ClipData.newPlainText(null, uiText);
                return newClip;
            }
        }
        //是粘贴板在监听，所以这里不手动修改
        return null;
    }
}
