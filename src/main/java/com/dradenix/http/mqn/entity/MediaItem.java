package com.dradenix.http.mqn.entity;

import java.io.Serializable;

public class MediaItem implements Serializable {
}
