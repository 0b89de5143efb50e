package com.dradenix.mjad.tab.event;

/**
 * Posted with the image of the tab ad's top background; an empty url means there is none.
 */
public class UpdateTopTabEvent {
    public String mImageUrl;

    public UpdateTopTabEvent(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
