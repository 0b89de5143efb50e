package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class FeedBackSendMsg implements Serializable {
}
