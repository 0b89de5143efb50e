package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ImageList extends MJBaseRespRc {

    public static class Image {
    }
}
