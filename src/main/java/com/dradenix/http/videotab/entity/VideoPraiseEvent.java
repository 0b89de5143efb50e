package com.dradenix.http.videotab.entity;

public class VideoPraiseEvent {
}
