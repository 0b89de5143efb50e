/*
 * Event that carries an avatar property, which can be set directly or through the setter.
 */
package com.dradenix.mjweather.weather.event;

import com.dradenix.mjad.avatar.data.AvatarProperty;

public class ChangeAssistPropsAdvert {
    public AvatarProperty avatarProperty;

    public void setAvatarProperty(AvatarProperty avatarProperty){
        this.avatarProperty = avatarProperty;
    }
}
