// Stand-in for the Weibo 4.x SDK picture part of a share message, which no registry serves.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
