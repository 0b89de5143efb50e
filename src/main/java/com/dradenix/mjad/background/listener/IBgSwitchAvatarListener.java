package com.dradenix.mjad.background.listener;

/**
 * Switches the avatar when a background ad asks for one, and back when background ads are off.
 */
public interface IBgSwitchAvatarListener {
    void onBgAvatarSwitch(int avatarStatus);

    void onCloseBgBtnAvatarSwitch();
}
