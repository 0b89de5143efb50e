package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class DynamicBean implements Serializable {

    public static class ImageList {
    }
}
