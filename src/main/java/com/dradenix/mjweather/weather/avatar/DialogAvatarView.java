/*
 * AvatarView variant whose avatar image view is a ShowAndSendToBridgeImageView instead of the
 * default.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;

public class DialogAvatarView extends AvatarView {
    public DialogAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CityImageView createAvatarImageView() {
        return new ShowAndSendToBridgeImageView(getContext());
    }
}
