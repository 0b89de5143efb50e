package com.dradenix.http.mqn.entity;

import java.io.Serializable;

public class TopicComment implements Serializable {

    public static class CommentImage {
    }
}
