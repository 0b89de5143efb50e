package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class MsgInfo implements Serializable {
}
