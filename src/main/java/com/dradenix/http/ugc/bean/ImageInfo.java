package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
}
