/*
 * Square drafts use the "type_key_square" prefix and also store a punch-card string and flag.
 * Those two keys are not prefixed. Clearing the draft also clears the punch card, cutting its text
 * out of any content still saved.
 */
package com.dradenix.forum.controller;

import android.text.TextUtils;

public class SquareDrafController extends AbsDraftController {
	private final static String SQUARE_KEY = "type_key_square";
	private final static String KEY_IS_PUNCH_CARD = "key_is_punch_card";
    private final static String KEY_PUNCH_CARD = "key_punch_card";
	@Override
	String getKeyPrefix() {
		return SQUARE_KEY;
	}

	@Override
	public void clearDraft() {
		super.clearDraft();
		// super.clearDraft has already saved empty content, so here only the punch-card flag and
		// text are reset.
		clearPunchCard();
	}

	public void clearPunchCard(){
		saveIsPunchCard(false);
		// Every occurrence of the punch-card text is removed from the saved content: content
		// "Xhello" with punch card "X" becomes "hello".
		String content = getContent();
		String punchCard = getPunchCard();
		if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(punchCard)){
			content = content.replace(punchCard, "");
		}
		saveContent(content);
		savePunchCard("");
	}
	
	public boolean getIsPunchCard() {
		return mPrefer.getBoolean(KEY_IS_PUNCH_CARD, false);
	}

    public String getPunchCard() {
        return mPrefer.getString(KEY_PUNCH_CARD, "");
    }

	public void saveIsPunchCard(boolean isPunchCard){
		mPrefer.setBoolean(KEY_IS_PUNCH_CARD, isPunchCard);
	}

    public void savePunchCard(String punchCard) {
        mPrefer.setString(KEY_PUNCH_CARD, punchCard);
    }

}
