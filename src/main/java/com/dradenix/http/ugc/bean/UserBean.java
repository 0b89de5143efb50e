package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
}
