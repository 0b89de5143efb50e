package com.dradenix.http.snsforum.entity;

public class ThumbPictureItem {
}
